// Stand-in for the host platform: deep copies of data objects.
package kd.bos.dataentity.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class CloneUtils {
    private final boolean clearPrimaryKeyValue;

    /**
     * onlyDbProperty is ignored in this stub; the platform's CloneUtils then copies only
     * properties stored in the database.
     */
    public CloneUtils(boolean onlyDbProperty, boolean clearPrimaryKeyValue) {
        this.clearPrimaryKeyValue = clearPrimaryKeyValue;
    }

    public Object clone(DynamicObject dataEntity) {
        return dataEntity.copy(clearPrimaryKeyValue, false);
    }

    public Object clone(DynamicObjectType type, DynamicObject dataEntity) {
        return clone(dataEntity);
    }
}
