/*
 * Turns one split key of a CustomBotpParam into platform PushArgs. buildPushArgs creates the
 * arguments and hands them to setPushArgsParam, which subclasses can override to add their own
 * settings. The static fillWholeAndEntityKeys sorts selected list rows into bill ids, whole-bill
 * selections and entry selections. These are the three collections that
 * PbdBotpSwitchFun.getSourceDataFromDb takes.
 */
package kd.scm.common.form;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.scm.common.entity.CustomBotpParam;

/**
 * 自定义下推执行器：按分单条件生成下推参数，子类可补充自定义参数
 */
public class CustomBotpExcutor {

    /**
     * 整单或分录行已选中的标记
     */
    public static final char SELECTED = '1';

    /**
     * 整理所选行：单据id，整单选中的单据id，选中的分录id
     *
     * @param primaryKeys 所选行的单据id
     * @param wholeBill   整单选中（未指定分录）的单据id
     * @param entityKeys  选中的分录id
     * @param rows        所选行
     */
    public static void fillWholeAndEntityKeys(Set<Object> primaryKeys, Map<String, Character> wholeBill,
                                              Map<String, Character> entityKeys, ListSelectedRowCollection rows) {
        // A null collection leaves all three collections unchanged, and rows without a bill id are
        // skipped.
        if (rows == null) {
            return;
        }
        for (ListSelectedRow row : rows) {
            Object pk = row.getPrimaryKeyValue();
            if (pk == null) {
                continue;
            }
            primaryKeys.add(pk);
            Object entryPk = row.getEntryPrimaryKeyValue();
            // A row with no entry id means the whole bill was chosen. Keys are stored with
            // toString so that later lookups by String ids match. Example: rows (1001, no entry)
            // and (1002, entry 5) give primaryKeys {1001, 1002}, wholeBill {"1001"} and entityKeys
            // {"5"}.
            if (entryPk == null) {
                wholeBill.put(pk.toString(), SELECTED);
            } else {
                entityKeys.put(entryPk.toString(), SELECTED);
            }
        }
    }

    /**
     * 生成一个分单的下推参数
     *
     * @param splitKey        分单条件
     * @param customBotpParam 自定义下推参数
     * @return 下推参数
     */
    public PushArgs buildPushArgs(String splitKey, CustomBotpParam customBotpParam) {
        PushArgs pushArgs = new PushArgs();
        setPushArgsParam(splitKey, pushArgs, customBotpParam);
        return pushArgs;
    }

    /**
     * 设置下推参数：源单、目标单及该分单的下推行
     */
    protected void setPushArgsParam(String splitKey, PushArgs pushArgs, CustomBotpParam customBotpParam) {
        // With no parameter object the PushArgs is returned with nothing set.
        if (customBotpParam == null) {
            return;
        }
        pushArgs.setSourceEntityNumber(customBotpParam.getSourceBill());
        pushArgs.setTargetEntityNumber(customBotpParam.getTargetBill());
        List<ListSelectedRow> rows = customBotpParam.getSelectedRowsBySplitCondition().get(splitKey);
        // The rows are copied so that later changes to the parameter's list do not reach the
        // PushArgs. A split key with no rows yields an empty list instead of null.
        pushArgs.setSelectedRows(rows == null ? new ArrayList<>() : new ArrayList<>(rows));
    }
}
