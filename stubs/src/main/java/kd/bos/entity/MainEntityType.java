// Stand-in for the host platform: the type of a bill or base data record, with its form metadata.
package kd.bos.entity;

import com.fasterxml.jackson.databind.JsonNode;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends DynamicObjectType {
    private final JsonNode meta;

    public MainEntityType(String name, JsonNode meta) {
        super(name);
        this.meta = meta;
    }

    /** The entity's metadata file: fields, entries, plug-ins, controls and operations. */
    public JsonNode getMeta() {
        return meta;
    }
}
