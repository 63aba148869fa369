/*
 * Builds one SubjectMatterPriceInfo by chaining setters for item ID, untaxed and taxed price, tax
 * rate and rate ID, amounts, decimal scales, currency, tax type, quantity, quote date, supplier,
 * ranking, remark and unit. Each method forwards to the matching setter and returns this, so calls
 * chain in any order. No field is required; build() hands back the one instance created with the
 * builder, without checks.
 */
package kd.scm.soucore.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * <pre>
 *     价格信息对象构造器
 * </pre>
 */
public class SubjectMatterPriceBuilder {
    /**
     * One instance per builder, shared by every chained call and by build().
     */
    private final SubjectMatterPriceInfo subjectMatterPrice = new SubjectMatterPriceInfo();

    /**
     * Package-private, so only code in kd.scm.soucore.entity can create a builder directly.
     */
    SubjectMatterPriceBuilder(){

    }

    /**
     * Returns the same object on every call, not a copy, so chaining after build still changes it.
     */
    public SubjectMatterPriceInfo build(){
        return subjectMatterPrice;
    }

    public SubjectMatterPriceBuilder subjectMatterId(Long subjectMatterId){
        subjectMatterPrice.setSubjectMatterId(subjectMatterId);
        return this;
    }

    public SubjectMatterPriceBuilder price(BigDecimal price){
        subjectMatterPrice.setPrice(price);
        return this;
    }

    /**
     * Scales are stored as plain ints beside the BigDecimal values; nothing in this builder rounds
     * price, tax price or amounts to them.
     */
    public SubjectMatterPriceBuilder priceScale(int priceScale){
        subjectMatterPrice.setPriceScale(priceScale);
        return this;
    }

    public SubjectMatterPriceBuilder taxRate(BigDecimal taxRate){
        subjectMatterPrice.setTaxRate(taxRate);
        return this;
    }

    public SubjectMatterPriceBuilder taxRateScale(int taxScale){
        subjectMatterPrice.setTaxRateScale(taxScale);
        return this;
    }

    public SubjectMatterPriceBuilder taxPrice(BigDecimal taxPrice){
        subjectMatterPrice.setTaxPrice(taxPrice);
        return this;
    }

    public SubjectMatterPriceBuilder amountScale(int amountScale){
        subjectMatterPrice.setAmountScale(amountScale);
        return this;
    }

    public SubjectMatterPriceBuilder amount(BigDecimal amount){
        subjectMatterPrice.setAmount(amount);
        return this;
    }

    public SubjectMatterPriceBuilder taxAmount(BigDecimal taxAmount){
        subjectMatterPrice.setTaxAmount(taxAmount);
        return this;
    }

    public SubjectMatterPriceBuilder currId(Long currId){
        subjectMatterPrice.setCurrId(currId);
        return this;
    }

    public SubjectMatterPriceBuilder taxType(String taxType){
        subjectMatterPrice.setTaxType(taxType);
        return this;
    }

    public SubjectMatterPriceBuilder qty(BigDecimal qty){
        subjectMatterPrice.setQty(qty);
        return this;
    }

    public SubjectMatterPriceBuilder quoteDate(Date quoteDate){
        subjectMatterPrice.setQuoteDate(quoteDate);
        return this;
    }

    /**
     * Takes a primitive long, unlike the other ID methods, so passing a null Long unboxes and
     * throws NullPointerException.
     */
    public SubjectMatterPriceBuilder supplierId(long supplierId){
        subjectMatterPrice.setSupplierId(supplierId);
        return this;
    }

    /**
     * Primitive int, so a null Integer argument throws on unboxing, the same as supplierId.
     */
    public SubjectMatterPriceBuilder ranking(int ranking){
        subjectMatterPrice.setRanking(ranking);
        return this;
    }

    public SubjectMatterPriceBuilder taxRateId(Long taxRateId){
        subjectMatterPrice.setTaxRateId(taxRateId);
        return this;
    }

    public SubjectMatterPriceBuilder remark(String remark){
        subjectMatterPrice.setRemark(remark);
        return this;
    }

    public SubjectMatterPriceBuilder unitId(Long unitId){
        subjectMatterPrice.setUnitId(unitId);
        return this;
    }

}
