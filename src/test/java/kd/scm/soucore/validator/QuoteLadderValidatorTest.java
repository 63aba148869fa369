/*
 * Checks the ladder-price rules that a quote's save operation enforces on each material line's
 * ladder rows, and the messages it returns. Each test builds an unsaved quote with ladders open
 * and tax type 2, then adds lines of qty 50 with their ladder rows. It saves the quote directly so
 * the form can load it, then runs the form's save. Messages number lines and ladders from one.
 */
package kd.scm.soucore.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.TestData;

class QuoteLadderValidatorTest {
    /**
     * Used as the last ladder's upper quantity; the first test checks it is stored without loss.
     */
    private static final long MAX = 9999999999999L;
    /**
     * Ladder messages end with the platform line separator; the price mismatch message does not.
     */
    private static final String LS = System.lineSeparator();
    private DynamicObject quote;

    @BeforeEach
    void setUp() {
        TestData.reset();
        quote = TestData.set(BusinessDataServiceHelper.newDynamicObject("quo_quote"), "openladder", "1", "taxtype", "2");
    }

    @Test
    void ladderRulesAreCheckedOnSave() {
        DynamicObject line = line(10);
        ladder(line, 0, 100, 10);
        ladder(line, 100, 50, 8);
        FormView view = open();
        OperationResult refused = view.invokeOperation("save");
        // 100 to 50 is refused, since "to" must exceed "from".
        assertEquals(List.of("第1行-阶梯2：“阶梯数量至“应大于”阶梯数量从”。" + LS), refused.getErrorMessages());
        // Raises the second ladder row's upper quantity to MAX, which makes the ladders valid.
        view.getModel().setValue("ladderqtyto", BigDecimal.valueOf(MAX), 1);
        assertTrue(view.invokeOperation("save").isSuccess());
        DynamicObject saved = BusinessDataServiceHelper.loadSingle(quote.getPkValue(), "quo_quote");
        assertEquals(BigDecimal.valueOf(MAX), saved.getDynamicObjectCollection("materialentry").get(0)
                .getDynamicObjectCollection("laddersubentry").get(1).getBigDecimal("ladderqtyto"));
    }

    @Test
    void ladderValidationBranches() {
        quote.set("enablecostitem", "1");
        ladder(line(10), 5, 100, 10);
        DynamicObject gap = line(10);
        ladder(gap, 0, 100, 10);
        ladder(gap, 150, MAX, 8);
        DynamicObject unpriced = line(10);
        ladder(unpriced, 0, 100, 10);
        ladder(unpriced, 100, MAX, 0);
        DynamicObject mismatch = line(10);
        ladder(mismatch, 0, 100, 9);
        ladder(mismatch, 100, MAX, 8);
        DynamicObject valid = line(10);
        ladder(valid, 0, 100, 10);
        ladder(valid, 100, MAX, 8);
        assertEquals(List.of("第1行-阶梯1：阶梯数量从必须为0。" + LS,
                "第2行-阶梯2：“阶梯数量从“应等于上一行阶梯的”阶梯数量至”。" + LS,
                "第3行-阶梯价存在报价信息，要求填写完整阶梯信息。" + LS,
                "第4行的价格与所对应的阶梯价不一致。"), open().invokeOperation("save").getErrorMessages());
    }

    @Test
    void rowAfterAnUnpricedRowIsReportedByItsOwnNumber() {
        quote.set("enablecostitem", "1");
        ladder(line(0), 5, 100, 9);
        ladder(line(10), 5, 100, 9);
        OperationResult result = open().invokeOperation("save");
        assertFalse(result.isSuccess());
        assertEquals(List.of("第2行-阶梯1：阶梯数量从必须为0。" + LS, "第2行的价格与所对应的阶梯价不一致。"), result.getErrorMessages());
    }

    private DynamicObject line(int price) {
        // qty 50 always lands in the 0–100 ladder, whose price the line price is compared with.
        return TestData.set(quote.getDynamicObjectCollection("materialentry").addNew(), "price", price, "qty", 50);
    }

    private static void ladder(DynamicObject line, long from, long to, int price) {
        TestData.set(line.getDynamicObjectCollection("laddersubentry").addNew(),
                "ladderqtyfrom", from, "ladderqtyto", to, "ladderprice", price);
    }

    private FormView open() {
        // Saved first, since the form loads the quote by its key.
        SaveServiceHelper.save(new DynamicObject[] {quote});
        return FormView.open("quo_quote", quote.getPkValue());
    }
}
