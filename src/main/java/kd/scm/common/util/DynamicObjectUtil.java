/*
 * Builds comma-separated select-field lists by walking the properties of a newly created,
 * never-stored object of an entity. getSelectfields starts from the header, and
 * getEntrySelectfields appends one entry's fields prefixed with "entryKey.". Both go through
 * appendFields, which recurses into entry collections while depth allows and skips them otherwise.
 * Reference properties are added by name only; their own fields are not expanded.
 */
package kd.scm.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 动态对象工具类：根据实体元数据拼接查询字段
 */
public class DynamicObjectUtil {

    private DynamicObjectUtil() {
    }

    /**
     * 实体表头字段，逗号分隔
     *
     * @param entity         实体标识
     * @param includeEntries 是否同时包含各分录的字段（分录标识.字段）
     * @return 查询字段
     */
    public static String getSelectfields(String entity, boolean includeEntries) {
        StringBuilder fields = new StringBuilder();
        // Depth 1 expands entries one level down, but their subentries are not reached (1 - 1 =
        // 0). Example: header fields id and billno with entry billentry holding qty give
        // "id,billno,billentry.qty" when includeEntries is true and "id,billno" when it is false.
        appendFields(fields, "", BusinessDataServiceHelper.newDynamicObject(entity), includeEntries ? 1 : 0);
        return fields.toString();
    }

    /**
     * 在已有查询字段后追加一个分录的字段（分录标识.字段）
     *
     * @param selectFields      已有查询字段
     * @param entity            实体标识
     * @param entryKey          分录标识
     * @param includeSubEntries 是否同时包含该分录下子分录的字段
     * @return 查询字段
     */
    public static String getEntrySelectfields(String selectFields, String entity, String entryKey, boolean includeSubEntries) {
        // A null selectFields counts as empty. With existing text, the first appended name is
        // preceded by a comma.
        StringBuilder fields = new StringBuilder(selectFields == null ? "" : selectFields);
        // A blank row is added to the entry collection so that the entry's properties can be read
        // from a real row object.
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity).getDynamicObjectCollection(entryKey).addNew();
        appendFields(fields, entryKey + ".", row, includeSubEntries ? 1 : 0);
        return fields.toString();
    }

    /**
     * 追加对象的字段；depth 为继续展开的分录层数，为 0 时跳过分录
     */
    private static void appendFields(StringBuilder fields, String prefix, DynamicObject obj, int depth) {
        for (IDataEntityProperty property : obj.getDynamicObjectType().getProperties()) {
            Object value = property.getValue(obj);
            if (value instanceof DynamicObjectCollection) {
                if (depth > 0) {
                    // addNew supplies a row whose type lists the entry's own properties, and the
                    // name prefix grows at each level, as in billentry.subentry.field.
                    DynamicObject row = ((DynamicObjectCollection) value).addNew();
                    appendFields(fields, prefix + property.getName() + ".", row, depth - 1);
                }
                continue;
            }
            // The comma goes only between names, so the result never starts or ends with one.
            if (fields.length() > 0) {
                fields.append(',');
            }
            fields.append(prefix).append(property.getName());
        }
    }
}
