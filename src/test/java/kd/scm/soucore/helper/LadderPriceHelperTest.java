/*
 * Tests LadderPriceHelper. createCompareLadderPrice copies tiers from source quote lines into the
 * matching rows of a comparison bill. matchPrice picks the tier whose range holds a quantity,
 * either from tier objects or from LadderPriceInfo values made by convertFromDynamicObject. Tiers
 * run from an exclusive lower bound to an inclusive upper one. The tax type chooses between price
 * and tax price.
 */
package kd.scm.soucore.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.TestData;
import kd.scm.soucore.entity.LadderPriceInfo;

class LadderPriceHelperTest {

    private DynamicObject unit;
    private DynamicObject curr;

    @BeforeEach
    void setUp() {
        TestData.reset();
        unit = TestData.save("bd_measureunits");
        curr = TestData.save("bd_currency", "enable", true);
    }

    private static BigDecimal d(String value) {
        return new BigDecimal(value);
    }

    /**
     * All tiers share the unit and currency created in setUp, so copied tiers can be checked
     * against them.
     */
    private void ladder(DynamicObject line, Object from, Object to, String price, String taxPrice) {
        TestData.set(line.getDynamicObjectCollection("laddersubentry").addNew(), "ladderqtyfrom", from, "ladderqtyto", to,
                "ladderprice", price, "laddertaxprice", taxPrice, "ladderunit", unit, "laddercurr", curr);
    }

    /**
     * Arguments come in pairs of entry status and maintainladder, one pair per line; each line's
     * tiers are added upper tier first.
     */
    private DynamicObject quote(String inquiryNo, DynamicObject supplier, String... lineStatusAndLadder) {
        DynamicObject quote = TestData.set(BusinessDataServiceHelper.newDynamicObject("sou_quote"),
                "inquiryno", inquiryNo, "supplier", supplier);
        for (int i = 0; i < lineStatusAndLadder.length; i += 2) {
            DynamicObject line = TestData.set(quote.getDynamicObjectCollection("materialentry").addNew(),
                    "entrystatus", lineStatusAndLadder[i], "maintainladder", lineStatusAndLadder[i + 1]);
            ladder(line, 100, 9999999999999L, "8", "9.04");
            ladder(line, 0, 100, "10", "11.30");
        }
        SaveServiceHelper.save(new DynamicObject[]{quote});
        return quote;
    }

    private static long lineId(DynamicObject quote, int row) {
        return quote.getDynamicObjectCollection("materialentry").get(row).getLong("id");
    }

    @Test
    void compareLaddersComeFromTheListedSuppliersLadderLines() {
        DynamicObject s1 = TestData.save("bd_supplier");
        DynamicObject s2 = TestData.save("bd_supplier");
        // q1 lines are A/1, B/1 and A/0, and q2 belongs to another inquiry number and supplier.
        DynamicObject q1 = quote("XJ-1", s1, "A", "1", "B", "1", "A", "0");
        DynamicObject q2 = quote("XJ-2", s2, "A", "1");
        DynamicObject compare = TestData.set(BusinessDataServiceHelper.newDynamicObject("test_fill_compare"), "inquiryno", "XJ-1");
        DynamicObjectCollection rows = compare.getDynamicObjectCollection("materialentry");
        for (int i = 0; i < 3; i++) {
            TestData.set(rows.addNew(), "srcentryid", lineId(q1, i), "supplier", s1);
        }
        TestData.set(rows.addNew(), "srcentryid", lineId(q2, 0), "supplier", s2);

        // Only the first compare row gets tiers; rows pointing at the status B line, the unflagged
        // line, and q2's line get none.
        LadderPriceHelper.createCompareLadderPrice(compare);

        DynamicObjectCollection tiers = rows.get(0).getDynamicObjectCollection("laddersubentry");
        assertEquals(2, tiers.size());
        DynamicObject first = tiers.get(0);
        DynamicObject second = tiers.get(1);
        // Tiers come out ordered by lower bound and renumbered 1 and 2, although the 0–100 tier
        // was added second.
        assertEquals(1, first.getInt("seq"));
        assertEquals(0, first.getBigDecimal("ladderqtyfrom").signum());
        assertEquals(0, d("100").compareTo(first.getBigDecimal("ladderqtyto")));
        assertEquals(0, d("10").compareTo(first.getBigDecimal("ladderprice")));
        assertEquals(0, d("11.30").compareTo(first.getBigDecimal("laddertaxprice")));
        assertEquals(unit.getLong("id"), first.getLong("ladderunit_id"));
        assertEquals(curr.getLong("id"), first.getLong("laddercurr_id"));
        assertEquals(2, second.getInt("seq"));
        assertEquals(0, d("100").compareTo(second.getBigDecimal("ladderqtyfrom")));
        assertEquals(0, d("9999999999999").compareTo(second.getBigDecimal("ladderqtyto")));
        assertEquals(0, d("9.04").compareTo(second.getBigDecimal("laddertaxprice")));
        for (int i = 1; i < 4; i++) {
            assertTrue(rows.get(i).getDynamicObjectCollection("laddersubentry").isEmpty(), "row " + i);
        }
    }

    @Test
    void matchPriceTakesTheTierWhoseFromToRangeHoldsTheQuantity() {
        DynamicObject line = BusinessDataServiceHelper.newDynamicObject("quo_quote").getDynamicObjectCollection("materialentry").addNew();
        ladder(line, 0, 100, "10", "11.30");
        ladder(line, 100, 1000, "8", "9.04");
        DynamicObjectCollection tiers = line.getDynamicObjectCollection("laddersubentry");
        // Tax type "2" returns the price; 100 is the inclusive upper bound of the first tier, so
        // 10.
        assertEquals(0, d("10").compareTo(LadderPriceHelper.matchPrice(tiers, "2", d("100"))));
        // Tax type "1" returns the tax price; 100.5 falls in 100–1000, giving 9.04, and a null tax
        // type also returns the tax price.
        assertEquals(0, d("9.04").compareTo(LadderPriceHelper.matchPrice(tiers, "1", d("100.5"))));
        assertEquals(0, d("11.30").compareTo(LadderPriceHelper.matchPrice(tiers, null, d("1"))));
        // Zero matches no tier because lower bounds are exclusive, and 1001 is past the last tier,
        // so both return zero.
        assertEquals(0, LadderPriceHelper.matchPrice(tiers, "2", BigDecimal.ZERO).signum());
        assertEquals(0, LadderPriceHelper.matchPrice(tiers, "2", d("1001")).signum());

        List<LadderPriceInfo> infos = new ArrayList<>();
        tiers.forEach(tier -> infos.add(LadderPriceHelper.convertFromDynamicObject(tier)));
        assertEquals(0, d("10").compareTo(LadderPriceHelper.matchPrice(infos, "2", d("100"))));
        // The LadderPriceInfo overload matches the same way; tax type "3" also returns the tax
        // price.
        assertEquals(0, d("9.04").compareTo(LadderPriceHelper.matchPrice(infos, "3", d("101"))));
        assertEquals(0, LadderPriceHelper.matchPrice(infos, "1", BigDecimal.ZERO).signum());
        assertEquals(0, LadderPriceHelper.matchPrice(infos, "1", d("1001")).signum());
    }
}
