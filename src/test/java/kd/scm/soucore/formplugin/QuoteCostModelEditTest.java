package kd.scm.soucore.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.OperationColumn;
import kd.bos.form.operatecol.OperationColItem;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.TestData;
import kd.scm.common.costmodel.CostQuoteBillInfo;

class QuoteCostModelEditTest {
    private DynamicObject supplier;
    private DynamicObject model1;
    private DynamicObject quote;

    @BeforeEach
    void setUp() {
        TestData.reset();
        supplier = TestData.save("bd_supplier", "name", "S1");
        model1 = TestData.save("pbd_costmodel");
        DynamicObject cny = TestData.save("bd_currency", "priceprecision", 2);
        quote = TestData.set(BusinessDataServiceHelper.newDynamicObject("quo_quote"), "supplier", supplier, "turns", "1",
                "turnscount", "1", "taxtype", "2", "openladder", "1", "enablecostitem", "1", "billstatus", "A");
        // srcbillid 500 and srcentryid 501 are the keys a cost quote bill built by costBill is
        // matched on.
        DynamicObject line = add(quote, "materialentry", "costmodel", model1, "quoturns", "1", "srcbillid", 500,
                "srcentryid", 501, "qty", 50, "taxrate", 13, "quotecurr", cny);
        add(line, "laddersubentry", "ladderqtyfrom", 0, "ladderqtyto", 100);
        // The second ladder starts at 100, above this line's quantity of 50.
        add(line, "laddersubentry", "ladderqtyfrom", 100, "ladderqtyto", 9999999999999L);
        add(quote, "materialentry", "quoturns", "1", "srcentryid", 502);
        add(quote, "materialentry", "costmodel", model1, "quoturns", "0", "srcentryid", 503);
    }

    @Test
    void costStructureQuoteWritesReturnedPricesToLinesAndLadders() {
        // A fourth line (row 3) with the same model and currency, so the cost quotation form
        // receives two eligible lines.
        DynamicObject line = add(quote, "materialentry", "costmodel", model1, "quoturns", "1", "srcentryid", 504, "qty", 10,
                "taxrate", 13, "quotecurr", quote.getDynamicObjectCollection("materialentry").get(0).get("quotecurr"));
        add(line, "laddersubentry", "ladderqtyfrom", 0, "ladderqtyto", 100);
        FormView view = open();
        OperationColumn column = view.getControl("operationcolumnap");
        OperationColItem costmode = item(column, 0);
        assertTrue(costmode.isVisible());
        assertFalse(costmode.isLocked());
        assertEquals("#FB2323", costmode.getForeColor());
        // Row 1 has no cost model and row 2 has quoturns 0, so both hide and lock the costmode
        // item.
        for (int row : new int[] {1, 2}) {
            assertFalse(item(column, row).isVisible(), "row " + row);
            assertTrue(item(column, row).isLocked(), "row " + row);
        }
        EntryGrid grid = view.getControl("materialentry");
        assertEquals(Boolean.TRUE, grid.isOperateItemVisible("operationcolumnap", 0, "costitem"));
        assertEquals(Boolean.FALSE, grid.isOperateItemVisible("operationcolumnap", 1, "costitem"));
        assertFalse(view.isEnabled("price", 0), "priced by its cost structure");
        assertTrue(view.isEnabled("price", 1), "a line without cost model keeps its price editable");

        assertTrue(view.invokeOperation("costmode").isSuccess());
        FormShowParameter form = view.getShownForms().get(0);
        assertEquals("pbd_supcostquotation", form.getFormId());
        assertEquals(String.valueOf(model1.getLong("id")), form.getCustomParam("costmodelid"));
        assertEquals(false, form.getCustomParam("isonlyview"));
        List<CostQuoteBillInfo> infos = form.getCustomParam("billinfos");
        DynamicObjectCollection lines = view.getModel().getEntryEntity("materialentry");
        // Only rows 0 and 3 qualify; row 2 is left out by its quoturns of 0.
        assertEquals(2, infos.size());
        assertEquals(lines.get(0).getString("id"), infos.get(0).getEntryid());
        assertEquals(supplier.getLong("id"), infos.get(0).getSupplier());

        // Closing returns prices keyed by entry id: 20 for row 0 and 7.5 for row 3.
        view.closeForm(form, Map.of(infos.get(0).getEntryid(), new BigDecimal("20"), infos.get(1).getEntryid(), new BigDecimal("7.5")));
        assertEquals(new BigDecimal("20"), lines.get(0).getBigDecimal("price"));
        assertTrue(lines.get(0).getBoolean("maintaincostlist"));
        DynamicObjectCollection ladders = lines.get(0).getDynamicObjectCollection("laddersubentry");
        assertEquals(new BigDecimal("20"), ladders.get(0).getBigDecimal("ladderprice"));
        // Tax price follows from rate 13 at the currency's precision of 2: 20 × 1.13 = 22.60.
        assertEquals(new BigDecimal("22.60"), ladders.get(0).getBigDecimal("laddertaxprice"));
        // Only the first ladder of row 0 is priced; the second stays zero.
        assertEquals(BigDecimal.ZERO, ladders.get(1).getBigDecimal("ladderprice"));
        DynamicObject ladder = lines.get(3).getDynamicObjectCollection("laddersubentry").get(0);
        assertEquals(new BigDecimal("7.5"), ladder.getBigDecimal("ladderprice"));
        // 7.5 × 1.13 = 8.475, stored as 8.48.
        assertEquals(new BigDecimal("8.48"), ladder.getBigDecimal("laddertaxprice"), "each line's ladder gets its own price");
        // Once a cost list is kept, the item's colour changes from #FB2323.
        assertEquals("#276FF5", item(column, 0).getForeColor());
    }

