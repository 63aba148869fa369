// The example: does the host platform's part with the stand-in, and no more, so that the quote form's jobs can be seen.
import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Creates the master records and a quote with one plain line and one ladder-priced line, then
 * opens the quote in a form view, edits one ladder price, prints the second line and its ladders,
 * and finally runs the form's delete operation and reports what is still stored.
 */
public class QuoteExample {

    public static void main(String[] args) {
        // Master records are stored before the quote so that the quote's reference fields point at
        // stored records. The rate 13 is a percentage (13%), as CalculateUtils reads rates, and
        // the currency precisions of 2 set the rounding scale for amounts.
        DynamicObject currency = save("bd_currency", "name", "CNY", "priceprecision", 2, "amtprecision", 2, "enable", true);
        DynamicObject taxRate = save("bd_taxrate", "taxrate", 13, "enable", true);
        DynamicObject unit = save("bd_measureunits");
        DynamicObject material = save("bd_material", "name", "steel plate", "taxrate", taxRate);
        DynamicObject supplier = save("bd_supplier", "name", "supplier A", "taxrate", taxRate);

        // Tax type "2" is TaxTypeEnum.TAXSEXPRICE_EXTAX, so Cal4MultCurrencyObj.reCalBill would
        // take the price-driven branch for this quote. The line's taxprice values match that rule
        // at scale 2: 10 * 1.13 = 11.30, 9 * 1.13 = 10.17 and 8 * 1.13 = 9.04.
        DynamicObject quote = BusinessDataServiceHelper.newDynamicObject("quo_quote");
        set(quote, "inquiryno", "INQ-001", "supplier", supplier, "curr", currency, "taxtype", "2",
                "openladder", "1", "enablecostitem", "1", "turns", "1", "turnscount", "1");
        DynamicObjectCollection lines = quote.getDynamicObjectCollection("materialentry");
        set(lines.addNew(), "material", material, "unit", unit, "qty", 5, "inquiryqty", 5, "quotecurr", currency,
                "taxrateid", taxRate, "taxrate", 13, "price", 10, "taxprice", "11.30");
        // The second line has quantity 50, which falls in the first ladder (0 to 100). The second
        // ladder's large upper bound leaves every larger quantity in that band.
        DynamicObject ladderLine = lines.addNew();
        set(ladderLine, "material", material, "unit", unit, "qty", 50, "inquiryqty", 50, "quotecurr", currency,
                "taxrateid", taxRate, "taxrate", 13, "price", 9, "taxprice", "10.17", "maintainladder", "1");
        set(ladderLine.getDynamicObjectCollection("laddersubentry").addNew(), "ladderqtyfrom", 0, "ladderqtyto", 100,
                "ladderunit", unit, "laddercurr", currency, "ladderprice", 9, "laddertaxprice", "10.17");
        set(ladderLine.getDynamicObjectCollection("laddersubentry").addNew(), "ladderqtyfrom", 100, "ladderqtyto", 9999999999999L,
                "ladderunit", unit, "laddercurr", currency, "ladderprice", 8, "laddertaxprice", "9.04");
        // The quote is stored before the cost quote bill that points at it through quobillid, and
        // before the form opens it by primary key.
        SaveServiceHelper.save(new DynamicObject[]{quote});
        // Links a cost quote bill to the quote so that the last check can show whether deleting
        // the quote also removed its linked bills.
        save("pbd_costquobill", "quobillid", quote.getPkValue(), "supplier", supplier);

        FormView view = FormView.open("quo_quote", quote.getPkValue());
        view.selectRow("materialentry", 1);
        // Line index 1 is selected first, so ladder row 0 is read as a row of that line's ladder
        // subentry. For comparison, calTaxPrice(8.50, 13, 2) gives 8.50 * 1.13 = 9.605, which
        // rounds HALF_UP to 9.61.
        view.getModel().setValue("ladderprice", new BigDecimal("8.50"), 0);
        // Reads the line from the form's model rather than from the quote object, so the printout
        // shows the values after the edit.
        DynamicObject line = view.getModel().getEntryEntity("materialentry").get(1);
        System.out.println("line 2: price " + line.getBigDecimal("price") + ", tax price " + line.getBigDecimal("taxprice"));
        for (DynamicObject ladder : line.getDynamicObjectCollection("laddersubentry")) {
            // toPlainString keeps the quantities in positional notation even if their scale is
            // negative.
            System.out.println("  ladder " + ladder.getBigDecimal("ladderqtyfrom").toPlainString() + "-"
                    + ladder.getBigDecimal("ladderqtyto").toPlainString() + ": price " + ladder.getBigDecimal("ladderprice")
                    + ", tax price " + ladder.getBigDecimal("laddertaxprice"));
        }

        // The delete runs as a form operation, so it can fail. Its error messages are printed
        // instead of being thrown.
        OperationResult result = view.invokeOperation("delete");
        QFilter ofQuote = new QFilter("quobillid", "=", quote.getPkValue());
        // Both exists queries read storage. They show whether the quote and its linked cost quote
        // bills remain after the operation, whatever the operation reported.
        System.out.println("delete " + (result.isSuccess() ? "succeeded" : "failed " + result.getErrorMessages())
                + ": quote " + quote.getString("inquiryno") + " still stored: " + QueryServiceHelper.exists("quo_quote", new QFilter[]{new QFilter("id", "=", quote.getPkValue())})
                + ", its cost quote bills still stored: " + QueryServiceHelper.exists("pbd_costquobill", new QFilter[]{ofQuote}));
    }

    /**
     * Creates a record, fills it from name/value pairs, stores it, and returns the same object so
     * that later fields can reference it. With no pairs, as for bd_measureunits, a record is
     * stored with no fields set.
     */
    private static DynamicObject save(String entity, Object... values) {
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject(entity);
        set(record, values);
        SaveServiceHelper.save(new DynamicObject[]{record});
        return record;
    }

    /**
     * values must alternate a String field name and its value. An odd count throws
     * ArrayIndexOutOfBoundsException at values[i + 1], and a non-String name throws
     * ClassCastException.
     */
    private static void set(DynamicObject record, Object... values) {
        for (int i = 0; i < values.length; i += 2) {
            record.set((String) values[i], values[i + 1]);
        }
    }
}
