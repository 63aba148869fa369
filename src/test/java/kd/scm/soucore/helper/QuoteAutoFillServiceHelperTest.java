/*
 * Tests QuoteAutoFillServiceHelper.autoFillLastPriceMap, which fills a supplier's turn-2 quote for
 * inquiry XJ-1 from that supplier's earlier quote lines. Lines match by source entry id. setUp
 * creates two currencies, an exchange table with rate 7 from the second to the first, 13% and 6%
 * tax rates, and a supplier defaulting to 6%. Filled lines take tax, price, currency, rate and
 * tiers from the earlier line, and the header sums are converted into the quote currency. Lines
 * without a usable source are left as they were or given defaults.
 */
package kd.scm.soucore.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.TestData;

class QuoteAutoFillServiceHelperTest {

    /**
     * Inquiry XJ-1 mapped to "1", which turns filling on for the quotes below.
     */
    private static final Map<String, String> AUTO_FILL = Collections.singletonMap("XJ-1", "1");

    private DynamicObject cny;
    private DynamicObject usd;
    private DynamicObject table;
    private DynamicObject tax13;
    private DynamicObject tax6;
    private DynamicObject supplier;

    @BeforeEach
    void setUp() {
        TestData.reset();
        cny = currency(true);
        usd = currency(true);
        table = TestData.save("bd_exratetable");
        TestData.save("bd_exrate_tree", "exctable", table, "orgcur", usd, "cur", cny, "excval", 7,
                "effectdate", new Date(0), "enable", "1");
        tax13 = TestData.save("bd_taxrate", "taxrate", 13, "enable", true);
        tax6 = TestData.save("bd_taxrate", "taxrate", 6, "enable", true);
        supplier = TestData.save("bd_supplier", "taxrate", tax6);
    }

    private static DynamicObject currency(boolean enable) {
        return TestData.save("bd_currency", "priceprecision", 2, "amtprecision", 2, "enable", enable);
    }

    private static BigDecimal d(String value) {
        return new BigDecimal(value);
    }

    /**
     * compareTo ignores scale, so "90" matches 90.00.
     */
    private static void assertDecimal(String expected, Object actual) {
        assertEquals(0, d(expected).compareTo((BigDecimal) actual), expected + " <> " + actual);
    }

    /**
     * Header in cny with the exchange table and tax type "2", so price is the input and tax price
     * is derived.
     */
    private DynamicObject quote(String status, DynamicObject quoteSupplier) {
        return TestData.set(BusinessDataServiceHelper.newDynamicObject("quo_quote"), "inquiryno", "XJ-1", "billstatus", status,
                "supplier", quoteSupplier, "curr", cny, "exchtype", table, "taxtype", "2", "turns", "1");
    }

    /**
     * The rate is 7 for usd and 1 otherwise; tax price is price × 1.13.
     */
    private DynamicObject quotedLine(DynamicObject quote, long srcEntryId, DynamicObject curr, String price) {
        return TestData.set(quote.getDynamicObjectCollection("materialentry").addNew(), "entrystatus", "A",
                "srcentryid", srcEntryId, "quotecurr", curr, "exrate", curr == usd ? 7 : 1, "taxrateid", tax13,
                "taxrate", 13, "price", price, "taxprice", d(price).multiply(d("1.13")), "entryquotation", "1", "quoturns", "1");
    }

    private static void save(DynamicObject quote) {
        SaveServiceHelper.save(new DynamicObject[]{quote});
    }

    /** The new quote of the second turn, one line per source entry id, each 10 pieces at price 5. */
    private DynamicObject newQuote(long... srcEntryIds) {
        // Each line has quantity 10 at price 5, which shows whether a line was filled or left
        // alone.
        DynamicObject quote = TestData.set(quote("A", supplier), "turns", "2", "turnscount", "2");
        for (long srcEntryId : srcEntryIds) {
            TestData.set(quote.getDynamicObjectCollection("materialentry").addNew(), "srcentryid", srcEntryId,
                    "qty", 10, "inquiryqty", 10, "quotecurr", cny, "price", 5, "taxprice", "5.65");
        }
        return quote;
    }

    /**
     * The quote list holds one quote, so the first filled result is that quote.
     */
    private DynamicObject fill(DynamicObject quote) {
        List<DynamicObject> filled = QuoteAutoFillServiceHelper.autoFillLastPriceMap(
                Collections.singletonList(quote), AUTO_FILL, supplier.getLong("id"));
        return filled.get(0);
    }

