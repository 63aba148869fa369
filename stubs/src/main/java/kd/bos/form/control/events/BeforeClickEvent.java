// Stand-in for the host platform: fired before a button click; its source is the button.
package kd.bos.form.control.events;

import kd.bos.form.events.CancelEventArgs;

public class BeforeClickEvent extends CancelEventArgs {

    public BeforeClickEvent(Object source) {
        super(source);
    }
}
