// Stand-in for the host platform: an operation column of an entry grid, packaged row by row.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.form.IFormView;
import kd.bos.form.operatecol.OperationColItem;

public class OperationColumn extends Control {
    private final String entryKey;
    private final List<String> itemKeys;
    private final List<List<OperationColItem>> rowItems = new ArrayList<>();

    public OperationColumn(String key, IFormView view, String entryKey, List<String> itemKeys) {
        super(key, view);
        this.entryKey = entryKey;
        this.itemKeys = itemKeys;
    }

    public String getEntryKey() {
        return entryKey;
    }

    /** Hands each row, with a fresh list of this column's items, to the grid's package-data listeners. */
    public void packageRows(List<DynamicObject> rows, List<Consumer<PackageDataEvent>> listeners) {
        rowItems.clear();
        for (DynamicObject row : rows) {
            List<OperationColItem> items = new ArrayList<>();
            itemKeys.forEach(itemKey -> items.add(new OperationColItem(itemKey)));
            PackageDataEvent event = new PackageDataEvent(this, row, items);
            listeners.forEach(listener -> listener.accept(event));
            rowItems.add(items);
        }
    }

    /** The items of one row as the listeners left them at the last binding. */
    public List<OperationColItem> getItems(int row) {
        return rowItems.get(row);
    }
}
