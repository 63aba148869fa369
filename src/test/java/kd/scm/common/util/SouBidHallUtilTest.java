/*
 * Tests SouBidHallUtil's remaining-time countdown for a bid bill under each status, and its
 * null-aware sort of quote rows by quote date. Times are built relative to the current clock, so
 * remaining-time checks accept a small window rather than an exact value.
 */
package kd.scm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.scm.TestData;

class SouBidHallUtilTest {

    /**
     * Milliseconds per minute; bidtime is given in minutes and remaining time comes back in
     * milliseconds.
     */
    private static final long MINUTE = 60_000L;

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    private static Date minutesAgo(long minutes) {
        return new Date(System.currentTimeMillis() - minutes * MINUTE);
    }

    /** The remaining time, checked to lie within a few seconds below the value at the moment of the call. */
    private static void assertRest(long expected, DynamicObject bill) {
        long rest = SouBidHallUtil.getRestOfTime(bill);
        // The window (expected − 5000, expected] allows up to five seconds between building the
        // dates and this call.
        assertTrue(rest <= expected && rest > expected - 5000, "rest " + rest + " for " + expected);
    }

    @Test
    void restOfTimeCountsDownFromOpeningOrRestart() {
        // Status "1" counting from opening: 30 minutes of bid time minus 10 elapsed leaves 20.
        assertRest(20 * MINUTE, TestData.save("test_bid_bill", "bidstatus", "1", "bidtime", 30,
                "opendate", minutesAgo(10)));
        // After a restart the count runs from pausestarttime with bidrestoftime: 15 stored minutes
        // minus 5 elapsed leaves 10, whatever the opening date.
        assertRest(10 * MINUTE, TestData.save("test_bid_bill", "bidstatus", "1", "bidtime", 30,
                "opendate", minutesAgo(25), "pausetime", minutesAgo(20),
                "pausestarttime", minutesAgo(5), "bidrestoftime", 15 * MINUTE));
    }

    @Test
    void restOfTimeKeptWhilePausedAndZeroOtherwise() {
        // Status "2" returns the stored bidrestoftime unchanged, 15 minutes.
        assertEquals(15 * MINUTE, SouBidHallUtil.getRestOfTime(TestData.save("test_bid_bill",
                "bidstatus", "2", "bidtime", 30, "opendate", minutesAgo(10), "bidrestoftime", 15 * MINUTE)));
        // Status "3" gives 0 even with time stored.
        assertEquals(0, SouBidHallUtil.getRestOfTime(TestData.save("test_bid_bill",
                "bidstatus", "3", "bidtime", 30, "opendate", minutesAgo(10), "bidrestoftime", 15 * MINUTE)));
        // Elapsed time past bidtime (20 of 10 minutes) gives 0, not a negative value.
        assertEquals(0, SouBidHallUtil.getRestOfTime(TestData.save("test_bid_bill",
                "bidstatus", "1", "bidtime", 10, "opendate", minutesAgo(20))));
    }

    @Test
    void longBidDoesNotOverflow() {
        // 40000 × 60000 = 2,400,000,000 ms, above Integer.MAX_VALUE (2,147,483,647), so int
        // arithmetic anywhere in the calculation would wrap.
        assertRest(40000 * MINUTE - MINUTE, TestData.save("test_bid_bill", "bidstatus", "1", "bidtime", 40000,
                "opendate", minutesAgo(1)));
    }

    @Test
    void quotesSortByDateWithMissingDateFirstOrLast() {
        DynamicObject bill = TestData.save("test_bid_bill");
        DynamicObjectCollection quotes = bill.getDynamicObjectCollection("quoentry");
        // Quote 3 has no date; quotes 1, 2 and 4 carry 1000, 2000 and 3000 ms.
        for (Object[] quote : new Object[][]{{2, new Date(2000)}, {3, null}, {1, new Date(1000)}, {4, new Date(3000)}}) {
            TestData.set(quotes.addNew(), "materialrowid", quote[0], "quotedate", quote[1]);
        }
        // Direction 1 sorts ascending with the undated quote first; -1 reverses everything,
        // putting it last.
        SouBidHallUtil.sortByQuoteDate(quotes, 1);
        assertEquals("3,1,2,4", order(quotes));
        SouBidHallUtil.sortByQuoteDate(quotes, -1);
        assertEquals("4,2,1,3", order(quotes));
        DynamicObjectCollection many = TestData.save("test_bid_bill").getDynamicObjectCollection("quoentry");
        for (int k = 0; k < 32; k++) {
            // 32 rows dated 31 − k ms, with rows 16 and 18 undated; ascending order puts those two
            // first, then 31 down to 0.
            TestData.set(many.addNew(), "materialrowid", k, "quotedate", k == 16 || k == 18 ? null : new Date(31 - k));
        }
        SouBidHallUtil.sortByQuoteDate(many, 1);
        // 16 stays ahead of 18, so two undated rows compare equal and keep their relative order.
        assertTrue(order(many).startsWith("16,18,31,30,") && order(many).endsWith(",1,0"), "two undated quotes compare equal");
    }

    /**
     * Joins materialrowid values in collection order, separated by commas.
     */
    private static String order(DynamicObjectCollection quotes) {
        StringBuilder order = new StringBuilder();
        for (DynamicObject quote : quotes) {
            order.append(order.length() == 0 ? "" : ",").append(quote.getLong("materialrowid"));
        }
        return order.toString();
    }
}
