// Stand-in for the host platform: exchange rates and the org filter of base data.
package kd.bos.servicehelper.basedata;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BaseDataServiceHelper {

    /** The rate of the latest enabled bd_exrate_tree row of the table that is in force at the date; null when none. */
    public static BigDecimal getExchangeRate(long exRateTableId, long srcCurrencyId, long destCurrencyId, Date date) {
        QFilter filter = new QFilter("exctable", "=", exRateTableId).and("orgcur", "=", srcCurrencyId)
                .and("cur", "=", destCurrencyId).and("enable", "=", "1").and("effectdate", "<=", date);
        DynamicObject latest = null;
        for (DynamicObject rate : QueryServiceHelper.query("bd_exrate_tree", "excval,effectdate,expirydate", new QFilter[]{filter}, "effectdate")) {
            if (rate.getDate("expirydate") == null || !rate.getDate("expirydate").before(date)) {
                latest = rate;
            }
        }
        return latest == null ? null : latest.getBigDecimal("excval");
    }

    /** Base data that the org created. */
    public static QFilter getBaseDataFilter(String entityName, Long orgId) {
        // Unlike the platform's filter, which also follows the base data's control strategy, this
        // stub matches only createorg and ignores entityName.
        return new QFilter("createorg", "=", orgId);
    }
}
