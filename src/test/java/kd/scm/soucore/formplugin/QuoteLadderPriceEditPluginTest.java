/*
 * Exercises the quote form's ladder (tiered) price handling through a FormView opened on a saved
 * quo_quote. setUp builds a tax type "2" quote whose first material line has a unit, a currency
 * with price precision 2, a 13% tax rate and an inquiry quantity of 50. Each test attaches tiers
 * with ladder(), saves and opens the form with open(), and then edits fields through the model. It
 * then checks recomputed tier and line prices, which fields are enabled, the maintainladder flag,
 * and the confirm and tip messages the form raises.
 */
package kd.scm.soucore.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.TestData;

class QuoteLadderPriceEditPluginTest {
    /**
     * Upper bound of an open-ended last tier; a tier the form appends after the last one is
     * expected to end at this value.
     */
    private static final long MAX = 9999999999999L;
    private DynamicObject cny;
    private DynamicObject pcs;
    private DynamicObject quote;
    private DynamicObject line;

    @BeforeEach
    void setUp() {
        TestData.reset();
        cny = TestData.save("bd_currency", "priceprecision", 2);
        pcs = TestData.save("bd_measureunits");
        quote = TestData.set(BusinessDataServiceHelper.newDynamicObject("quo_quote"), "taxtype", "2");
        // Inquiry quantity 50 falls in the 0–100 tier, so that tier's price is the one copied to
        // the line.
        line = add(quote, "materialentry", "unit", pcs, "quotecurr", cny, "taxrate", 13, "inquiryqty", 50);
    }

    @Test
    void ladderLinesLockTheirPricesAndALadderPriceEditRecomputesThem() {
        // Both tiers start unpriced, so the first price edit below leaves maintainladder at "0".
        ladder(line, 0, 100, 0);
        ladder(line, 100, MAX, 0);
        // A second line without tiers, used as the control row whose price and amount fields stay
        // editable.
        add(quote, "materialentry", "unit", pcs);
        FormView view = open();
        // Row 0 has tiers, so its price and amount fields are locked; row 1 has none and stays
        // open.
        for (String field : List.of("price", "taxprice", "amount", "taxamount")) {
            assertFalse(view.isEnabled(field, 0), field);
            assertTrue(view.isEnabled(field, 1), field);
        }
        // Selecting material row 0 makes the ladderprice row index below refer to that line's
        // tiers.
        view.selectRow("materialentry", 0);
        view.getModel().setValue("ladderprice", new BigDecimal("10"), 0);
        DynamicObject row = view.getModel().getEntryEntity("materialentry").get(0);
        DynamicObjectCollection ladders = row.getDynamicObjectCollection("laddersubentry");
        // Tax price is derived at precision 2: 10 × 1.13 = 11.30.
        assertEquals(new BigDecimal("11.30"), ladders.get(0).getBigDecimal("laddertaxprice"));
        // Quantity 50 matches tier 1, so the line price follows the tier-1 edit.
        assertEquals(new BigDecimal("10"), row.getBigDecimal("price"));
        assertEquals("0", row.getString("maintainladder"), "tier 2 has no price yet");
        view.getModel().setValue("ladderprice", new BigDecimal("8"), 1);
        // 8 × 1.13 = 9.04; the line price stays 10 because quantity 50 is still in tier 1.
        assertEquals(new BigDecimal("9.04"), ladders.get(1).getBigDecimal("laddertaxprice"));
        assertEquals(new BigDecimal("10"), row.getBigDecimal("price"));
        // maintainladder turns "1" only once every tier has a price.
        assertEquals("1", row.getString("maintainladder"));
    }

