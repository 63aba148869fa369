// Stand-in for the host platform: deletes records from the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {

    /**
     * batchSize is ignored in this stub, which deletes every match in one call, unlike the
     * platform, which deletes in batches of that size.
     */
    public static int delete(String entityName, QFilter[] filters, int batchSize) {
        return delete(entityName, DataStore.get().find(entityName, filters).stream().map(DynamicObject::getPkValue).toArray());
    }

    public static int delete(MainEntityType type, Object[] pks) {
        return delete(type.getName(), pks);
    }

    public static int delete(String entityName, Object[] pks) {
        return DataStore.get().delete(entityName, pks);
    }
}
