/*
 * Static price, amount and tax formulas. Rates and discounts are percentages converted by rate(),
 * null inputs count as zero, and each result is rounded HALF_UP once at the given scale.
 * calTaxPrice and calPrice are inverses for tax added on top of the price. calPriceIsPriceInTax
 * and calTaxPriceInTax are inverses for tax included in the price. Because each result is rounded,
 * converting back may not return the exact starting value.
 */
package kd.scm.common.util.cal;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.scm.common.constant.CalConstant;

/**
 * 价格、金额、税额计算工具类。税率、折扣率均为百分比（13 即 13%），结果按给定精度四舍五入
 */
public class CalculateUtils {

    private CalculateUtils() {
    }

    /**
     * 含税单价 = 单价 * (1 + 税率)
     */
    public static BigDecimal calTaxPrice(BigDecimal price, BigDecimal taxRate, int scale) {
        // Example: price 10 at rate 13 and scale 2 gives 10 * 1.13 = 11.30.
        return nvl(price).multiply(CalConstant.BIGDECIMAL_ONE.add(rate(taxRate))).setScale(scale, RoundingMode.HALF_UP);
    }

    /**
     * 单价 = 含税单价 / (1 + 税率)
     */
    public static BigDecimal calPrice(BigDecimal taxPrice, BigDecimal taxRate, int scale) {
        // The scale is passed to divide because a quotient such as x / 1.13 may not terminate, and
        // an unscaled divide would then throw. Example: 11.30 / 1.13 = 10.00. A rate of -100
        // divides by zero and throws ArithmeticException.
        return nvl(taxPrice).divide(CalConstant.BIGDECIMAL_ONE.add(rate(taxRate)), scale, RoundingMode.HALF_UP);
    }

    /**
     * 价内税：单价 = 含税单价 * (1 - 税率)
     */
    public static BigDecimal calPriceIsPriceInTax(BigDecimal taxRate, BigDecimal taxPrice, int scale) {
        // Example: 100 at rate 13 gives 100 * 0.87 = 87.00.
        return nvl(taxPrice).multiply(CalConstant.BIGDECIMAL_ONE.subtract(rate(taxRate))).setScale(scale, RoundingMode.HALF_UP);
    }

    /**
     * 价内税：含税单价 = 单价 / (1 - 税率)
     */
    public static BigDecimal calTaxPriceInTax(BigDecimal price, BigDecimal taxRate, int scale) {
        // Example: 87 at rate 13 gives 87 / 0.87 = 100.00. A rate of 100 divides by zero and
        // throws ArithmeticException.
        return nvl(price).divide(CalConstant.BIGDECIMAL_ONE.subtract(rate(taxRate)), scale, RoundingMode.HALF_UP);
    }

    /**
     * 金额 = 数量 * 单价
     */
    public static BigDecimal calAmount(BigDecimal qty, BigDecimal price, int scale) {
        return nvl(qty).multiply(nvl(price)).setScale(scale, RoundingMode.HALF_UP);
    }

    /**
     * 税额 = 金额 * 税率
     */
    public static BigDecimal calTax(BigDecimal amount, BigDecimal taxRate, int scale) {
        // Example: amount 50.00 at rate 13 gives 6.50.
        return nvl(amount).multiply(rate(taxRate)).setScale(scale, RoundingMode.HALF_UP);
    }

    /**
     * 价税合计 = 金额 + 税额
     */
    public static BigDecimal calTaxAmount(BigDecimal amount, BigDecimal tax, int scale) {
        return nvl(amount).add(nvl(tax)).setScale(scale, RoundingMode.HALF_UP);
    }

    /**
     * 价税合计 = 数量 * 含税单价 * (1 - 折扣率)
     */
    public static BigDecimal calTaxAmountByDiscountPercent(BigDecimal qty, BigDecimal taxPrice, BigDecimal discountRate, int scale) {
        // A zero discount leaves qty * taxPrice. Example: 5 * 11.30 * (1 - 0.10) = 50.85 at a
        // discount of 10.
        BigDecimal discount = CalConstant.BIGDECIMAL_ONE.subtract(rate(discountRate));
        return nvl(qty).multiply(nvl(taxPrice)).multiply(discount).setScale(scale, RoundingMode.HALF_UP);
    }

    /**
     * 由价税合计算税额：税额 = 价税合计 * 税率 / (1 + 税率)
     */
    public static BigDecimal calTaxWhenPriceExludeTax(BigDecimal taxAmount, BigDecimal taxRate, int scale) {
        BigDecimal r = rate(taxRate);
        // Multiplying before dividing keeps a single rounding step. Example: 56.50 * 0.13 = 7.345,
        // and 7.345 / 1.13 = 6.50.
        return nvl(taxAmount).multiply(r).divide(CalConstant.BIGDECIMAL_ONE.add(r), scale, RoundingMode.HALF_UP);
    }

    /**
     * 金额 = 价税合计 - 税额
     */
    public static BigDecimal calAmountInTax(BigDecimal taxAmount, BigDecimal tax, int scale) {
        // Example: 56.50 - 6.50 = 50.00.
        return nvl(taxAmount).subtract(nvl(tax)).setScale(scale, RoundingMode.HALF_UP);
    }

    /**
     * 百分比转小数，如 13 转为 0.13；为空时按 0
     */
    private static BigDecimal rate(BigDecimal percent) {
        // Dividing by 100 always gives a terminating result, so no scale is needed. Example: 13
        // becomes 0.13 and 12.5 becomes 0.125.
        return nvl(percent).divide(CalConstant.BIGDECIMAL_ONEHUNDRED);
    }

    private static BigDecimal nvl(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }
}
