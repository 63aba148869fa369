/*
 * Plain holder of comparison results for one item across suppliers. It keeps a sample line, and
 * for tax amount, net price and tax price it keeps a lowest and a highest value, each with the id
 * of the supplier that gave it. It has no logic of its own; every field is set and read only
 * through its accessors.
 */
package kd.scm.soucore.entity;

import java.math.BigDecimal;

/**
 * 标的物报价信息
 * 报价单时 多个报价信息 【可比较出最低价最高价】
 */
public class BidMatterPriceInfo {
    //过滤出其中1个满足最低价报价信息 供参考使用
    private SubjectMatterPriceInfo subjectMatterPriceInfo;
    /**
     * Supplier ids are primitive longs, so they read 0 until set. The BigDecimal values read null
     * until set.
     */
    private long lowestQuoteTaxAmountSupplierId;
    /**
     * Each value and its supplier id are separate fields with separate setters. A caller updating
     * one must update the other, or the pair describes two different suppliers.
     */
    private BigDecimal lowestQuoteTaxAmount;
    private BigDecimal highestQuoteTaxAmount;
    private long highestQuoteTaxAmountSupplierId;
    private BigDecimal lowestQuotePrice;
    private long lowestQuotePriceSupplierId;
    private BigDecimal lowestQuoteTaxPrice;
    private long lowestQuoteTaxPriceSupplierId;
    private BigDecimal highestQuotePrice;
    private long highestQuotePriceSupplierId;
    private BigDecimal highestQuoteTaxPrice;
    private long highestQuoteTaxPriceSupplierId;

    /**
     * Getters return the stored BigDecimal itself. BigDecimal is immutable, so a caller cannot
     * alter the held value through it.
     */
    public BigDecimal getLowestQuotePrice() {
        return lowestQuotePrice;
    }

    public void setLowestQuotePrice(BigDecimal lowestQuotePrice) {
        this.lowestQuotePrice = lowestQuotePrice;
    }

    public BigDecimal getLowestQuoteTaxPrice() {
        return lowestQuoteTaxPrice;
    }

    public void setLowestQuoteTaxPrice(BigDecimal lowestQuoteTaxPrice) {
        this.lowestQuoteTaxPrice = lowestQuoteTaxPrice;
    }

    public BigDecimal getHighestQuotePrice() {
        return highestQuotePrice;
    }

    public void setHighestQuotePrice(BigDecimal highestQuotePrice) {
        this.highestQuotePrice = highestQuotePrice;
    }

    /**
     * The sample line is kept by reference, so later changes to that line object show up here.
     */
    public SubjectMatterPriceInfo getSubjectMatterPriceInfo() {
        return subjectMatterPriceInfo;
    }

    public void setSubjectMatterPriceInfo(SubjectMatterPriceInfo subjectMatterPriceInfo) {
        this.subjectMatterPriceInfo = subjectMatterPriceInfo;
    }

    public long getLowestQuotePriceSupplierId() {
        return lowestQuotePriceSupplierId;
    }

    public void setLowestQuotePriceSupplierId(long lowestQuotePriceSupplierId) {
        this.lowestQuotePriceSupplierId = lowestQuotePriceSupplierId;
    }

    public long getHighestQuotePriceSupplierId() {
        return highestQuotePriceSupplierId;
    }

    public void setHighestQuotePriceSupplierId(long highestQuotePriceSupplierId) {
        this.highestQuotePriceSupplierId = highestQuotePriceSupplierId;
    }

    public long getHighestQuoteTaxPriceSupplierId() {
        return highestQuoteTaxPriceSupplierId;
    }

    public void setHighestQuoteTaxPriceSupplierId(long highestQuoteTaxPriceSupplierId) {
        this.highestQuoteTaxPriceSupplierId = highestQuoteTaxPriceSupplierId;
    }

    public BigDecimal getLowestQuoteTaxAmount() {
        return lowestQuoteTaxAmount;
    }

    public void setLowestQuoteTaxAmount(BigDecimal lowestQuoteTaxAmount) {
        this.lowestQuoteTaxAmount = lowestQuoteTaxAmount;
    }

    public BigDecimal getHighestQuoteTaxAmount() {
        return highestQuoteTaxAmount;
    }

    public void setHighestQuoteTaxAmount(BigDecimal highestQuoteTaxAmount) {
        this.highestQuoteTaxAmount = highestQuoteTaxAmount;
    }

    public long getLowestQuoteTaxAmountSupplierId() {
        return lowestQuoteTaxAmountSupplierId;
    }

    public void setLowestQuoteTaxAmountSupplierId(long lowestQuoteTaxAmountSupplierId) {
        this.lowestQuoteTaxAmountSupplierId = lowestQuoteTaxAmountSupplierId;
    }

    public long getHighestQuoteTaxAmountSupplierId() {
        return highestQuoteTaxAmountSupplierId;
    }

    public void setHighestQuoteTaxAmountSupplierId(long highestQuoteTaxAmountSupplierId) {
        this.highestQuoteTaxAmountSupplierId = highestQuoteTaxAmountSupplierId;
    }

    public long getLowestQuoteTaxPriceSupplierId() {
        return lowestQuoteTaxPriceSupplierId;
    }

    public void setLowestQuoteTaxPriceSupplierId(long lowestQuoteTaxPriceSupplierId) {
        this.lowestQuoteTaxPriceSupplierId = lowestQuoteTaxPriceSupplierId;
    }

    public BigDecimal getHighestQuoteTaxPrice() {
        return highestQuoteTaxPrice;
    }

    public void setHighestQuoteTaxPrice(BigDecimal highestQuoteTaxPrice) {
        this.highestQuoteTaxPrice = highestQuoteTaxPrice;
    }
}
