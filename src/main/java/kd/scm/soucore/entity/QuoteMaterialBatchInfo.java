/*
 * Carries the results of a batch lookup of quoted items so later calculations can reuse them
 * instead of querying again. It holds one reference row and a map of quote detail rows keyed by a
 * composite string.
 */
package kd.scm.soucore.entity;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * <pre>
 *     批量查询到的报价标的的相关信息
 *     方便后面计算复用
 * </pre>
 */
public class QuoteMaterialBatchInfo {

    /**
     * 报价大类的数据行（竞价信息单以及引题明细）
     */
    private DynamicObject referenceRow;

    /**
     *  报价明细信息 K-报价明细单据ID-基础物料ID v-报价明细行
     */
    private Map<String, DynamicObject> quoteMaterialBatchInfoMap;

    public DynamicObject getReferenceRow() {
        return referenceRow;
    }

    public void setReferenceRow(DynamicObject referenceRow) {
        this.referenceRow = referenceRow;
    }

    public Map<String, DynamicObject> getQuoteMaterialBatchInfoMap() {
        return quoteMaterialBatchInfoMap;
    }

    /**
     * Stores the caller's map without copying, so the caller's later changes show through the
     * getter.
     */
    public void setQuoteMaterialBatchInfoMap(
            Map<String, DynamicObject> quoteMaterialBatchInfoMap) {
        this.quoteMaterialBatchInfoMap = quoteMaterialBatchInfoMap;
    }

}
