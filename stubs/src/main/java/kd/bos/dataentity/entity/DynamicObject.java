// Stand-in for the host platform: a bill, base data record, entry row or query row held in memory.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.orm.DataStore;

public class DynamicObject {
    private final DynamicObjectType type;
    /** A reference holds its record, or its id until it is first read. */
    private final Map<String, Object> values = new LinkedHashMap<>();
    private Object parent;

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (IDataEntityProperty p : type.getProperties()) {
            DynamicProperty property = (DynamicProperty) p;
            values.put(property.getName(), property.isEntry()
                    ? new DynamicObjectCollection(property.getItemType(), this) : property.defaultValue());
        }
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public Object getParent() {
        return parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    /**
     * Always reads the property named id in this stub; the platform reads whatever property the
     * type declares as its primary key.
     */
    public Object getPkValue() {
        return get("id");
    }

    /**
     * Reads a property, a reference's id as "x_id", or a path through references such as
     * "material.masterid" (null where a reference on the way is empty).
     */
    public Object get(String name) {
        DynamicProperty property = type.getProperty(name);
        if (property != null) {
            return property.isReference() ? resolve(property) : values.get(name);
        }
        DynamicProperty reference = referenceOfId(name);
        if (reference != null) {
            Object value = values.get(reference.getName());
            return value instanceof DynamicObject ? toLong(((DynamicObject) value).get("id")) : toLong(value);
        }
        int dot = name.indexOf('.');
        if (dot > 0 && type.getProperty(name.substring(0, dot)) != null) {
            Object head = get(name.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
        }
        throw new IllegalArgumentException("No property " + name + " on " + type.getName());
    }

    public void set(String name, Object value) {
        DynamicProperty property = type.getProperty(name);
        if (property == null) {
            property = referenceOfId(name);
            if (property == null) {
                throw new IllegalArgumentException("No property " + name + " on " + type.getName());
            }
            value = value instanceof DynamicObject ? value : (toLong(value) == 0 ? null : toLong(value));
        }
        if (property.isEntry()) {
            DynamicObjectCollection rows = getDynamicObjectCollection(name);
            if (value != rows) {
                rows.clear();
                if (value instanceof Collection) {
                    for (Object row : (Collection<?>) value) {
                        rows.add((DynamicObject) row);
                    }
                }
            }
        } else if (property.isReference()) {
            values.put(property.getName(), value == null || value instanceof DynamicObject || toLong(value) != 0 ? value : null);
        } else {
            values.put(name, property.convert(value));
        }
    }

    private DynamicProperty referenceOfId(String name) {
        if (!name.endsWith("_id")) {
            return null;
        }
        DynamicProperty property = type.getProperty(name.substring(0, name.length() - 3));
        return property != null && property.isReference() ? property : null;
    }

    private Object resolve(DynamicProperty property) {
        Object value = values.get(property.getName());
        if (value != null && !(value instanceof DynamicObject)) {
            value = DataStore.get().loadReference(property.getType(), value);
            values.put(property.getName(), value);
        }
        return value;
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : toText(value);
    }

    public long getLong(String name) {
        return toLong(get(name));
    }

    public int getInt(String name) {
        return (int) toLong(get(name));
    }

    public BigDecimal getBigDecimal(String name) {
        return toBigDecimal(get(name));
    }

    public boolean getBoolean(String name) {
        return toBoolean(get(name));
    }

    public Date getDate(String name) {
        Object value = get(name);
        return value == null || value instanceof Date ? (Date) value : new Date(toLong(value));
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    /**
     * A deep copy: entries are copied row by row, references are shared (or kept as ids with
     * refIds), and with clearPk the copy and its rows have no id.
     */
    public DynamicObject copy(boolean clearPk, boolean refIds) {
        DynamicObject copy = new DynamicObject(type);
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object value = e.getValue();
            DynamicProperty property = type.getProperty(e.getKey());
            if (property.isEntry()) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(e.getKey());
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    rows.add(row.copy(clearPk, refIds));
                }
            } else if (refIds && value instanceof DynamicObject) {
                copy.values.put(e.getKey(), ((DynamicObject) value).get("id"));
            } else {
                copy.values.put(e.getKey(), clearPk && "id".equals(e.getKey()) ? null : value);
            }
        }
        return copy;
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }

    public static long toLong(Object value) {
        if (value == null) {
            return 0L;
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value instanceof DynamicObject) {
            return toLong(((DynamicObject) value).get("id"));
        } else if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        String text = value.toString().trim();
        return text.isEmpty() ? 0L : new BigDecimal(text).longValue();
    }

    public static BigDecimal toBigDecimal(Object value) {
        if (value == null || value instanceof BigDecimal) {
            return (BigDecimal) value;
        } else if (value instanceof Long || value instanceof Integer) {
            return BigDecimal.valueOf(((Number) value).longValue());
        } else if (value instanceof Boolean || value instanceof DynamicObject) {
            return BigDecimal.valueOf(toLong(value));
        }
        String text = value.toString().trim();
        return text.isEmpty() ? null : new BigDecimal(text);
    }

    public static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        return value != null && ("1".equals(value.toString().trim()) || "true".equalsIgnoreCase(value.toString().trim()));
    }

    public static String toText(Object value) {
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        } else if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).get("id"));
        }
        return String.valueOf(value);
    }
}
