/*
 * Maps the current user to business-partner ids through bd_bizpartneruser, then those ids to
 * supplier ids through bd_supplier. The second query runs only when at least one partner id was
 * found. Both methods return new, mutable lists.
 */
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 商务伙伴工具类
 */
public class BizPartnerUtil {

    private BizPartnerUtil() {
    }

    /**
     * 当前用户所属的商务伙伴id
     *
     * @return 商务伙伴id集合，无则为空集合
     */
    public static List<Long> getBizPartnerIds() {
        long userId = RequestContext.get().getCurrUserId();
        DynamicObjectCollection rows = QueryServiceHelper.query("bd_bizpartneruser", "bizpartner",
                new QFilter[]{new QFilter("user", "=", userId)});
        List<Long> ids = new ArrayList<>(rows.size());
        for (DynamicObject row : rows) {
            long id = row.getLong("bizpartner");
            // Zero ids are dropped, and duplicates are removed with List.contains so the
            // first-seen order is kept.
            if (id != 0L && !ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * 当前用户所属商务伙伴对应的供应商id，按id排序
     *
     * @return 供应商id集合，无则为空集合
     */
    public static List<Long> getSupplierByUserOfBizPartner() {
        List<Long> bizPartnerIds = getBizPartnerIds();
        List<Long> supplierIds = new ArrayList<>();
        // Returns early instead of querying with an empty "in" list.
        if (bizPartnerIds.isEmpty()) {
            return supplierIds;
        }
        // The last argument orders the rows by id, so the supplier ids come back in ascending
        // order.
        DynamicObjectCollection rows = QueryServiceHelper.query("bd_supplier", "id",
                new QFilter[]{new QFilter("bizpartner", "in", bizPartnerIds)}, "id");
        for (DynamicObject row : rows) {
            supplierIds.add(row.getLong("id"));
        }
        return supplierIds;
    }
}
