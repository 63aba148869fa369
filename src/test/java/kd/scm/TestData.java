/*
 * Test helpers that clear the data store and create records through the platform's own new, set
 * and save calls. Records made this way get ids and are visible to the queries and forms under
 * test.
 */
package kd.scm;

import java.util.HashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** Puts the records a test needs into the stand-in's store through the platform's own calls. */
public final class TestData {

    private TestData() {
    }

    /** Empties the store, so that each test sees only the records it makes. */
    public static void reset() {
        DataStore.get().restore(new HashMap<>());
    }

    /** A new record of the entity with the given name/value pairs, saved. */
    public static DynamicObject save(String entity, Object... values) {
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject(entity);
        set(record, values);
        // Values are set before saving, so the stored record already holds every pair; the saved
        // object itself is returned.
        SaveServiceHelper.save(new DynamicObject[]{record});
        return record;
    }

    /** Sets name/value pairs on a record or row and returns it. */
    public static DynamicObject set(DynamicObject record, Object... values) {
        // Values alternate name then value. An odd-length array throws
        // ArrayIndexOutOfBoundsException on the last name, and a non-String name throws
        // ClassCastException.
        for (int i = 0; i < values.length; i += 2) {
            record.set((String) values[i], values[i + 1]);
        }
        return record;
    }
}
