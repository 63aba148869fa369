/*
 * Result of a validation: a pass flag that stays false until setSuccess(true), a list of messages,
 * and an optional payload of type T.
 */
package kd.scm.soucore.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 校验结果：是否通过、提示信息及校验得到的数据。未设置前视为不通过
 */
public class ValidateInfo<T> {

    private boolean success;

    /**
     * Starts as an empty mutable list, so callers can add to getMessage() directly; setMessage
     * replaces it, null included.
     */
    private List<String> message = new ArrayList<>();

    private T data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<String> getMessage() {
        return message;
    }

    public void setMessage(List<String> message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