    @Test
    void newQuoteTakesTheLatestAuditedQuoteOfTheSupplier() {
        // Status "C" earlier quote in usd with a two-tier ladder; the upper tier has no tax price.
        DynamicObject earlier = quote("C", supplier);
        DynamicObject line = TestData.set(quotedLine(earlier, 501, usd, "100"), "maintainladder", "1");
        TestData.set(line.getDynamicObjectCollection("laddersubentry").addNew(), "ladderqtyfrom", 0, "ladderqtyto", 100,
                "ladderprice", 100, "laddertaxprice", 113);
        TestData.set(line.getDynamicObjectCollection("laddersubentry").addNew(), "ladderqtyfrom", 100,
                "ladderqtyto", 9999999999999L, "ladderprice", 90, "laddertaxprice", 0);
        save(earlier);

        DynamicObject quote = newQuote(501);
        // Quantity 150 falls in the 100–MAX tier, so price 90 is taken.
        TestData.set(quote.getDynamicObjectCollection("materialentry").get(0), "qty", 150, "inquiryqty", 150);
        fill(quote);

        DynamicObject row = quote.getDynamicObjectCollection("materialentry").get(0);
        assertDecimal("13", row.get("taxrate"));
        assertEquals(tax13.getLong("id"), row.getLong("taxrateid_id"));
        assertDecimal("90", row.get("price"));
        // Tax price is recomputed from price: 90 × 1.13 = 101.70, and the copied upper tier's zero
        // tax price is filled the same way.
        assertDecimal("101.70", row.get("taxprice"));
        assertEquals(usd.getLong("id"), row.getLong("quotecurr_id"));
        assertDecimal("7", row.get("exrate"));
        assertEquals("1", row.getString("quoturns"));
        assertEquals("1", row.getString("maintainladder"));
        DynamicObjectCollection ladders = row.getDynamicObjectCollection("laddersubentry");
        assertEquals(2, ladders.size());
        assertDecimal("113.00", ladders.get(0).get("laddertaxprice"));
        assertDecimal("101.70", ladders.get(1).get("laddertaxprice"));
        // Line sums in usd: 150 × 90 = 13500, tax 13% = 1755, total 15255.
        assertDecimal("13500.00", row.get("amount"));
        assertDecimal("1755.00", row.get("tax"));
        assertDecimal("15255.00", row.get("taxamount"));
        // Header sums are converted at rate 7: 13500 × 7 = 94500, 1755 × 7 = 12285, 15255 × 7 =
        // 106785.
        assertDecimal("94500.00", quote.get("sumamount"));
        assertDecimal("12285.00", quote.get("sumtax"));
        assertDecimal("106785.00", quote.get("sumtaxamount"));
    }

    @Test
    void withoutAnAuditedQuoteOfTheSupplierLinesGetDefaults() {
        // A status "B" quote of the same supplier and a status "C" quote of another supplier both
        // give no source line.
        DynamicObject unaudited = quote("B", supplier);
        quotedLine(unaudited, 501, cny, "100");
        save(unaudited);
        DynamicObject otherSupplier = quote("C", TestData.save("bd_supplier", "taxrate", tax13));
        quotedLine(otherSupplier, 501, cny, "100");
        save(otherSupplier);
        DynamicObject quote = newQuote(501);
        DynamicObject row = quote.getDynamicObjectCollection("materialentry").get(0);
        // The material carries 13%, yet the line gets the supplier's 6%.
        row.set("material", TestData.save("bd_material", "taxrate", tax13));

        fill(quote);

        assertDecimal("6", row.get("taxrate"));
        assertEquals(tax6.getLong("id"), row.getLong("taxrateid_id"));
        assertDecimal("0", row.get("price"));
        assertDecimal("0", row.get("taxprice"));
        assertDecimal("0", row.get("amount"));
        assertEquals("0", row.getString("entryquotation"));
        // Without a source line, the price is zero, the entry is marked not quoted, and the turn
        // is the current one.
        assertEquals("2", row.getString("quoturns"));
        assertDecimal("0", quote.get("sumtaxamount"));
    }

    @Test
    void aLineWithoutUsableCurrencyOrRateIsSkippedAndLaterLinesStillFill() {
        DynamicObject earlier = quote("C", supplier);
        quotedLine(earlier, 501, currency(false), "100");
        quotedLine(earlier, 502, cny, "200");
        quotedLine(earlier, 503, currency(true), "300");
        quotedLine(earlier, 504, cny, "400");
        save(earlier);

        DynamicObjectCollection rows = fill(newQuote(501, 502, 503, 504)).getDynamicObjectCollection("materialentry");

        // Unusable lines keep price 5, and the loop continues to fill 502 and 504 from their
        // source lines.
        assertDecimal("5", rows.get(0).get("price"));
        assertDecimal("200", rows.get(1).get("price"));
        assertDecimal("5", rows.get(2).get("price"));
        assertDecimal("400", rows.get(3).get("price"));
    }
}
