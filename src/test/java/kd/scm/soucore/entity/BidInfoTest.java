/*
 * Tests how BidInfo turns the quote lines of a bid bill into per-supplier kept quotes, rankings
 * and per-material price extremes. The quotes helper saves a bill whose lines all belong to
 * material row 100 and converts them with BidInfoHelper. deal builds a BidInfo from those quotes
 * with a quote mode, trend and tax type, and calls dealBidInfo before any result is read. Results
 * are read back keyed by supplier id and by material row 100.
 */
package kd.scm.soucore.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.TestData;
import kd.scm.soucore.helper.BidInfoHelper;

class BidInfoTest {

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    /** Quote lines of one material: supplier, price, tax price, amount, day of the quote. */
    private static List<SubjectMatterPriceInfo> quotes(String taxType, Object[]... lines) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("test_bid_bill");
        bill.set("taxtype", taxType);
        for (Object[] line : lines) {
            // Every line gets currency 1 and material row 100, so all quotes compete for one
            // material; the day number becomes a date that many whole days after the epoch.
            TestData.set(bill.getDynamicObjectCollection("quoentry").addNew(), "materialrowid", 100L,
                    "quotesupplier_id", line[0], "quoteprice", line[1], "quotetaxprice", line[2],
                    "quoteamount", line[3], "quotedate", new Date((Integer) line[4] * 86_400_000L), "quocurrency_id", 1L);
        }
        SaveServiceHelper.save(new DynamicObject[]{bill});
        return BidInfoHelper.convertToSubjectMatterPriceInfoByQuoBidBill(bill);
    }

    private static BidInfo deal(List<SubjectMatterPriceInfo> quotes, String mode, String trend, String taxType) {
        BidInfo bidInfo = BidInfo.build(quotes, mode, trend, taxType);
        bidInfo.dealBidInfo();
        return bidInfo;
    }

    /** The suppliers in the order of their ranking. */
    private static String ranks(BidInfo bidInfo) {
        // Takes each supplier's one kept quote for material 100 and lists the supplier ids from
        // the lowest ranking value up.
        List<SubjectMatterPriceInfo> kept = new ArrayList<>();
        bidInfo.getSupplierQuoteInfos().values().forEach(s -> kept.add(s.getBidMatterPriceInfoHashMap().get(100L)));
        kept.sort((a, b) -> a.getRanking() - b.getRanking());
        return kept.stream().map(q -> String.valueOf(q.getSupplierId())).collect(Collectors.joining(","));
    }

    @Test
    void latestQuotesRankedWithLowestAndHighest() {
        // Supplier 1 quotes on days 1, 3 and 2, and only its day-3 quote (tax price 110) is kept.
        // Ranked by tax price under tax type 1 that gives 110, 113, 130 for suppliers 1, 2, 3.
        BidInfo bidInfo = deal(quotes("1",
                new Object[]{1L, 100, 120, 1000, 1}, new Object[]{1L, 95, 110, 900, 3}, new Object[]{1L, 90, 105, 850, 2},
                new Object[]{2L, 100, 113, 1130, 2}, new Object[]{3L, 90, 130, 800, 2}), "2", "1", "1");
        assertEquals("1,2,3", ranks(bidInfo));
        assertEquals(new BigDecimal("110"), bidInfo.getSupplierQuoteInfos().get(1L).getBidMatterPriceInfoHashMap().get(100L).getTaxPrice());
        // Extremes cover kept quotes only: supplier 1's older tax price of 105 would otherwise be
        // the lowest, and the lowest price of 90 goes to supplier 3.
        BidMatterPriceInfo range = bidInfo.getBidMatterPriceInfos().get(100L);
        assertEquals(new BigDecimal("110"), range.getLowestQuoteTaxPrice());
        assertEquals(1L, range.getLowestQuoteTaxPriceSupplierId());
        assertEquals(new BigDecimal("130"), range.getHighestQuoteTaxPrice());
        assertEquals(3L, range.getHighestQuoteTaxPriceSupplierId());
        assertEquals(new BigDecimal("90"), range.getLowestQuotePrice());
        assertEquals(3L, range.getLowestQuotePriceSupplierId());
        assertEquals(new BigDecimal("100"), range.getHighestQuotePrice());
        assertEquals(2L, range.getHighestQuotePriceSupplierId());
        // The quoteamount values 900, 1130 and 800 surface here as the tax-amount extremes.
        assertEquals(new BigDecimal("800"), range.getLowestQuoteTaxAmount());
        assertEquals(3L, range.getLowestQuoteTaxAmountSupplierId());
        assertEquals(new BigDecimal("1130"), range.getHighestQuoteTaxAmount());
        assertEquals(2L, range.getHighestQuoteTaxAmountSupplierId());
    }

    @Test
    void rankingByTaxTypeQuoteModeAndTrendWithTiesByDate() {
        // Suppliers 1 and 4 tie at tax price 113, and supplier 4 quoted a day earlier.
        List<SubjectMatterPriceInfo> quotes = quotes("1", new Object[]{1L, 100, 113, 300, 2},
                new Object[]{2L, 90, 120, 600, 2}, new Object[]{3L, 95, 110, 400, 2}, new Object[]{4L, 97, 113, 500, 1});
        // Mode 2, trend 1, tax type 1 ranks by tax price ascending: 110, 113 (day 1), 113 (day 2),
        // 120, so the earlier quote wins the tie.
        assertEquals("3,4,1,2", ranks(deal(quotes, "2", "1", "1")));
        // Tax type 2 ranks by price instead: 90, 95, 97, 100.
        assertEquals("2,3,4,1", ranks(deal(quotes, "2", "1", "2")));
        // Mode 1 ranks by amount: 300, 400, 500, 600.
        assertEquals("1,3,4,2", ranks(deal(quotes, "1", "1", "1")));
        // Trend 3 puts the highest price first: 100, 97, 95, 90.
        assertEquals("1,4,3,2", ranks(deal(quotes, "2", "3", "2")));
    }

    @Test
    void singleQuoteHoldsEveryExtremeWithItsSupplier() {
        // With a single quote, supplier 7 is both the lowest and the highest of every measure.
        BidMatterPriceInfo range = deal(quotes("1", new Object[]{7L, 100, 113, 1130, 1}), "2", "1", "1")
                .getBidMatterPriceInfos().get(100L);
        assertEquals(new BigDecimal("113"), range.getLowestQuoteTaxPrice());
        assertEquals(7L, range.getLowestQuoteTaxPriceSupplierId());
        assertEquals(7L, range.getHighestQuoteTaxPriceSupplierId());
        assertEquals(7L, range.getLowestQuotePriceSupplierId());
        assertEquals(7L, range.getHighestQuotePriceSupplierId());
        assertEquals(7L, range.getLowestQuoteTaxAmountSupplierId());
        assertEquals(7L, range.getHighestQuoteTaxAmountSupplierId());
    }

    @Test
    void eachQuoteIsComparedWithTheCurrentExtreme() {
        List<SubjectMatterPriceInfo> quotes = quotes("1", new Object[]{1L, 100, 110, 1100, 1},
                new Object[]{2L, 90, 100, 1000, 1}, new Object[]{3L, 95, 105, 1050, 1});
        quotes.get(0).setTaxAmount(new BigDecimal("1243"));
        quotes.get(1).setTaxAmount(new BigDecimal("1130"));
        quotes.get(2).setTaxAmount(new BigDecimal("1100"));
        // Tax prices arrive as 110, 100, 105. The third must be compared with the current lowest
        // of 100, not the first quote's 110, or supplier 3 would replace supplier 2.
        BidMatterPriceInfo range = deal(quotes, "2", "1", "1").getBidMatterPriceInfos().get(100L);
        assertEquals(new BigDecimal("100"), range.getLowestQuoteTaxPrice());
        assertEquals(2L, range.getLowestQuoteTaxPriceSupplierId());
        assertEquals(2L, range.getLowestQuotePriceSupplierId());
        assertEquals(1L, range.getHighestQuoteTaxPriceSupplierId());
        // Tax amounts 1243, 1130, 1100 make supplier 3 the lowest, whereas the amounts 1100, 1000,
        // 1050 would have picked supplier 2.
        assertEquals(new BigDecimal("1100"), range.getLowestQuoteTaxAmount(), "tax amounts are compared, not amounts");
        assertEquals(3L, range.getLowestQuoteTaxAmountSupplierId());
    }
}
