/*
 * Checks the char code PbdContactBotpSwitchFun.getTargetRows returns when purchase requisitions
 * (pm_purapplybill) are pushed toward purchase contracts. The result depends on the
 * switchToContactBotp parameter saved in pur_updateparamconfig and on the selected lines' contract
 * and inventory categories. It also depends on saved conm_purcontract bills for the same material
 * and org. Helpers save requisitions so their keys exist, then build selections of whole bills or
 * single entries. The '2' result also leaves CustomBotpSourceBill entries in the Push parameters.
 */
package kd.scm.soucore.func;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.operate.botp.Push;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.TestData;
import kd.scm.common.form.CustomBotpSourceBill;
import kd.scm.soucore.botp.RequireToContactBotpExecutor;

class PbdContactBotpSwitchFunTest {

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    /**
     * Saves a parameter row; the tests switch it between "Y" and "N" within one test.
     */
    private static void switchTo(String value) {
        TestData.save("pur_updateparamconfig", "paramkey", "switchToContactBotp", "paramvalue", value);
    }

    /**
     * Each line array becomes a billentry row; the bill is saved so its primary key and entry keys
     * can be selected.
     */
    private static DynamicObject requisition(Object[]... lines) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("pm_purapplybill");
        for (Object[] line : lines) {
            TestData.set(bill.getDynamicObjectCollection("billentry").addNew(), line);
        }
        SaveServiceHelper.save(new DynamicObject[]{bill});
        return bill;
    }

    /**
     * Field/value pairs for one requisition line; templatetype is the same for every line.
     */
    private static Object[] line(long material, long org, String invCategory, String contractCategory) {
        return new Object[]{"material_id", material, "purorg_id", org, "invcategory", invCategory,
                "contractcategory", contractCategory, "templatetype", "T1"};
    }

    /**
     * Rows carry only the bill key, with no entry key, so every line of each bill counts.
     */
    private static ListSelectedRowCollection whole(DynamicObject... bills) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (DynamicObject bill : bills) {
            rows.add(new ListSelectedRow(bill.getPkValue()));
        }
        return rows;
    }

    private static char target(Push push, ListSelectedRowCollection rows) {
        return new PbdContactBotpSwitchFun().getTargetRows(push, rows);
    }

    @Test
    void oneContractCategoryGoesToCustomPush() {
        switchTo("Y");
        DynamicObject bill = requisition(line(1, 10, "I1", "C1"), line(2, 10, "I1", "C1"));
        Push push = new Push();
        // Both lines share contract category C1 and inventory category I1, giving '2' and one
        // custom source bill.
        assertEquals('2', target(push, whole(bill)));
        List<?> bills = (List<?>) push.getParameter().get("customBotpSourceBills");
        assertEquals(1, bills.size());
        CustomBotpSourceBill sourceBill = (CustomBotpSourceBill) bills.get(0);
        assertEquals("pm_purapplybill", sourceBill.getSourceBill());
        assertEquals("conm_purcontract", sourceBill.getTargetBill());
        // The custom push runs from pm_purapplybill to conm_purcontract through
        // RequireToContactBotpExecutor.
        assertEquals(RequireToContactBotpExecutor.class.getName(), sourceBill.getInvokeClass());
    }

    @Test
    void switchOffOrNoContractCategoryPushesNormally() {
        // No parameter row saved yet, so the push stays normal ('1').
        DynamicObject bill = requisition(line(1, 10, "I1", "C1"));
        Push push = new Push();
        assertEquals('1', target(push, whole(bill)));
        switchTo("N");
        assertEquals('1', target(push, whole(bill)));
        // A '1' result leaves no customBotpSourceBills in the push parameters.
        assertNull(push.getParameter().get("customBotpSourceBills"));
        switchTo("Y");
        // With the switch on but blank contract categories, the result is '1' even though the
        // inventory categories differ.
        assertEquals('1', target(push, whole(requisition(line(1, 10, "I1", ""), line(2, 10, "I2", "")))));
    }

    @Test
    void differingCategoriesCountOnlySelectedLines() {
        switchTo("Y");
        // Same contract category but inventory categories I1 and I2 differ, giving '3' for the
        // whole bill.
        DynamicObject bill = requisition(line(1, 10, "I1", "C1"), line(2, 10, "I2", "C1"));
        assertEquals('3', target(new Push(), whole(bill)));
        ListSelectedRowCollection oneLine = new ListSelectedRowCollection();
        ListSelectedRow row = new ListSelectedRow(bill.getPkValue());
        // Selecting only the second entry leaves one inventory category, so the result drops to
        // '2'.
        row.setEntryPrimaryKeyValue(bill.getDynamicObjectCollection("billentry").get(1).getPkValue());
        oneLine.add(row);
        assertEquals('2', target(new Push(), oneLine));
    }

    @Test
    void unauditedContractOfMaterialAndOrgComesFirst() {
        switchTo("Y");
        DynamicObject bill = requisition(line(1, 10, "I1", "C1"), line(2, 10, "I2", "C2"));
        // A status "C" contract on material 1 and org 10, and a status "A" one on another org,
        // leave the result at '3'.
        contract("C", 1, 10);
        contract("A", 1, 20);
        assertEquals('3', target(new Push(), whole(bill)));
        contract("A", 2, 10);
        assertEquals('4', target(new Push(), whole(bill)));
    }

    /**
     * Saves a contract with the given status and org and one entry for the material.
     */
    private static void contract(String status, long material, long org) {
        DynamicObject contract = BusinessDataServiceHelper.newDynamicObject("conm_purcontract");
        TestData.set(contract, "billstatus", status, "org_id", org);
        contract.getDynamicObjectCollection("billentry").addNew().set("material_id", material);
        SaveServiceHelper.save(new DynamicObject[]{contract});
    }
}
