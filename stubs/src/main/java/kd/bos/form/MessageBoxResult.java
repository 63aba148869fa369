// Stand-in for the host platform: the user's answer to a confirm.
package kd.bos.form;

public enum MessageBoxResult {
    Yes, Cancel
}
