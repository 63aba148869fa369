// Stand-in for the host platform: the data model of an open form, over its bill.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Field names resolve to the header, an entry or a sub-entry by the metadata. An entry field's
 * row is the entry's current row unless given; a sub-entry's rows are those of its parent entry's
 * current row unless the parent row is given.
 */
public interface IDataModel {
    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntry);

    Object getValue(String name);

    Object getValue(String name, int row);

    /** A changed value fires propertyChanged at once in every plug-in of the form. */
    void setValue(String name, Object value);

    void setValue(String name, Object value, int row);

    void setValue(String name, Object value, int row, int parentRow);

    DynamicObjectCollection getEntryEntity(String entryKey);

    int getEntryCurrentRowIndex(String entryKey);

    void setEntryCurrentRowIndex(String entryKey, int row);

    int getEntryRowCount(String entryKey);
}
