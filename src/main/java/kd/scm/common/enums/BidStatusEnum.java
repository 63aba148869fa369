/*
 * Bidding states with their stored codes "1" and "2"; getVal gives the code to compare with field
 * values.
 */
package kd.scm.common.enums;

/**
 * 竞价状态
 */
public enum BidStatusEnum {
    /**
     * 竞价中
     */
    BIDDING("1"),
    /**
     * 已暂停
     */
    PAUSED("2");

    private final String val;

    BidStatusEnum(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
