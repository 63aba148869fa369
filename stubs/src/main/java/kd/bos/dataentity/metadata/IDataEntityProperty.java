// Stand-in for the host platform: a property of an entity type.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();

    /** The value as stored on the object: a reference holds its loaded record, a query row its id. */
    Object getValue(Object dataEntity);
}
