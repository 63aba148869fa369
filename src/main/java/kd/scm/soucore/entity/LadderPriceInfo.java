/*
 * Serializable record of one quantity tier of a tiered quote: the quantity range, net and tax
 * price, currency, unit and a remark.
 */
package kd.scm.soucore.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 阶梯报价信息
 */
public class LadderPriceInfo implements Serializable {

    /**
     * 数量从
     */
    private BigDecimal qtyFrom;
    /**
     * 数量至
     */
    private BigDecimal qtyTo;
    /**
     * 未税单价
     */
    private BigDecimal price;
    /**
     * 币别
     */
    private Long currId;
    /**
     * 含税单价
     */
    private BigDecimal taxPrice;
    /**
     * 单位
     */
    private Long unitId;
    /**
     * 备注
     */
    private String remark;

    /**
     * No check ties qtyFrom to qtyTo; both bounds are stored exactly as given.
     */
    public BigDecimal getQtyFrom() {
        return qtyFrom;
    }

    public void setQtyFrom(BigDecimal qtyFrom) {
        this.qtyFrom = qtyFrom;
    }

    public BigDecimal getQtyTo() {
        return qtyTo;
    }

    public void setQtyTo(BigDecimal qtyTo) {
        this.qtyTo = qtyTo;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    /**
     * Currency and unit ids are boxed Long and may be null. Unboxing a null into a long throws
     * NullPointerException.
     */
    public Long getCurrId() {
        return currId;
    }

    public void setCurrId(Long currId) {
        this.currId = currId;
    }

    /**
     * Net and tax prices are set independently, and nothing here derives one from the other.
     */
    public BigDecimal getTaxPrice() {
        return taxPrice;
    }

    public void setTaxPrice(BigDecimal taxPrice) {
        this.taxPrice = taxPrice;
    }

    public Long getUnitId() {
        return unitId;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
