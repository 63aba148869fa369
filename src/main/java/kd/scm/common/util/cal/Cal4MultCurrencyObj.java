/*
 * Recalculates document lines according to the header's tax type. reCalBill derives the other unit
 * price and each row's amount, tax and total. calCost sums the rows, converted by each row's
 * exchange rate, into header totals. Amount precision comes from the row's quote currency, then
 * the header curr, then 2. calCost reads the values that reCalBill writes, so run reCalBill first.
 */
package kd.scm.common.util.cal;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.common.enums.TaxTypeEnum;

/**
 * 多币种单据金额计算：按计税类型重算分录金额、税额、价税合计，并汇总表头合计
 */
public class Cal4MultCurrencyObj {

    /**
     * 无币别精度时的金额精度
     */
    private static final int DEFAULT_AMOUNT_SCALE = 2;

    /**
     * 按录入的单价或含税单价算出另一单价，再按数量、单价/含税单价、税率重算每行金额、税额、价税合计，精度取行报价币别的金额精度
     *
     * @param bill     单据
     * @param entryKey 分录标识
     */
    public void reCalBill(DynamicObject bill, String entryKey) {
        String taxType = bill.getString("taxtype");
        // 含税单价录入（税内、价内税）时由价税合计倒算税额和金额，否则由金额顺算
        boolean byTaxPrice = TaxTypeEnum.TAXSEXPRICE_INTAX.getVal().equals(taxType)
                || TaxTypeEnum.TAXSINPRICE_INTAX.getVal().equals(taxType);
        for (DynamicObject row : bill.getDynamicObjectCollection(entryKey)) {
            DynamicObject curr = row.getDynamicObject("quotecurr");
            // The scale is chosen per row, so rows in different quote currencies round
            // differently. A row without a quote currency uses the header's precision.
            int scale = getAmountScale(curr, bill);
            BigDecimal qty = row.getBigDecimal("qty");
            BigDecimal taxRate = row.getBigDecimal("taxrate");
            BigDecimal amount;
            BigDecimal tax;
            BigDecimal taxAmount;
            // 先由录入的单价算出另一单价，精度取行报价币别的单价精度，再算金额
            if (byTaxPrice) {
                row.set("price", CalculateUtils.calPrice(row.getBigDecimal("taxprice"), taxRate, MultCurrencyCalImpl.getPriceScale(curr, row.getBigDecimal("taxprice"))));
                taxAmount = CalculateUtils.calTaxAmountByDiscountPercent(qty, row.getBigDecimal("taxprice"), BigDecimal.ZERO, scale);
                tax = CalculateUtils.calTaxWhenPriceExludeTax(taxAmount, taxRate, scale);
                amount = CalculateUtils.calAmountInTax(taxAmount, tax, scale);
            } else {
                // Example with qty 5, price 10, rate 13 and scale 2: taxprice = 11.30, amount =
                // 50.00, tax = 6.50, total = 56.50. The amount comes from the entered price, not
                // from the rounded tax price.
                row.set("taxprice", CalculateUtils.calTaxPrice(row.getBigDecimal("price"), taxRate, MultCurrencyCalImpl.getPriceScale(curr, row.getBigDecimal("price"))));
                amount = CalculateUtils.calAmount(qty, row.getBigDecimal("price"), scale);
                tax = CalculateUtils.calTax(amount, taxRate, scale);
                taxAmount = CalculateUtils.calTaxAmount(amount, tax, scale);
            }
            row.set("amount", amount);
            row.set("tax", tax);
            row.set("taxamount", taxAmount);
        }
    }

    /**
     * 汇总表头金额、税额、价税合计：各行按行汇率折算为单据币别后相加
     *
     * @param bill     单据
     * @param entryKey 分录标识
     */
    public static void calCost(DynamicObject bill, String entryKey) {
        BigDecimal sumAmount = BigDecimal.ZERO;
        BigDecimal sumTax = BigDecimal.ZERO;
        BigDecimal sumTaxAmount = BigDecimal.ZERO;
        for (DynamicObject row : bill.getDynamicObjectCollection(entryKey)) {
            BigDecimal exrate = row.getBigDecimal("exrate");
            // 未录入汇率的行按原币计入
            if (exrate == null || exrate.signum() == 0) {
                exrate = BigDecimal.ONE;
            }
            // Missing values count as zero. The products are summed unrounded and rounded once at
            // the end. Example: two amounts of 1.00 at rate 0.125 sum to 0.25, whereas rounding
            // each row first would give 0.26.
            sumAmount = sumAmount.add(nvl(row.getBigDecimal("amount")).multiply(exrate));
            sumTax = sumTax.add(nvl(row.getBigDecimal("tax")).multiply(exrate));
            sumTaxAmount = sumTaxAmount.add(nvl(row.getBigDecimal("taxamount")).multiply(exrate));
        }
        // Passing null sends the lookup straight to the header curr.
        int scale = getAmountScale(null, bill);
        bill.set("sumamount", sumAmount.setScale(scale, RoundingMode.HALF_UP));
        bill.set("sumtax", sumTax.setScale(scale, RoundingMode.HALF_UP));
        bill.set("sumtaxamount", sumTaxAmount.setScale(scale, RoundingMode.HALF_UP));
    }

    /**
     * 金额精度：优先取给定币别，其次取单据表头币别
     */
    private static int getAmountScale(DynamicObject curr, DynamicObject bill) {
        // The property is checked first, so a bill type with no curr property falls back to 2
        // instead of reading an absent field.
        if (curr == null && bill.getDynamicObjectType().getProperties().containsKey("curr")) {
            curr = bill.getDynamicObject("curr");
        }
        return curr == null ? DEFAULT_AMOUNT_SCALE : curr.getInt("amtprecision");
    }

    private static BigDecimal nvl(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }
}
