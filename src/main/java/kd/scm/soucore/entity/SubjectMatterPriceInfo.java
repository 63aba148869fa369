/*
 * Carries one supplier's quote for one subject matter: prices with and without tax, amount and tax
 * amount, tax rate, currency, unit, quantity, quote date and ranking, each with the scale it was
 * rounded to. It is a mutable, serializable bean filled through setters or through the builder
 * returned by builder(). Nothing here derives one value from another, so price, taxPrice, amount
 * and taxAmount agree only if the caller sets them consistently. targetCurrPriceInfo nests a
 * second instance holding the same quote after conversion to another currency, and as a
 * Serializable field it is serialized along with its holder.
 */
package kd.scm.soucore.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * <pre>
 *     标的物价格信息
 *     通过 SubjectMatterPriceInfo.builder() 构造
 * </pre>
 */
public class SubjectMatterPriceInfo implements Serializable {

    /**
     * Fixed stream version id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 标的ID
     */
    private Long subjectMatterId;
    /**
     * 未税单价
     */
    private BigDecimal price;
    /**
     * 单价精度
     */
    private int priceScale;
    /**
     * 税率（百分比，13 即 13%）
     */
    private BigDecimal taxRate;
    /**
     * 税率精度
     */
    private int taxRateScale;
    /**
     * 含税单价
     */
    private BigDecimal taxPrice;
    /**
     * 金额精度
     */
    private int amountScale;
    /**
     * 金额
     */
    private BigDecimal amount;
    /**
     * 价税合计
     */
    private BigDecimal taxAmount;
    /**
     * 币别
     */
    private Long currId;
    /**
     * 计税类型
     */
    private String taxType;
    /**
     * 数量
     */
    private BigDecimal qty;
    /**
     * 报价时间
     */
    private Date quoteDate;
    /**
     * 供应商ID
     */
    private long supplierId;
    /**
     * 排名
     */
    private int ranking;
    /**
     * 税率ID
     */
    private Long taxRateId;
    /**
     * 备注
     */
    private String remark;
    /**
     * 单位
     */
    private Long unitId;
    /**
     * 折算为目标币别后的价格信息
     */
    private SubjectMatterPriceInfo targetCurrPriceInfo;

    /**
     * Every call creates a new builder, so no builder state is shared between quotes.
     */
    public static SubjectMatterPriceBuilder builder() {
        return new SubjectMatterPriceBuilder();
    }

    public Long getSubjectMatterId() {
        return subjectMatterId;
    }

    public void setSubjectMatterId(Long subjectMatterId) {
        this.subjectMatterId = subjectMatterId;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public int getPriceScale() {
        return priceScale;
    }

    public void setPriceScale(int priceScale) {
        this.priceScale = priceScale;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }

    public int getTaxRateScale() {
        return taxRateScale;
    }

    public void setTaxRateScale(int taxRateScale) {
        this.taxRateScale = taxRateScale;
    }

    public BigDecimal getTaxPrice() {
        return taxPrice;
    }

    public void setTaxPrice(BigDecimal taxPrice) {
        this.taxPrice = taxPrice;
    }

    public int getAmountScale() {
        return amountScale;
    }

    public void setAmountScale(int amountScale) {
        this.amountScale = amountScale;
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

    /**
     * Currency of the prices and amounts held here; the converted copy in targetCurrPriceInfo
     * carries its own currId.
     */
    public Long getCurrId() {
        return currId;
    }

    public void setCurrId(Long currId) {
        this.currId = currId;
    }

    public String getTaxType() {
        return taxType;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public Date getQuoteDate() {
        return quoteDate;
    }

    public void setQuoteDate(Date quoteDate) {
        this.quoteDate = quoteDate;
    }

    /**
     * A primitive, so an unset supplier reads as 0 rather than null, unlike the other id fields.
     */
    public long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
    }

    /**
     * Reads 0 until a ranking is assigned.
     */
    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public Long getTaxRateId() {
        return taxRateId;
    }

    public void setTaxRateId(Long taxRateId) {
        this.taxRateId = taxRateId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getUnitId() {
        return unitId;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }

    /**
     * Null until set; the stored reference itself is returned, so edits made through it change
     * this quote's converted data.
     */
    public SubjectMatterPriceInfo getTargetCurrPriceInfo() {
        return targetCurrPriceInfo;
    }

    public void setTargetCurrPriceInfo(SubjectMatterPriceInfo targetCurrPriceInfo) {
        this.targetCurrPriceInfo = targetCurrPriceInfo;
    }
}