    @Test
    void lineTaxRateQuoteCurrencyAndTaxTypeSwitchesReworkTheLadders() {
        // A second currency with the same precision, used only as the switch target.
        DynamicObject usd = TestData.save("bd_currency", "priceprecision", 2);
        DynamicObject line2 = add(quote, "materialentry", "unit", pcs, "quotecurr", cny, "taxrate", 13, "inquiryqty", 50);
        // Both lines get tiers priced 10 and 8 with no tax price, so a recomputation is visible as
        // a nonzero laddertaxprice.
        for (DynamicObject row : List.of(line, line2)) {
            TestData.set(ladder(row, 0, 100, 10), "laddercurr", cny);
            TestData.set(ladder(row, 100, MAX, 8), "laddercurr", cny);
        }
        FormView view = open();
        IDataModel model = view.getModel();
        DynamicObjectCollection lines = model.getEntryEntity("materialentry");
        model.setValue("taxrate", new BigDecimal("9"), 1);
        assertEquals(new BigDecimal("10.90"), lines.get(1).getDynamicObjectCollection("laddersubentry").get(0).getBigDecimal("laddertaxprice"));
        assertEquals(0, lines.get(0).getDynamicObjectCollection("laddersubentry").get(0).getBigDecimal("laddertaxprice").signum(),
                "the selected line's ladders stay as they were");
        model.setValue("quotecurr", usd, 1);
        for (DynamicObject ladder : lines.get(1).getDynamicObjectCollection("laddersubentry")) {
            assertEquals(usd.getLong("id"), ladder.getLong("laddercurr_id"));
            assertEquals(0, ladder.getBigDecimal("ladderprice").signum());
        }
        assertEquals(new BigDecimal("10"), lines.get(0).getDynamicObjectCollection("laddersubentry").get(0).getBigDecimal("ladderprice"));
        // A header tax type switch clears price and tax price on every tier of every line, but the
        // tier currency is kept.
        model.setValue("taxtype", "1");
        for (DynamicObject row : lines) {
            for (DynamicObject ladder : row.getDynamicObjectCollection("laddersubentry")) {
                assertEquals(0, ladder.getBigDecimal("ladderprice").signum());
                assertEquals(0, ladder.getBigDecimal("laddertaxprice").signum());
            }
        }
        assertEquals(cny.getLong("id"), lines.get(0).getDynamicObjectCollection("laddersubentry").get(0).getLong("laddercurr_id"));
        // A quote opened without a key has no lines; the tax type switch must still complete.
        FormView empty = FormView.open("quo_quote");
        empty.getModel().setValue("taxtype", "1");
        assertEquals("1", empty.getModel().getValue("taxtype"), "no lines, no throw");
    }

    @Test
    void ladderTaxPriceEditWhenTaxIncluded() {
        // Tax type "1" makes the tax price the input, so the price is derived from it.
        quote.set("taxtype", "1");
        ladder(line, 0, MAX, 0);
        FormView view = open();
        // 113 / 1.13 = 100.00 for the single 0–MAX tier; the line tax price takes 113 because
        // quantity 50 falls in that tier.
        view.getModel().setValue("laddertaxprice", new BigDecimal("113"), 0);
        DynamicObject row = view.getModel().getEntryEntity("materialentry").get(0);
        assertEquals(new BigDecimal("100.00"), row.getDynamicObjectCollection("laddersubentry").get(0).getBigDecimal("ladderprice"));
        assertEquals(new BigDecimal("113"), row.getBigDecimal("taxprice"));
    }

    @Test
    void ladderPriceOrderWarningAndItsAnswer() {
        // Tier prices should not rise as quantity grows; tier 1 holds 10, and the others start at
        // zero.
        ladder(line, 0, 100, 10);
        ladder(line, 100, 500, 0);
        ladder(line, 500, MAX, 0);
        FormView view = open();
        IDataModel model = view.getModel();
        // 12 exceeds tier 1's 10, raising the first confirm warning.
        model.setValue("ladderprice", new BigDecimal("12"), 1);
        assertEquals(List.of("第2行价格高于数量更少的第1行，请修改。"), view.getConfirmMessages());
        // While a warning is unanswered, further edits add no new message.
        model.setValue("ladderprice", new BigDecimal("13"), 1);
        assertEquals(1, view.getConfirmMessages().size(), "no new warning until the first is answered");
        // After the answer, checks run again; tier 3 at 6 is below tier 2's 13, so that edit
        // raises nothing.
        view.answerConfirm(MessageBoxResult.Cancel);
        model.setValue("ladderprice", new BigDecimal("6"), 2);
        // Tier 2 at 4 is now below tier 3's 6, so the second warning is raised against the
        // larger-quantity neighbour.
        model.setValue("ladderprice", new BigDecimal("4"), 1);
        assertEquals(List.of("第2行价格高于数量更少的第1行，请修改。", "第2行价格低于数量更多的第3行，请修改。"), view.getConfirmMessages());
    }

