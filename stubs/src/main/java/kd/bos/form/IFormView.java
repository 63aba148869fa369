// Stand-in for the host platform: the view of an open form, as plug-ins see it.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    /** The control with this key, or null. */
    <T extends Control> T getControl(String key);

    IDataModel getModel();

    IPageCache getPageCache();

    void showMessage(String message);

    void showTipNotification(String message);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener callBack);

    void showForm(FormShowParameter parameter);

    void setEnable(Boolean enable, String... keys);

    void setEnable(Boolean enable, int row, String... keys);

    void updateView();

    void updateView(String key);

    void updateView(String key, int row);
}
