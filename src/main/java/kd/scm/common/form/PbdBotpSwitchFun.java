/*
 * Decides how a push from selected rows proceeds. getTargetRows returns NORMAL ('1') unless the
 * subclass's judgeParameter is true; in that case the subclass's normalTargetRows decides. Each
 * instance keeps its own list of CustomBotpSourceBill entries registered by the subclass.
 * getSourceDataFromDb checks the chosen purchase-application entries and reports three flags. It
 * expects the collections built by CustomBotpExcutor.fillWholeAndEntityKeys, with ids as Strings
 * in both maps.
 */
package kd.scm.common.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.operate.botp.Push;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 下推切换函数：参数开启时由子类判断所选行走哪种下推，未开启时按常规下推
 */
public abstract class PbdBotpSwitchFun {

    /**
     * 常规下推
     */
    public static final char NORMAL = '1';

    private static final String PUR_APPLY_BILL = "pm_purapplybill";
    private static final String PUR_CONTRACT = "conm_purcontract";
    /**
     * 框架协议已审核状态
     */
    private static final String AUDITED = "C";

    /**
     * Belongs to one instance and keeps the order of addition, with duplicates allowed.
     * getSourceBills returns this live list, not a copy.
     */
    private final List<CustomBotpSourceBill> sourceBills = new ArrayList<>();

    /**
     * 下推时调用：未开启切换参数时返回 '1'（常规下推），否则由 normalTargetRows 判断
     *
     * @param push 下推操作
     * @param rows 所选行
     * @return 下推方式
     */
    public char getTargetRows(Push push, ListSelectedRowCollection rows) {
        if (!judgeParameter()) {
            return NORMAL;
        }
        return normalTargetRows(push, rows);
    }

    /**
     * 是否开启下推切换参数
     */
    protected abstract boolean judgeParameter();

    /**
     * 参数开启时判断下推方式
     */
    protected abstract char normalTargetRows(Push push, ListSelectedRowCollection rows);

    protected void addCustomBotpSourceBill(CustomBotpSourceBill customBotpSourceBill) {
        sourceBills.add(customBotpSourceBill);
    }

    protected List<CustomBotpSourceBill> getSourceBills() {
        return sourceBills;
    }

    /**
     * 校验所选采购申请单分录行：
     * flag 存货分类、合同大类、模板类型是否不一致；flag1 是否有合同大类（转框架协议）；
     * noformal 分录物料在其采购组织下是否已存在未审核的框架协议
     *
     * @param primaryKeys 所选单据id
     * @param wholeBill   整单选中的单据id
     * @param entityKeys  选中的分录id
     * @return flag、flag1、noformal
     */
    protected Map<String, Boolean> getSourceDataFromDb(Set<Object> primaryKeys, Map<String, Character> wholeBill,
                                                       Map<String, Character> entityKeys) {
        // Returns one row per entry of each chosen bill, with the entry fields given aliases.
        // Entries that were not selected are dropped in the loop that follows.
        DynamicObjectCollection rows = QueryServiceHelper.query(PUR_APPLY_BILL,
                "id,billentry.id entryid,billentry.material material,billentry.purorg purorg,"
                        + "billentry.invcategory invcategory,billentry.contractcategory contractcategory,"
                        + "billentry.templatetype templatetype",
                new QFilter[]{new QFilter("id", "in", primaryKeys)});
        Set<String> categories = new HashSet<>();
        Set<String> materialOrgs = new HashSet<>();
        Set<Long> materialIds = new HashSet<>();
        boolean hasContractCategory = false;
        for (DynamicObject row : rows) {
            // 整单选中时取全部分录，否则只取选中的分录
            if (!wholeBill.containsKey(row.getString("id")) && !entityKeys.containsKey(row.getString("entryid"))) {
                continue;
            }
            String contractCategory = row.getString("contractcategory");
            // Each distinct combination of the three fields becomes one key joined by "#". A null
            // value concatenates as the text "null", so null and empty values count as different.
            categories.add(row.getString("invcategory") + "#" + contractCategory + "#" + row.getString("templatetype"));
            // Once any kept entry has a non-blank contract category, the flag stays true.
            hasContractCategory |= StringUtils.isNotBlank(contractCategory);
            materialIds.add(row.getLong("material"));
            materialOrgs.add(row.getLong("material") + "#" + row.getLong("purorg"));
        }
        Map<String, Boolean> result = new HashMap<>(4);
        // True only when the kept entries have more than one distinct combination. Example:
        // entries (A, X, T) and (A, Y, T) give two keys, so the result is true; a single entry, or
        // none, gives false.
        result.put("flag", categories.size() > 1);
        result.put("flag1", hasContractCategory);
        // The short circuit skips the contract query when no entry was kept, and noformal is then
        // false.
        result.put("noformal", !materialIds.isEmpty() && existsUnauditedContract(materialIds, materialOrgs));
        return result;
    }

    /**
     * 分录物料在对应采购组织下是否存在未审核的框架协议
     */
    private boolean existsUnauditedContract(Set<Long> materialIds, Set<String> materialOrgs) {
        // Contracts are filtered only by material and by a status other than audited. The org is
        // matched in memory against the material#org pairs. Example: with pairs {"7#100"}, a
        // contract for material 7 under org 200 does not count, but one under org 100 returns true
        // at once.
        QFilter filter = new QFilter("billentry.material", "in", materialIds)
                .and(new QFilter("billstatus", "!=", AUDITED));
        DynamicObjectCollection contracts = QueryServiceHelper.query(PUR_CONTRACT, "org,billentry.material material",
                new QFilter[]{filter});
        for (DynamicObject contract : contracts) {
            if (materialOrgs.contains(contract.getLong("material") + "#" + contract.getLong("org"))) {
                return true;
            }
        }
        return false;
    }
}
