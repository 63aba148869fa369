/*
 * Tests the multi-currency behaviour of a test form. The first test covers how price, taxprice and
 * taxrate on an entry row recalculate each other under each tax type. The other tests cover which
 * currencies the quotecurr lookup offers, given the header currency, exchange rate table and rate
 * date. Each test starts from an empty store and builds currencies, rate tables and rate rows with
 * the helpers at the bottom.
 */
package kd.scm.common.parent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormView;
import kd.scm.TestData;

class AbstractMultCurrencyPluginTest {

    @BeforeEach
    void reset() {
        TestData.reset();
    }

    @Test
    void priceTaxPriceAndTaxRateRecalculateEachOther() {
        // Price precision 2 is why every result below carries two decimals.
        DynamicObject cny = TestData.save("bd_currency", "priceprecision", 2);
        FormView view = FormView.open("test_form_multcurrency");
        view.addEntryRow("detail_entryentity");
        IDataModel model = view.getModel();
        model.setValue("quotecurr", cny, 0);
        model.setValue("taxrate", new BigDecimal("13"), 0);
        // With taxrate 13 already set, a price of 100 gives 100 × 1.13 = 113.00.
        model.setValue("price", new BigDecimal("100"), 0);
        assertEquals(new BigDecimal("113.00"), model.getValue("taxprice", 0));
        // Going the other way, 226 / 1.13 = 200.00.
        model.setValue("taxprice", new BigDecimal("226"), 0);
        assertEquals(new BigDecimal("200.00"), model.getValue("price", 0));
        // Under tax type "2" a rate change keeps price and recomputes tax price: 200 × 1.06 =
        // 212.00.
        model.setValue("taxtype", "2");
        model.setValue("taxrate", new BigDecimal("6"), 0);
        assertEquals(new BigDecimal("212.00"), model.getValue("taxprice", 0));
        assertEquals(new BigDecimal("200.00"), model.getValue("price", 0));
        // Under tax type "1" a rate change keeps tax price and recomputes price: 212 / 1.13 =
        // 187.6106…, rounded to 187.61.
        model.setValue("taxtype", "1");
        model.setValue("taxrate", new BigDecimal("13"), 0);
        assertEquals(new BigDecimal("212.00"), model.getValue("taxprice", 0));
        assertEquals(new BigDecimal("187.61"), model.getValue("price", 0));
    }

    @Test
    void quoteCurrencyF7OffersOnlyCurrenciesWithAUsableRate() {
        DynamicObject[] c = currencies(6);
        DynamicObject table = TestData.save("bd_exratetable", "expirydate", true);
        // Only c[1] (enabled and still valid on the rate date) and c[2] (a rate in the reverse
        // direction) qualify. c[3]'s rate expires before the rate date while expiry checking is
        // on, c[4]'s rate is disabled, and c[5]'s belongs to another table.
        rate(table, c[0], c[1], "1", "2024-12-31");
        rate(table, c[2], c[0], "1", "2024-12-31");
        rate(table, c[0], c[3], "1", "2024-03-01");
        rate(table, c[0], c[4], "0", "2024-12-31");
        rate(TestData.save("bd_exratetable"), c[0], c[5], "1", "2024-12-31");
        FormView view = FormView.open("test_form_multcurrency");
        view.getModel().setValue("curr", c[0]);
        view.getModel().setValue("exchtype", table);
        view.getModel().setValue("ratedate", Date.valueOf("2024-06-01"));
        // The header currency c[0] is offered together with the convertible ones.
        assertEquals(ids(c[0], c[1], c[2]), ids(view));
    }

    @Test
    void quoteCurrencyF7RateRules() {
        DynamicObject[] c = currencies(4);
        // Expiry checking is off here, so an expired rate still counts, but the effective date
        // must still not fall after the rate date.
        DynamicObject table = TestData.save("bd_exratetable", "expirydate", false);
        rate(table, c[0], c[1], "1", "2024-03-01");
        // This rate only becomes effective after the rate date, so c[2] is left out.
        rate(table, c[0], c[2], "1", "2024-07-01", "2024-12-31");
        FormView view = FormView.open("test_form_multcurrency");
        view.getModel().setValue("curr", c[0]);
        // Before an exchange table is chosen nothing is filtered, so all four currencies appear.
        assertEquals(ids(c), ids(view), "no exchange type: unfiltered");
        view.getModel().setValue("exchtype", table);
        view.getModel().setValue("ratedate", Date.valueOf("2024-06-01"));
        assertEquals(ids(c[0], c[1]), ids(view), "expiry off keeps the expired rate, a rate not yet effective is left out");
    }

    private static DynamicObject[] currencies(int count) {
        DynamicObject[] currencies = new DynamicObject[count];
        for (int i = 0; i < count; i++) {
            currencies[i] = TestData.save("bd_currency", "name", "C" + i);
        }
        return currencies;
    }

    /**
     * Uses a fixed early effective date, so only the enable flag and the expiry vary between
     * rates.
     */
    private static DynamicObject rate(DynamicObject table, DynamicObject from, DynamicObject to, String enable, String expiry) {
        return rate(table, from, to, enable, "2024-01-01", expiry);
    }

    /**
     * enable is a string flag, "1" on and "0" off as these tests use it.
     */
    private static DynamicObject rate(DynamicObject table, DynamicObject from, DynamicObject to, String enable, String effect, String expiry) {
        return TestData.save("bd_exrate_tree", "exctable", table, "orgcur", from, "cur", to, "enable", enable,
                "effectdate", Date.valueOf(effect), "expirydate", Date.valueOf(expiry));
    }

    private static Set<Long> ids(DynamicObject... records) {
        return Arrays.stream(records).map(r -> r.getLong("id")).collect(Collectors.toSet());
    }

    /**
     * Ids of the rows the quotecurr lookup lists for the current model state.
     */
    private static Set<Long> ids(FormView view) {
        return view.selectF7("quotecurr").stream().map(r -> r.getLong("id")).collect(Collectors.toSet());
    }
}
