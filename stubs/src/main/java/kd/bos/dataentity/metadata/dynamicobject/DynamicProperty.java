// Stand-in for the host platform: one field, reference or entry of an entity type.
package kd.bos.dataentity.metadata.dynamicobject;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty {
    /** Plain field types; any other type names the referenced entity. "raw" keeps values as given. */
    public static final String TEXT = "text", DECIMAL = "decimal", INT = "int", LONG = "long",
            BOOLEAN = "boolean", DATE = "date", RAW = "raw", ENTRY = "entry";

    private final String name;
    private final String type;
    private final DynamicObjectType itemType;

    public DynamicProperty(String name, String type, DynamicObjectType itemType) {
        this.name = name;
        this.type = type;
        this.itemType = itemType;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /** The row type of an entry. */
    public DynamicObjectType getItemType() {
        return itemType;
    }

    public boolean isEntry() {
        return ENTRY.equals(type);
    }

    public boolean isReference() {
        switch (type) {
            case TEXT: case DECIMAL: case INT: case LONG: case BOOLEAN: case DATE: case RAW: case ENTRY:
                return false;
            default:
                return true;
        }
    }

    @Override
    public Object getValue(Object dataEntity) {
        return ((DynamicObject) dataEntity).get(name);
    }

    /** The value a new object carries. */
    public Object defaultValue() {
        switch (type) {
            case DECIMAL: return BigDecimal.ZERO;
            case INT: return 0;
            case LONG: return "id".equals(name) ? null : 0L;
            case BOOLEAN: return Boolean.FALSE;
            case TEXT: return "";
            default: return null;
        }
    }

    /** Converts a value to this field's type, as a database column would store it. */
    public Object convert(Object value) {
        switch (type) {
            case DECIMAL:
                return value == null || "".equals(value) ? BigDecimal.ZERO : DynamicObject.toBigDecimal(value);
            case INT:
                return (int) DynamicObject.toLong(value);
            case LONG:
                return value == null && "id".equals(name) ? null : DynamicObject.toLong(value);
            case BOOLEAN:
                return DynamicObject.toBoolean(value);
            case TEXT:
                return value == null ? "" : DynamicObject.toText(value);
            case DATE:
                return value == null || value instanceof Date ? value : new Date(DynamicObject.toLong(value));
            default:
                return value;
        }
    }
}
