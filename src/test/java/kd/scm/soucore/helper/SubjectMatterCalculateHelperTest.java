/*
 * Checks the subject-matter price helper on plain values. One part derives the missing one of
 * price and tax price from the tax type and a 13% rate. Another converts a price record into a
 * target currency through an exchange rate. Each test builds a record with qty 10, two price
 * decimals and currency 1, calls a helper that either changes it in place or attaches a
 * target-currency record, and reads the results. BigDecimal equals also compares scale, so
 * expected values such as 100.00 assert rounding to two places.
 */
package kd.scm.soucore.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.scm.soucore.entity.ExchangeRateInfo;
import kd.scm.soucore.entity.SubjectMatterPriceInfo;

class SubjectMatterCalculateHelperTest {

    private static BigDecimal d(String value) {
        return new BigDecimal(value);
    }

    private static SubjectMatterPriceInfo info(String taxType, String price, String taxPrice) {
        return SubjectMatterPriceInfo.builder().taxType(taxType).price(d(price)).taxPrice(d(taxPrice))
                .taxRate(d("13")).qty(d("10")).priceScale(2).currId(1L).build();
    }

    /**
     * Exchange rate 7 into currency 2, two decimals for prices and amounts; the tests show type
     * "0" multiplying and type "1" dividing.
     */
    private static ExchangeRateInfo rate(String type) {
        ExchangeRateInfo rate = new ExchangeRateInfo();
        rate.setExchangeRateType(type);
        rate.setTargetCurrencyId(2L);
        rate.setRate(d("7"));
        rate.setPricePrecision(2);
        rate.setAmountPrecision(2);
        return rate;
    }

    @Test
    void calculatePriceByTaxType() {
        SubjectMatterPriceInfo inTax = info("1", "0", "113.00");
        SubjectMatterCalculateHelper.calculatePrice(inTax);
        // 113 / 1.13 = 100.00 for tax type 1.
        assertEquals(d("100.00"), inTax.getPrice());
        SubjectMatterPriceInfo exTax = info("2", "100.00", "0");
        SubjectMatterCalculateHelper.calculatePrice(exTax);
        // 100 × 1.13 = 113.00 for tax type 2.
        assertEquals(d("113.00"), exTax.getTaxPrice());
        SubjectMatterPriceInfo priceInTax = info("3", "0", "100.00");
        SubjectMatterCalculateHelper.calculatePrice(priceInTax);
        // Tax type 3 takes 13% off the tax price: 100 × (1 − 0.13) = 87.00, not 100 / 1.13.
        assertEquals(d("87.00"), priceInTax.getPrice());
        SubjectMatterPriceInfo noPrice = info("1", "0", "113.00");
        noPrice.setPrice(null);
        SubjectMatterCalculateHelper.calculatePrice(noPrice);
        // A null price is left null rather than recomputed.
        assertNull(noPrice.getPrice());
    }

    @Test
    void calPriceByTaxRateRecalculatesFromTheEnteredPrice() {
        SubjectMatterPriceInfo inTax = info("1", "0", "113");
        SubjectMatterCalculateHelper.calPriceByTaxRate(inTax);
        // Inputs without decimals still give two-place results, set by priceScale.
        assertEquals(d("100.00"), inTax.getPrice());
        SubjectMatterPriceInfo priceInTax = info("3", "0", "100");
        SubjectMatterCalculateHelper.calPriceByTaxRate(priceInTax);
        assertEquals(d("87.00"), priceInTax.getPrice());
        SubjectMatterPriceInfo exTax = info("2", "100", "0");
        SubjectMatterCalculateHelper.calPriceByTaxRate(exTax);
        assertEquals(d("113.00"), exTax.getTaxPrice());
    }

    @Test
    void directRateMultipliesAndKeepsTheTaxRate() {
        SubjectMatterPriceInfo source = info("2", "100", "113");
        SubjectMatterCalculateHelper.calculateToTargetCurrPrice(source, rate("0"));
        SubjectMatterPriceInfo target = source.getTargetCurrPriceInfo();
        assertEquals(2L, target.getCurrId());
        assertEquals(d("700.00"), target.getPrice());
        assertEquals(d("791.00"), target.getTaxPrice());
        // The tax rate is carried over unconverted; compareTo ignores its scale.
        assertEquals(0, d("13").compareTo(target.getTaxRate()));
        // Amounts use qty 10: 700.00 × 10 = 7000.00 and 791.00 × 10 = 7910.00.
        assertEquals(d("7000.00"), target.getAmount());
        assertEquals(d("7910.00"), target.getTaxAmount());
    }

    @Test
    void indirectRateDividesAndAmountsFollowTheTaxType() {
        // 113 / 7 = 16.14; tax amount 161.40, tax 161.40 * 0.13 / 1.13 = 18.57
        for (String taxType : new String[]{"1", "3"}) {
            SubjectMatterPriceInfo source = info(taxType, "100", "113");
            SubjectMatterCalculateHelper.calculateToTargetCurrPrice(source, rate("1"));
            SubjectMatterPriceInfo target = source.getTargetCurrPriceInfo();
            // 100 / 7 = 14.2857…, rounded to 14.29.
            assertEquals(d("14.29"), target.getPrice());
            assertEquals(d("16.14"), target.getTaxPrice());
            assertEquals(d("161.40"), target.getTaxAmount(), taxType);
            // 161.40 − 18.57 = 142.83: for these tax types the amount comes from the tax amount,
            // not from 14.29 × 10 = 142.90.
            assertEquals(d("142.83"), target.getAmount(), taxType);
        }
        SubjectMatterPriceInfo unknown = info("9", "100", "113");
        // Tax type 9 with a null rate type: the price is still divided, giving 14.29, but no
        // amount is set.
        SubjectMatterCalculateHelper.calculateToTargetCurrPrice(unknown, rate(null));
        assertEquals(d("14.29"), unknown.getTargetCurrPriceInfo().getPrice());
        assertNull(unknown.getTargetCurrPriceInfo().getAmount());
    }
}