    @Test
    void ladderQtyToCascadesAndTheLastTierStaysOpenEnded() {
        // Tier 1 carries only a unit; tier 2 carries unit and currency, which a newly appended
        // tier copies.
        ladder(line, 0, 100, 0).set("ladderunit", pcs);
        TestData.set(ladder(line, 100, 500, 0), "ladderunit", pcs, "laddercurr", cny);
        FormView view = open();
        IDataModel model = view.getModel();
        // Read through the model, this is the current line's tier collection, which the edits
        // below change in place.
        DynamicObjectCollection ladders = model.getEntryEntity("laddersubentry");
        // Raising tier 1's upper bound to 200 moves tier 2's lower bound to 200 without adding a
        // tier.
        model.setValue("ladderqtyto", new BigDecimal("200"), 0);
        assertEquals(new BigDecimal("200"), ladders.get(1).getBigDecimal("ladderqtyfrom"));
        assertEquals(2, ladders.size());
        // Editing the last tier's upper bound appends tier 3 starting at 1000 and ending at MAX,
        // with tier 2's unit and currency.
        model.setValue("ladderqtyto", new BigDecimal("1000"), 1);
        assertEquals(3, ladders.size());
        DynamicObject last = ladders.get(2);
        assertEquals(new BigDecimal("1000"), last.getBigDecimal("ladderqtyfrom"));
        assertEquals(BigDecimal.valueOf(MAX), last.getBigDecimal("ladderqtyto"));
        assertEquals(pcs.getLong("id"), last.getLong("ladderunit_id"));
        assertEquals(cny.getLong("id"), last.getLong("laddercurr_id"));
        // 150 is below tier 2's lower bound of 200, so the edit is refused with a tip and tier 2's
        // upper bound then reads MAX.
        model.setValue("ladderqtyto", new BigDecimal("150"), 1);
        assertEquals(List.of("阶梯2：“阶梯数量至“应大于”阶梯数量从”。"), view.getTipNotifications());
        assertEquals(BigDecimal.valueOf(MAX), ladders.get(1).getBigDecimal("ladderqtyto"));
    }

    @Test
    void ladderRowsAddedAndDeleted() {
        // The line starts flagged as fully priced with its single priced tier.
        line.set("maintainladder", "1");
        ladder(line, 0, 100, 10);
        FormView view = open();
        DynamicObject row = view.getModel().getEntryEntity("materialentry").get(0);
        DynamicObjectCollection ladders = row.getDynamicObjectCollection("laddersubentry");
        // The new tier starts at the previous tier's upper bound (100) and takes the line's unit
        // and quote currency.
        assertTrue(view.clickToolbarItem("ladderbarap", "newladder"));
        assertEquals(2, ladders.size());
        assertEquals(new BigDecimal("100"), ladders.get(1).getBigDecimal("ladderqtyfrom"));
        assertEquals(pcs.getLong("id"), ladders.get(1).getLong("ladderunit_id"));
        assertEquals(cny.getLong("id"), ladders.get(1).getLong("laddercurr_id"));
        // An unpriced tier clears the flag.
        assertEquals("0", row.getString("maintainladder"), "the new tier is not filled in yet");
        // Deleting the unpriced tier restores the flag; deleting the last tier clears it because
        // no tiers remain.
        view.deleteEntryRow("laddersubentry", 1);
        assertEquals("1", row.getString("maintainladder"));
        view.deleteEntryRow("laddersubentry", 0);
        assertEquals("0", row.getString("maintainladder"));
    }

    @Test
    void newLadderRefusedOnABadLadderOrWithoutAUnit() {
        // A first tier starting at 50 rather than 0 makes the line's ladder invalid for appending.
        ladder(line, 50, 100, 10);
        // A line with no unit, used for the unit check.
        add(quote, "materialentry");
        FormView view = open();
        assertFalse(view.clickToolbarItem("ladderbarap", "newladder"));
        assertEquals(List.of("第1行-阶梯1：阶梯数量从必须为0。"), view.getTipNotifications());
        assertEquals(1, view.getModel().getEntryEntity("laddersubentry").size());
        // Selecting the unit-less line makes the refusal come from the missing unit, as a message
        // rather than a tip.
        view.selectRow("materialentry", 1);
        assertFalse(view.clickToolbarItem("ladderbarap", "newladder"));
        assertEquals(List.of("请先选择计量单位。"), view.getMessages());
        assertEquals(0, view.getModel().getEntryEntity("laddersubentry").size());
    }

    /**
     * The quote must be saved first so it has a primary key to open the form with; tiers added
     * before this are saved with it.
     */
    private FormView open() {
        SaveServiceHelper.save(new DynamicObject[] {quote});
        return FormView.open("quo_quote", quote.getPkValue());
    }

    /**
     * Appends a row to the named entry collection and sets field/value pairs on it, returning the
     * row for further changes.
     */
    private static DynamicObject add(DynamicObject parent, String entry, Object... values) {
        return TestData.set(parent.getDynamicObjectCollection(entry).addNew(), values);
    }

    /**
     * A tier covering from–to with the given price and no tax price.
     */
    private static DynamicObject ladder(DynamicObject row, long from, long to, int price) {
        return add(row, "laddersubentry", "ladderqtyfrom", from, "ladderqtyto", to, "ladderprice", price);
    }
}
