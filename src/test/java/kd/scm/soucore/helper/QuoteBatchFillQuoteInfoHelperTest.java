/*
 * Exercises the quote helper that copies one priced material line onto the other lines with the
 * same material and unit. Each test builds and saves a quote with six lines, then opens it in a
 * form view. It selects rows in the material grid and asks the helper to validate the selection. A
 * successful check returns batch info naming the reference row and the target rows. That info,
 * with the property list the helper collects from the reference row, is then handed to the fill
 * step.
 */
package kd.scm.soucore.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.FormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.TestData;
import kd.scm.soucore.entity.QuoteMaterialBatchInfo;
import kd.scm.soucore.entity.ValidateInfo;

class QuoteBatchFillQuoteInfoHelperTest {

    private FormView view;
    private EntryGrid grid;
    /**
     * The enabled 13% tax rate record; priced lines point at it through taxrateid, and the fill is
     * expected to copy its id.
     */
    private DynamicObject taxRate;
    private DynamicObject material;
    private DynamicObject unit;

    /**
     * Lines: 0 the reference (m1, u1), 1 the same material (m1, u1), 2 another unit (m1, u2),
     * 3 a material of its own, 4 no material, 5 a tax price derived back from an edited amount.
     */
    @BeforeEach
    void setUp() {
        // Starts each test from an empty store.
        TestData.reset();
        taxRate = TestData.save("bd_taxrate", "taxrate", 13, "enable", true);
        material = TestData.save("bd_material");
        unit = TestData.save("bd_measureunits");
        // Tax type 1 and turns 1; every line below gets newestturns 1, equal to the quote's turns.
        DynamicObject quote = TestData.set(BusinessDataServiceHelper.newDynamicObject("quo_quote"), "taxtype", "1", "turns", "1");
        DynamicObjectCollection lines = quote.getDynamicObjectCollection("materialentry");
        line(lines, material, unit, 10, "113", "1000.00");
        line(lines, material, unit, 5, "0", "0");
        line(lines, material, TestData.save("bd_measureunits"), 5, "0", "0");
        line(lines, TestData.save("bd_material"), unit, 5, "0", "0");
        line(lines, null, unit, 5, "0", "0");
        // At qty 10 and price 100 the amount would be 1000, but it is 990, so this price reads as
        // worked back from an edited amount and selecting it is refused.
        line(lines, TestData.save("bd_material"), unit, 10, "113", "990.00");
        // Saved before opening, since the form view loads the quote from the store by its key.
        SaveServiceHelper.save(new DynamicObject[]{quote});
        view = FormView.open("quo_quote", quote.getPkValue());
        grid = view.getControl("materialentry");
    }

    private void line(DynamicObjectCollection lines, DynamicObject lineMaterial, DynamicObject lineUnit, int qty,
                      String taxPrice, String amount) {
        // A tax price of "0" marks an unpriced line, whose price, tax rate, rate record, tax and
        // tax amount are then all zero or empty.
        boolean priced = !"0".equals(taxPrice);
        TestData.set(lines.addNew(), "material", lineMaterial, "unit", lineUnit, "qty", qty, "newestturns", "1",
                "taxprice", taxPrice, "price", priced ? "100" : "0", "taxrate", priced ? 13 : 0,
                "taxrateid", priced ? taxRate : null, "amount", amount,
                "tax", priced ? "130.00" : "0", "taxamount", priced ? "1130.00" : "0");
    }

    private ValidateInfo<QuoteMaterialBatchInfo> validate(int... rows) {
        // The selection must be made first, because the helper is given the grid and reads the
        // selected rows from it.
        grid.selectRows(rows);
        return QuoteBatchFillQuoteInfoHelper.validateBatchFillQuoteInfo(view.getModel(), grid, "materialentry");
    }

    private DynamicObject row(int index) {
        return view.getModel().getEntryEntity("materialentry").get(index);
    }

