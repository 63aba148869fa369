/*
 * Holds the inputs and the outcome of one ladder-price check. The source document kind, tax type,
 * parent row index and ladder sub-entry rows go in through builder(). A success flag and a set of
 * messages come out. success starts true and message starts as an empty ordered set, so callers
 * add messages through getMessage() and read them as one string through getMessageInfo().
 */
package kd.scm.soucore.entity;

import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public class LadderPriceValidateInfo {

    /**
     * 该实体对应的字段
     */
    private String taxType;

    /**
     * 校验的单据类型
     */
    private String validateSource;

    /**
     * 父行的行号
     */
    private int parentRowIndex;

    /**
     * Has no access modifier, so it is package-private, unlike the other fields. It stays null
     * until it is set.
     */
    DynamicObjectCollection ladderSubentry;

    /**
     * Starts true, so a result with nothing reported reads as passed; only setSuccess changes it.
     */
    private boolean success = true;

    /**
     * LinkedHashSet drops repeated messages and keeps first-insertion order, which getMessageInfo
     * follows.
     */
    private  Set<String> message = new LinkedHashSet<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns the live set, not a copy, so adding to it changes this object.
     */
    public Set<String> getMessage() {
        return message;
    }


    /**
     * Puts a line separator after every message, the last one included: "a","b" gives "a\nb\n" on
     * Unix, and an empty set gives "".
     */
    public String getMessageInfo() {
        StringBuilder sb = new StringBuilder();
        for (String msg : message) {
            sb.append(msg).append(System.lineSeparator());
        }
        return sb.toString();
    }

    /**
     * Passing null makes a later getMessageInfo call throw NullPointerException.
     */
    public void setMessage(Set<String> message) {
        this.message = message;
    }

    public String getValidateSource() {
        return validateSource;
    }

    public void setValidateSource(String validateSource) {
        this.validateSource = validateSource;
    }

    public int getParentRowIndex() {
        return parentRowIndex;
    }

    public void setParentRowIndex(int parentRowIndex) {
        this.parentRowIndex = parentRowIndex;
    }

    public static LadderPriceValidateInfoBuilder builder() {
        return new LadderPriceValidateInfoBuilder();
    }

    public DynamicObjectCollection getLadderSubentry() {
        return ladderSubentry;
    }

    public void setLadderSubentry(DynamicObjectCollection ladderSubentry) {
        this.ladderSubentry = ladderSubentry;
    }

    public String getTaxType() {
        return taxType;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }


}
