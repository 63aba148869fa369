/*
 * Shared BigDecimal constants for CalculateUtils, which adds a rate to or subtracts it from one
 * and divides percentages by one hundred.
 */
package kd.scm.common.constant;

import java.math.BigDecimal;

/**
 * 计算常量
 */
public class CalConstant {

    public static final BigDecimal BIGDECIMAL_ONE = BigDecimal.ONE;

    public static final BigDecimal BIGDECIMAL_ONEHUNDRED = new BigDecimal(100);

    private CalConstant() {
    }
}
