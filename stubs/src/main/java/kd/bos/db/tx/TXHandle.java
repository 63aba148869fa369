// Stand-in for the host platform: an open transaction; a marked rollback undoes the saves made inside it.
package kd.bos.db.tx;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

public class TXHandle implements AutoCloseable {
    private final Map<String, Map<Long, DynamicObject>> before = DataStore.get().snapshot();
    private boolean rollback;

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        if (rollback) {
            // Also undoes saves of requiresNew handles nested inside, which a real new transaction
            // keeps.
            DataStore.get().restore(before);
        }
    }
}
