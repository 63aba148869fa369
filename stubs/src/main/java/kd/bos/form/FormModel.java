// Stand-in for the host platform: the data model of an open form, over its bill.
package kd.bos.form;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;

class FormModel implements IDataModel {
    private final FormView view;
    private final DynamicObject bill;
    /** Each entry's parent entry, "" for a top-level entry. */
    final Map<String, String> entryParent = new LinkedHashMap<>();
    /** Each field's entry, "" for the header; the header wins, then entries before sub-entries. */
    private final Map<String, String> fieldEntry = new HashMap<>();
    final Map<String, DynamicProperty> properties = new LinkedHashMap<>();
    private final Map<String, Integer> currentRows = new HashMap<>();

    FormModel(FormView view, DynamicObject bill) {
        this.view = view;
        this.bill = bill;
        collect(bill.getDynamicObjectType(), "");
    }

    private void collect(DynamicObjectType type, String entry) {
        List<DynamicProperty> entries = new ArrayList<>();
        for (IDataEntityProperty p : type.getProperties()) {
            DynamicProperty property = (DynamicProperty) p;
            properties.putIfAbsent(property.getName(), property);
            if (property.isEntry()) {
                entryParent.put(property.getName(), entry);
                entries.add(property);
            } else {
                fieldEntry.putIfAbsent(property.getName(), entry);
            }
        }
        entries.forEach(property -> collect(property.getItemType(), property.getName()));
    }

    @Override
    public DynamicObject getDataEntity() {
        return bill;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return bill;
    }

    /** An entry's rows; a sub-entry's under the given parent row, or else its parent's current row (none: empty, unattached). */
    private DynamicObjectCollection rows(String entry, int parentRow) {
        String parent = entryParent.get(entry);
        if (parent == null) {
            throw new IllegalArgumentException("No entry " + entry + " on " + bill.getDataEntityType().getName());
        } else if (parent.isEmpty()) {
            return bill.getDynamicObjectCollection(entry);
        }
        DynamicObjectCollection parents = rows(parent, -1);
        int row = parentRow >= 0 ? parentRow : getEntryCurrentRowIndex(parent);
        return row >= 0 && row < parents.size() ? parents.get(row).getDynamicObjectCollection(entry)
                : new DynamicObjectCollection(properties.get(entry).getItemType(), null);
    }

    /** The bill for a header field, else the field's entry row (the current one when row < 0), or null. */
    private DynamicObject owner(String name, int row, int parentRow) {
        String entry = fieldEntry.get(name);
        if (entry == null) {
            throw new IllegalArgumentException("No field " + name + " on " + bill.getDataEntityType().getName());
        } else if (entry.isEmpty()) {
            return bill;
        }
        DynamicObjectCollection rows = rows(entry, parentRow);
        int index = row >= 0 ? row : getEntryCurrentRowIndex(entry);
        return index >= 0 && index < rows.size() ? rows.get(index) : null;
    }

    @Override
    public Object getValue(String name) {
        return getValue(name, -1);
    }

    @Override
    public Object getValue(String name, int row) {
        DynamicObject owner = owner(name, row, -1);
        return owner == null ? null : owner.get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        setValue(name, value, -1, -1);
    }

    @Override
    public void setValue(String name, Object value, int row) {
        setValue(name, value, row, -1);
    }

    @Override
    public void setValue(String name, Object value, int row, int parentRow) {
        DynamicObject owner = owner(name, row, parentRow);
        if (owner == null) {
            throw new IndexOutOfBoundsException("No row " + row + " for field " + name);
        }
        Object oldValue = owner.get(name);
        owner.set(name, value);
        Object newValue = owner.get(name);
        if (!same(oldValue, newValue)) {
            String entry = fieldEntry.get(name);
            int index = entry.isEmpty() ? 0 : rows(entry, parentRow).indexOf(owner);
            PropertyChangedArgs args = new PropertyChangedArgs(properties.get(name),
                    new ChangeData[] {new ChangeData(owner, index, oldValue, newValue)});
            view.fire(plugin -> plugin.propertyChanged(args));
        }
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof BigDecimal && b instanceof BigDecimal) {
            return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
        } else if (a instanceof DynamicObject && b instanceof DynamicObject) {
            return DynamicObject.toLong(a) == DynamicObject.toLong(b);
        }
        return Objects.equals(a, b);
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return rows(entryKey, -1);
    }

    /** The row last selected (kept within the rows), else the first row, or -1 for none. */
    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        Integer row = currentRows.get(entryKey);
        int count = rows(entryKey, -1).size();
        return row == null ? (count > 0 ? 0 : -1) : Math.min(row, count - 1);
    }

    /** Moving to another row of an entry leaves its sub-entries' current rows at their first. */
    @Override
    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
        entryParent.forEach((entry, parent) -> {
            if (parent.equals(entryKey)) {
                currentRows.remove(entry);
            }
        });
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return rows(entryKey, -1).size();
    }

    /** Adds a row to an entry (a sub-entry: under its parent's current row), makes it current, fires afterAddRow. */
    int addRow(String entryKey) {
        DynamicObjectCollection rows = rows(entryKey, -1);
        if (rows.getParent() == null) {
            throw new IllegalStateException("No current row of " + entryParent.get(entryKey) + " to add " + entryKey + " to");
        }
        rows.addNew();
        setEntryCurrentRowIndex(entryKey, rows.size() - 1);
        AfterAddRowEventArgs args = new AfterAddRowEventArgs(properties.get(entryKey));
        view.fire(plugin -> plugin.afterAddRow(args));
        return rows.size() - 1;
    }

    void deleteRow(String entryKey, int row) {
        rows(entryKey, -1).remove(row);
        AfterDeleteRowEventArgs args = new AfterDeleteRowEventArgs(properties.get(entryKey));
        view.fire(plugin -> plugin.afterDeleteRow(args));
    }
}
