/*
 * Builds a filter limiting currency choices to those with an enabled, effective exchange rate
 * against a given currency in a given rate table. Rates are queried and both sides of each pair
 * are collected into an id "in" filter. The class is used only through its static method.
 */
package kd.scm.soucore.helper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;

/**
 * @description 询报价多币种工具包
 */

public class MultiCurrencyHelper {

    /**
     * Throws to block instantiation, including through reflection.
     */
    private MultiCurrencyHelper(){
        throw new IllegalAccessError("can not be instant!");
    }

    /**
     * 根据当前币别获取可用汇率
     * @param exchtype 汇率表
     * @param curr 币别
     * @param rateDate 汇率日期，为空时取当前时间
     * @return 币别过滤条件
     */
    public static QFilter getCurrencyFilter(DynamicObject exchtype, DynamicObject curr, Date rateDate) {
        // A missing table or currency yields an always-true filter, so nothing is restricted.
        if( exchtype == null || curr == null ){
            return QFilter.of("1=1");
        }
        QFilter qFilter = new QFilter("exctable","=",exchtype.getLong("id"));
        // Matches rates where the currency is on either side of the pair.
        qFilter.and( new QFilter("orgcur","=",curr.getLong("id")).or("cur","=",curr.getLong("id")));
        qFilter.and("enable","=","1");

        if( rateDate == null) {
            rateDate = TimeServiceHelper.now();
        }
        qFilter.and("effectdate","<=",rateDate);
        // Expiry is enforced only when the cached rate table has its expirydate flag switched on.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache(exchtype.getLong("id"), "bd_exratetable", "expirydate");
        boolean isExpiryOn = dynamicObject!= null && dynamicObject.getBoolean("expirydate");

        if( isExpiryOn ){
            qFilter.and(new QFilter("expirydate",">=",rateDate));
        }

        List<Long> currs = new ArrayList<>();
        DataSet dataSet= QueryServiceHelper.queryDataSet(MultiCurrencyHelper.class.getName(), "bd_exrate_tree",
                "orgcur,cur", new QFilter[] { qFilter }, null);
        // The finally block closes the dataset even if iteration throws.
        try {
            if (dataSet != null) {
                dataSet.forEach(info->{
                    currs.add(info.getLong("orgcur"));
                    currs.add(info.getLong("cur"));
                });
            }
        } finally {
            if (dataSet != null) {
                dataSet.close();
            }
        }
        // The currency itself is always included, so the filter is never empty even when no rates
        // exist.
        currs.add(curr.getLong("id"));
        return new QFilter("id", "in", currs);

    }
}
