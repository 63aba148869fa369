/*
 * Checks that RequireToContactBotpExecutor builds push arguments for one split condition. The
 * source and target entity numbers and the selected rows come from the parameter. The target bill
 * ids of that condition travel as a JSON array under souBillIds.
 */
package kd.scm.soucore.botp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.scm.common.entity.CustomBotpParam;
import kd.scm.common.form.CustomBotpExcutor;

class RequireToContactBotpExecutorTest {

    @Test
    void splitCarriesItsTargetBillIds() {
        CustomBotpParam param = new CustomBotpParam();
        param.setSourceBill("pm_purapplybill");
        param.setTargetBill("conm_purcontract");
        List<ListSelectedRow> rows = Collections.singletonList(new ListSelectedRow(5L));
        // Condition "a" has rows and two ids, "b" has an empty id set, and "c" appears in neither
        // map.
        param.getSelectedRowsBySplitCondition().put("a", rows);
        param.getTargetBillIdsBySplitCondition().put("a", new LinkedHashSet<>(Arrays.asList("11", "12")));
        param.getTargetBillIdsBySplitCondition().put("b", new LinkedHashSet<>());
        CustomBotpExcutor executor = new RequireToContactBotpExecutor();

        PushArgs args = executor.buildPushArgs("a", param);
        // LinkedHashSet keeps insertion order, so the array is exactly ["11","12"].
        assertEquals("[\"11\",\"12\"]", args.getCustomParams().get("souBillIds"));
        assertEquals("pm_purapplybill", args.getSourceEntityNumber());
        assertEquals("conm_purcontract", args.getTargetEntityNumber());
        assertEquals(rows, args.getSelectedRows());

        // An empty id set and an unknown condition both leave souBillIds out entirely rather than
        // sending an empty array.
        assertFalse(executor.buildPushArgs("b", param).getCustomParams().containsKey("souBillIds"));
        assertFalse(executor.buildPushArgs("c", param).getCustomParams().containsKey("souBillIds"));
    }
}
