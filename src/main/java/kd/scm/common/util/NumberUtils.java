/*
 * Removes trailing zeros from a BigDecimal while keeping the scale at zero or above, and passes
 * null through. Examples: 2.500 becomes 2.5, 100.00 becomes 100, and 0.00 becomes 0.
 */
package kd.scm.common.util;

import java.math.BigDecimal;

/**
 * 数值工具类
 */
public class NumberUtils {

    private NumberUtils() {
    }

    /**
     * 去掉末尾无效的0，如 13.00 返回 13，0.1300 返回 0.13
     *
     * @param value 数值
     * @return 有效数值，null 时返回 null
     */
    public static BigDecimal effectualNumeric(BigDecimal value) {
        if (value == null) {
            return null;
        }
        BigDecimal stripped = value.stripTrailingZeros();
        // stripTrailingZeros gives 1E+2 for 100; a negative scale is brought back to 0.
        return stripped.scale() < 0 ? stripped.setScale(0) : stripped;
    }
}
