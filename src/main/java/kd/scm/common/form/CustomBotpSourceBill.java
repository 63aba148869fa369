/*
 * Names a source bill, a target bill and the class name of a push executor. Subclasses of
 * PbdBotpSwitchFun register these through addCustomBotpSourceBill. Nothing in this class loads or
 * checks the class name.
 */
package kd.scm.common.form;

import java.io.Serializable;

/**
 * 自定义下推的源单、目标单及执行类
 */
public class CustomBotpSourceBill implements Serializable {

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
     * 下推执行类（CustomBotpExcutor 子类的类名）
     */
    private String invokeClass;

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

    public String getInvokeClass() {
        return invokeClass;
    }

    public void setInvokeClass(String invokeClass) {
        this.invokeClass = invokeClass;
    }
}