    @Test
    void costmodeRefusedOnAnUnsavedBillOrMixedCostModels() {
        FormView unsaved = FormView.open("quo_quote");
        unsaved.getModel().setValue("supplier", supplier);
        assertFalse(unsaved.invokeOperation("costmode").isSuccess());
        assertEquals(List.of("请先保存单据。"), unsaved.getMessages());
        assertTrue(unsaved.getShownForms().isEmpty());

        // Row 1 now carries a second cost model, so rows 0 and 1 differ.
        quote.getDynamicObjectCollection("materialentry").get(1).set("costmodel", TestData.save("pbd_costmodel"));
        FormView view = open();
        // With no row selected the check sees both models and refuses.
        assertFalse(view.invokeOperation("costmode").isSuccess());
        assertEquals(List.of("选择的数据中存在不同的成本模型，请重新选择。"), view.getMessages());
        assertTrue(view.getShownForms().isEmpty());
        // Selecting row 0 alone leaves a single model, so the operation proceeds.
        view.selectRow("materialentry", 0);
        assertTrue(view.invokeOperation("costmode").isSuccess());
        assertEquals("pbd_supcostquotation", view.getShownForms().get(0).getFormId());
    }

    @Test
    void showCostPriceOpensTheMatchedCostQuoteBills() {
        FormView view = open();
        // Only this bill matches both the supplier and turn 1; the other two differ in supplier or
        // in turn.
        DynamicObject match = costBill(supplier, 1);
        costBill(TestData.save("bd_supplier"), 1);
        costBill(supplier, 2);
        assertTrue(view.invokeOperation("showcostprice").isSuccess());
        FormShowParameter form = view.getShownForms().get(0);
        assertEquals("pbd_showquotation", form.getFormId());
        assertEquals(quote.getPkValue(), form.getCustomParam("billid"));
        assertEquals(List.of(match.getLong("id")), form.getCustomParam("costbillids"));
        assertEquals(String.valueOf(model1.getLong("id")), form.getCustomParam("costmodelid"));

        // Without a supplier no cost bill matches, so the operation shows this refusal and opens
        // no second form.
        view.getModel().setValue("supplier", null);
        view.invokeOperation("showcostprice");
        assertEquals(List.of("选择的数据未设置成本模型，不能按照成本明细报价，请重新选择。"), view.getMessages());
        assertEquals(1, view.getShownForms().size());
    }

    private DynamicObject costBill(DynamicObject billSupplier, int turns) {
        DynamicObject bill = TestData.set(BusinessDataServiceHelper.newDynamicObject("pbd_costquobill"), "srcbillid", 500,
                "supplier", billSupplier, "turns", turns, "costmodel", model1, "quobillid", quote.getPkValue());
        add(bill, "entryentity", "srcbillentryid", "501");
        SaveServiceHelper.save(new DynamicObject[] {bill});
        return bill;
    }

    private FormView open() {
        SaveServiceHelper.save(new DynamicObject[] {quote});
        return FormView.open("quo_quote", quote.getPkValue());
    }

    private static OperationColItem item(OperationColumn column, int row) {
        // get() throws when the row has no costmode item, failing the test instead of returning
        // null.
        return column.getItems(row).stream().filter(i -> "costmode".equals(i.getOperationKey())).findFirst().get();
    }

    private static DynamicObject add(DynamicObject parent, String entry, Object... values) {
        return TestData.set(parent.getDynamicObjectCollection(entry).addNew(), values);
    }
}
