/*
 * Plain holder for a conversion into a target currency: the rate, whether it multiplies or
 * divides, and the target currency with its price and amount precisions. Nothing here computes;
 * every getter returns the field as last set.
 */
package kd.scm.soucore.entity;

import java.math.BigDecimal;

/**
 * 汇率信息：折算到目标币别时使用
 */
public class ExchangeRateInfo {

    /**
     * 汇率类型："0" 直接汇率（原币*汇率），其他为间接汇率（原币/汇率）
     */
    private String exchangeRateType;
    /**
     * 目标币别
     */
    private Long targetCurrencyId;
    /**
     * 汇率
     */
    private BigDecimal rate;
    /**
     * 目标币别单价精度
     */
    private int pricePrecision;
    /**
     * 目标币别金额精度
     */
    private int amountPrecision;

    public String getExchangeRateType() {
        return exchangeRateType;
    }

    public void setExchangeRateType(String exchangeRateType) {
        this.exchangeRateType = exchangeRateType;
    }

    public Long getTargetCurrencyId() {
        return targetCurrencyId;
    }

    public void setTargetCurrencyId(Long targetCurrencyId) {
        this.targetCurrencyId = targetCurrencyId;
    }

    /**
     * Null until setRate is called, and unset precisions read as 0, since the fields have no
     * initial values.
     */
    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    public int getPricePrecision() {
        return pricePrecision;
    }

    public void setPricePrecision(int pricePrecision) {
        this.pricePrecision = pricePrecision;
    }

    public int getAmountPrecision() {
        return amountPrecision;
    }

    public void setAmountPrecision(int amountPrecision) {
        this.amountPrecision = amountPrecision;
    }
}
