/*
 * Tests BidInfoHelper.dealRangeInfo, which folds quote lines one at a time into two maps kept
 * across calls, and sortSupplierQuoteRangeInfo, which orders one material's supplier prices by a
 * trend code. The tax type picks the price field: "1" reads quotetaxprice and "2" reads
 * quoteprice.
 */
package kd.scm.soucore.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.TestData;

class BidInfoHelperTest {

    /**
     * Material row id to price, shared across every dealRangeInfo call of a test.
     */
    private final Map<Long, BigDecimal> newest = new HashMap<>();
    /**
     * Material row id to supplier key to price; the supplier key is the id as a string.
     */
    private final Map<Long, Map<String, BigDecimal>> suppliers = new HashMap<>();

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    /** Quote lines: material, supplier, price, tax price. */
    private void dealRange(String taxType, long[]... lines) {
        DynamicObject bill = TestData.save("test_bid_bill", "taxtype", taxType);
        for (long[] line : lines) {
            TestData.set(bill.getDynamicObjectCollection("quoentry").addNew(), "materialrowid", line[0],
                    "quotesupplier_id", line[1], "quoteprice", line[2], "quotetaxprice", line[3]);
        }
        for (DynamicObject quote : bill.getDynamicObjectCollection("quoentry")) {
            BidInfoHelper.dealRangeInfo(newest, suppliers, quote, taxType);
        }
    }

    /**
     * Copies the material's entries into a list, sorts it in place and returns its text for
     * comparison.
     */
    private String sorted(long material, String trend) {
        List<Map.Entry<String, BigDecimal>> range = new ArrayList<>(suppliers.get(material).entrySet());
        BidInfoHelper.sortSupplierQuoteRangeInfo(range, trend);
        return range.toString();
    }

    @Test
    void rangeKeepsFirstPricesAndSortsThem() {
        // Supplier 1 quotes material 100 twice; only its first tax price (10) is kept, and newest
        // for 100 is the first line's 10.
        dealRange("1", new long[]{100, 1, 9, 10}, new long[]{100, 2, 8, 10}, new long[]{100, 3, 4, 5},
                new long[]{100, 1, 3, 4}, new long[]{200, 2, 6, 7});
        assertEquals(Map.of(100L, BigDecimal.valueOf(10), 200L, BigDecimal.valueOf(7)), newest);
        assertEquals("{1=10, 2=10, 3=5}", suppliers.get(100L).toString());
        assertEquals("{2=7}", suppliers.get(200L).toString());
        // Trend "1" sorts ascending and "3" descending; the tie between suppliers 1 and 2 at 10
        // comes out as 2 before 1 in both.
        assertEquals("[3=5, 2=10, 1=10]", sorted(100L, "1"));
        assertEquals("[2=10, 1=10, 3=5]", sorted(100L, "3"));
    }

    @Test
    void rangeReadsPriceWhenTaxTypeIs2() {
        // Tax type "2" reads quoteprice, so material 100 records 9 from the first line.
        dealRange("2", new long[]{100, 1, 9, 10}, new long[]{100, 2, 8, 10});
        assertEquals(BigDecimal.valueOf(9), newest.get(100L));
        assertEquals("{1=9, 2=8}", suppliers.get(100L).toString());
    }
}
