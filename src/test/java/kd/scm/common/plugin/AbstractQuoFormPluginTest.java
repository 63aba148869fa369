/*
 * Checks that, without the PRO_QUO feature licence, the quote form refuses at every entry point
 * with the licence service's own message. Opening is cancelled, a button click is refused, and a
 * save fails without storing anything.
 */
package kd.scm.common.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormView;
import kd.bos.license.api.LicenseServiceHelper;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.TestData;

class AbstractQuoFormPluginTest {

    @BeforeEach
    void reset() {
        TestData.reset();
    }

    @Test
    void quoteLicenceRefusesOpeningClicksAndOperations() {
        // The refusal text is read from the licence service, so the test does not depend on its
        // wording.
        String refusal = LicenseServiceHelper.checkByFeature("PRO_QUO").getMsg();
        FormView view = FormView.open("test_form_quo");
        assertFalse(view.isOpened());
        assertEquals(List.of(refusal), view.getCancelMessages());
        assertFalse(view.click("btnok"));
        assertEquals(List.of(refusal), view.getMessages());
        view.getModel().setValue("billno", "Q-1");
        OperationResult result = view.invokeOperation("save");
        assertFalse(result.isSuccess());
        assertEquals(List.of(refusal), result.getErrorMessages());
        // QFilter 1=1 matches every row, so finding no stored record at all proves the save was
        // blocked.
        assertFalse(QueryServiceHelper.exists("test_form_quo", new QFilter[] {QFilter.of("1=1")}));
    }
}
