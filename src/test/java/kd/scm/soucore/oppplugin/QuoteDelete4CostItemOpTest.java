/*
 * Checks that deleting a quote through its form operation also deletes the cost standard quote
 * bills pointing at it by quobillid. This happens only when the quote has enablecostitem set to 1.
 * Each test starts from an empty store, saves quotes and cost bills directly, runs delete, then
 * reloads to see what is left.
 */
package kd.scm.soucore.oppplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.TestData;

class QuoteDelete4CostItemOpTest {

    @BeforeEach
    void reset() {
        TestData.reset();
    }

    @Test
    void deletingAQuoteDeletesItsCostStandardQuoteBills() {
        DynamicObject quote = TestData.save("quo_quote", "enablecostitem", "1");
        DynamicObject other = TestData.save("quo_quote", "enablecostitem", "1");
        // Two bills for the deleted quote and one for the other, so the delete must filter by
        // quote id rather than remove every bill.
        costBill(quote);
        costBill(quote);
        DynamicObject kept = costBill(other);
        assertTrue(FormView.open("quo_quote", quote.getPkValue()).invokeOperation("delete").isSuccess());
        assertNull(BusinessDataServiceHelper.loadSingle(quote.getPkValue(), "quo_quote"));
        // The 1=1 filter counts every cost bill left; only the other quote's one remains.
        assertEquals(1, QueryServiceHelper.query("pbd_costquobill", "id", new QFilter[] {QFilter.of("1=1")}).size());
        assertNotNull(BusinessDataServiceHelper.loadSingle(kept.getPkValue(), "pbd_costquobill"));
    }

    @Test
    void costBillsStayWhenCostItemsAreOff() {
        DynamicObject quote = TestData.save("quo_quote", "enablecostitem", "0");
        DynamicObject kept = costBill(quote);
        assertTrue(FormView.open("quo_quote", quote.getPkValue()).invokeOperation("delete").isSuccess());
        assertNull(BusinessDataServiceHelper.loadSingle(quote.getPkValue(), "quo_quote"));
        assertNotNull(BusinessDataServiceHelper.loadSingle(kept.getPkValue(), "pbd_costquobill"));
    }

    private static DynamicObject costBill(DynamicObject quote) {
        return TestData.save("pbd_costquobill", "quobillid", quote.getPkValue());
    }
}
