/*
 * Tax types stored as "1" to "3". Cal4MultCurrencyObj.reCalBill treats "1" and "3" as
 * tax-price-driven and any other value, including null, as price-driven.
 */
package kd.scm.common.enums;

/**
 * 计税类型
 */
public enum TaxTypeEnum {
    /**
     * 含税单价录入，税额为税内
     */
    TAXSEXPRICE_INTAX("1"),
    /**
     * 单价录入，税额为税外
     */
    TAXSEXPRICE_EXTAX("2"),
    /**
     * 价内税
     */
    TAXSINPRICE_INTAX("3");

    private final String val;

    TaxTypeEnum(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
