// Stand-in for the host platform: the grid of an entry or sub-entry.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.EntryGridBindDataListener;

public class EntryGrid extends Control {
    private final List<Consumer<PackageDataEvent>> packageDataListeners = new ArrayList<>();
    private final List<EntryGridBindDataListener> dataBindListeners = new ArrayList<>();
    private int[] selectRows = new int[0];
    /** Operation items shown or hidden per row, keyed "column#row#item". */
    private final Map<String, Boolean> operateItemVisible = new HashMap<>();

    public EntryGrid(String key, IFormView view) {
        super(key, view);
    }

    public String getEntryKey() {
        return key;
    }

    public void addPackageDataListener(Consumer<PackageDataEvent> listener) {
        packageDataListeners.add(listener);
    }

    public List<Consumer<PackageDataEvent>> getPackageDataListeners() {
        return packageDataListeners;
    }

    public void addDataBindListener(EntryGridBindDataListener listener) {
        dataBindListeners.add(listener);
    }

    public List<EntryGridBindDataListener> getDataBindListeners() {
        return dataBindListeners;
    }

    /** Selects rows; the first becomes the entry's current row. */
    public void selectRows(int... rows) {
        selectRows = rows;
        if (rows.length > 0) {
            view.getModel().setEntryCurrentRowIndex(key, rows[0]);
        }
    }

    public int[] getSelectRows() {
        return selectRows;
    }

    public void hideOperateItems(String columnKey, int row, List<String> items) {
        items.forEach(item -> operateItemVisible.put(columnKey + "#" + row + "#" + item, false));
    }

    public void showOperateItems(String columnKey, int row, List<String> items) {
        items.forEach(item -> operateItemVisible.put(columnKey + "#" + row + "#" + item, true));
    }

    /** Whether hide/showOperateItems last showed this item on this row; null when neither was called. */
    public Boolean isOperateItemVisible(String columnKey, int row, String item) {
        return operateItemVisible.get(columnKey + "#" + row + "#" + item);
    }
}
