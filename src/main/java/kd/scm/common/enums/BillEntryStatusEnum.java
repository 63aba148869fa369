/*
 * The single entry status COMMON, whose stored code "A" is returned by getVal.
 */
package kd.scm.common.enums;

/**
 * 单据分录状态
 */
public enum BillEntryStatusEnum {
    /**
     * 正常
     */
    COMMON("A");

    private final String val;

    BillEntryStatusEnum(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