    @Test
    void referenceQuoteFillsTheSameMaterialLines() {
        view.getModel().getDataEntity(true).set("enablemodify", true);
        for (int index : new int[]{0, 1}) {
            DynamicObjectCollection ladders = row(index).getDynamicObjectCollection("laddersubentry");
            TestData.set(ladders.addNew(), "ladderqtyfrom", 0, "ladderqtyto", 100, "laddertaxprice", 113 - index);
            TestData.set(ladders.addNew(), "ladderqtyfrom", 100, "ladderqtyto", 9999999999999L, "laddertaxprice", 100);
        }
        // Same values at a scale of four; the reference still passes, so amounts are compared by
        // value, and 10 × 100 = 1000 matches the amount.
        TestData.set(row(0), "amount", "1000.0000", "taxamount", "1130.0000");
        ValidateInfo<QuoteMaterialBatchInfo> result = validate(0);
        assertTrue(result.isSuccess(), String.valueOf(result.getMessage()));
        QuoteMaterialBatchInfo batchInfo = result.getData();
        assertEquals(new HashSet<>(Arrays.asList(row(0).getString("id"), row(1).getString("id"))),
                batchInfo.getQuoteMaterialBatchInfoMap().keySet());

        List<IDataEntityProperty> properties = QuoteBatchFillQuoteInfoHelper.collectBatchFillQuoteInfoProperties(batchInfo.getReferenceRow(), true);
        // Amount, tax and tax amount are not among the properties copied.
        assertEquals(new HashSet<>(Arrays.asList("material", "unit", "qty", "price", "taxprice", "taxrate", "taxrateid")),
                properties.stream().map(IDataEntityProperty::getName).collect(Collectors.toSet()));
        QuoteBatchFillQuoteInfoHelper.batchFillQuoteInfo(view.getModel(), properties, "materialentry", batchInfo, "");

        DynamicObject filled = row(1);
        assertEquals(0, new BigDecimal("100").compareTo(filled.getBigDecimal("price")));
        assertEquals(0, new BigDecimal("113").compareTo(filled.getBigDecimal("taxprice")));
        assertEquals(0, new BigDecimal("13").compareTo(filled.getBigDecimal("taxrate")));
        assertEquals(taxRate.getLong("id"), filled.getLong("taxrateid_id"));
        assertEquals(0, new BigDecimal("5").compareTo(filled.getBigDecimal("qty")));
        assertEquals(material.getLong("id"), filled.getLong("material_id"));
        assertEquals(unit.getLong("id"), filled.getLong("unit_id"));
        Set<DynamicObject> ladders = Collections.newSetFromMap(new IdentityHashMap<>());
        ladders.addAll(row(0).getDynamicObjectCollection("laddersubentry"));
        ladders.addAll(filled.getDynamicObjectCollection("laddersubentry"));
        // An identity set counts objects, not equal values, so ladder rows shared between the two
        // lines would leave fewer than four.
        assertEquals(4, ladders.size(), "each line holds ladder rows of its own");
        assertEquals(0, new BigDecimal("113").compareTo(filled.getDynamicObjectCollection("laddersubentry").get(0).getBigDecimal("laddertaxprice")));
        assertEquals(0, row(2).getBigDecimal("price").signum());
        assertEquals(0, row(3).getBigDecimal("price").signum());
    }

    @Test
    void batchFillIsRefusedWithTheReason() {
        String[][] cases = {
                {"", "请选择一条数据进行操作。"},
                {"0,1", "请选择一条数据进行操作。"},
                {"5", "由金额反算得出的价格不能批量填充。"},
                {"4", "未识别到物料编码，不能执行此操作。"},
                {"3", "未识别到相同物料，不能执行此操作。"}};
        for (String[] refused : cases) {
            // "".split(",") yields one empty element that parseInt would reject, so an empty case
            // maps straight to an empty selection.
            int[] rows = refused[0].isEmpty() ? new int[0]
                    : Arrays.stream(refused[0].split(",")).mapToInt(Integer::parseInt).toArray();
            ValidateInfo<QuoteMaterialBatchInfo> result = validate(rows);
            assertFalse(result.isSuccess(), refused[0]);
            // The message is compared as a whole list, so each refusal must report exactly one
            // reason.
            assertEquals(List.of(refused[1]), result.getMessage(), refused[0]);
        }
    }
}
