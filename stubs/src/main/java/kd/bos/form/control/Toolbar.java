// Stand-in for the host platform: a toolbar; an item may add a row to an entry.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.ItemClickListener;

public class Toolbar extends Control {
    /** Item key to the entry it adds a row to ("" for none). */
    private final Map<String, String> items;
    private final List<ItemClickListener> itemClickListeners = new ArrayList<>();

    public Toolbar(String key, IFormView view, Map<String, String> items) {
        super(key, view);
        this.items = items;
    }

    public void addItemClickListener(ItemClickListener listener) {
        itemClickListeners.add(listener);
    }

    public List<ItemClickListener> getItemClickListeners() {
        return itemClickListeners;
    }

    public String getItemEntry(String itemKey) {
        return items.get(itemKey);
    }
}
