/*
 * Holds one custom push: the source and target entity numbers, plus two maps keyed by the same
 * split-condition string. One map gives the selected source rows for a key, and the other gives
 * the target bill ids for that key. CustomBotpExcutor.setPushArgsParam reads the entity numbers
 * and one key's rows to fill a PushArgs. Both maps start as empty HashMaps, so their getters
 * return null only after a setter has been passed null.
 */
package kd.scm.common.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.datamodel.ListSelectedRow;

/**
 * 自定义下推参数：源单、目标单，以及按分单条件划分的下推行和目标单据id
 */
public class CustomBotpParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 源单标识
     */
    private String sourceBill;
    /**
     * 目标单标识
     */
    private String targetBill;
    /**
     * 分单条件 -> 该分单下推的源单行
     */
    private Map<String, List<ListSelectedRow>> selectedRowsBySplitCondition = new HashMap<>();
    /**
     * 分单条件 -> 该分单对应的目标单据id
     */
    private Map<String, Set<String>> targetBillIdsBySplitCondition = new HashMap<>();

    public String getSourceBill() {
        return sourceBill;
    }

    public void setSourceBill(String sourceBill) {
        this.sourceBill = sourceBill;
    }

    public String getTargetBill() {
        return targetBill;
    }

    public void setTargetBill(String targetBill) {
        this.targetBill = targetBill;
    }

    /**
     * Returns the live map; callers add each split key's rows to it in place.
     */
    public Map<String, List<ListSelectedRow>> getSelectedRowsBySplitCondition() {
        return selectedRowsBySplitCondition;
    }

    public void setSelectedRowsBySplitCondition(Map<String, List<ListSelectedRow>> selectedRowsBySplitCondition) {
        this.selectedRowsBySplitCondition = selectedRowsBySplitCondition;
    }

    public Map<String, Set<String>> getTargetBillIdsBySplitCondition() {
        return targetBillIdsBySplitCondition;
    }

    public void setTargetBillIdsBySplitCondition(Map<String, Set<String>> targetBillIdsBySplitCondition) {
        this.targetBillIdsBySplitCondition = targetBillIdsBySplitCondition;
    }

    /**
     * 分单条件对应的目标单据id，无则为 null
     */
    public Set<String> getTargetBillIdListBySplitCondition(String splitKey) {
        // Returns null for a split key that has no entry. It throws NullPointerException if the
        // map itself was replaced with null.
        return targetBillIdsBySplitCondition.get(splitKey);
    }
}
