// Stand-in for the host platform: fired before a form operation runs; its source is the operation.
package kd.bos.form.events;

public class BeforeDoOperationEventArgs extends CancelEventArgs {
    private String cancelMessage;

    public BeforeDoOperationEventArgs(Object source) {
        super(source);
    }

    public String getCancelMessage() {
        return cancelMessage;
    }

    public void setCancelMessage(String cancelMessage) {
        this.cancelMessage = cancelMessage;
    }
}
