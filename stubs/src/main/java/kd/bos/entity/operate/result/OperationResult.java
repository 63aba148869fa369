// Stand-in for the host platform: the result of an operation: success, errors, and the ids it handled.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {
    private final List<String> errorMessages = new ArrayList<>();
    private final List<Object> successPkIds = new ArrayList<>();

    public boolean isSuccess() {
        return errorMessages.isEmpty();
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }
}
