/*
 * Keeps one supplier's latest quoted price per item, keyed by item ID, beside a supplier-level
 * quote date, amount and tax amount. Prices come in through replaceLastestPrice. For each item ID,
 * the first price seen stays until one with a strictly later quote date arrives.
 */
package kd.scm.soucore.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     方便计算的对象
 *     将所有物料的价格和这个供应商有哪些物料都缓存起来
 * </pre>
 */
public class SupplierQuoteInfo {

    /**
     * 供应商ID
     */
    private long supplierId;

    /**
     * The constructor needs the supplier ID; setSupplierId can still change it later.
     */
    public SupplierQuoteInfo(long supplierId){
        this.supplierId = supplierId;
    }
    /**
     * 标的ID -> 价格信息
     */
    private final Map<Long, SubjectMatterPriceInfo> bidMatterPriceInfoHashMap = new HashMap<>(16);


    /**
     * 报价时间
     */
    private Date quoteDate;

    /**
     * 报价金额
     */
    private BigDecimal amount;

    /**
     * 报价税额
     */
    private BigDecimal taxAmount;

    /**
     * Skips a null price or one with no quote date. computeIfAbsent stores the incoming price when
     * the item has none and returns the stored one, so the identity check tells a fresh insert
     * from an existing entry. If the stored quote is dated earlier, the incoming one replaces it;
     * on equal dates the stored one stays.
     */
    public void replaceLastestPrice(SubjectMatterPriceInfo subjectMatterPriceInfo){
        if(subjectMatterPriceInfo == null || subjectMatterPriceInfo.getQuoteDate() == null){
            return;
        }
        SubjectMatterPriceInfo priceInfo = bidMatterPriceInfoHashMap.computeIfAbsent(subjectMatterPriceInfo.getSubjectMatterId(), k -> {
            return subjectMatterPriceInfo;
        });
        if(subjectMatterPriceInfo != priceInfo && priceInfo.getQuoteDate() != null &&subjectMatterPriceInfo.getQuoteDate() != null &&priceInfo.getQuoteDate().compareTo(subjectMatterPriceInfo.getQuoteDate()) < 0){
            //报价日期更晚就替换成新的
            bidMatterPriceInfoHashMap.put(subjectMatterPriceInfo.getSubjectMatterId(), subjectMatterPriceInfo);
        }
    }

    public long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
    }

    /**
     * Returns the live map, so callers can read or change the cached prices directly.
     */
    public Map<Long, SubjectMatterPriceInfo> getBidMatterPriceInfoHashMap() {
        return bidMatterPriceInfoHashMap;
    }

    public Date getQuoteDate() {
        return quoteDate;
    }

    public void setQuoteDate(Date quoteDate) {
        this.quoteDate = quoteDate;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }
}
