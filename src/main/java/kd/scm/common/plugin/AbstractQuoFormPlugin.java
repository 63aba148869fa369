/*
 * Gates a form on a license for the PRO_QUO feature and checks it again at four points: before the
 * form opens, after new data is created, before a click and before an operation. Without the
 * license, opening, clicking and operations are cancelled with the license message. After new data
 * is created the message is only shown and nothing is cancelled.
 */
package kd.scm.common.plugin;

import java.util.EventObject;

import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.license.api.LicenseCheckResult;
import kd.scm.common.util.FeatureCheckUtil;
import kd.sdk.annotation.SdkDeprecated;

/**
 * @description 校验报价特性（PRO_QUO）许可，无许可时取消打开、点击和操作
 */
@SdkDeprecated
public class AbstractQuoFormPlugin extends AbstractFormPlugin {
	
	@Override
	public void preOpenForm(PreOpenFormEventArgs e) {
		super.preOpenForm(e);
		// Besides the message, the check result's cancel form show parameters are handed to the
		// event.
		LicenseCheckResult checkResult = FeatureCheckUtil.checkNewFeature("PRO_QUO");
		if (!checkResult.getHasLicense()) {
			e.setCancel(true);
			e.setCancelMessage(checkResult.getMsg());
			e.setCancelFormShowParameter(checkResult.getCancelFormShowParameter());
		}
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		LicenseCheckResult checkResult = FeatureCheckUtil.checkNewFeature("PRO_QUO");
		if (!checkResult.getHasLicense()) {
			getView().showMessage(checkResult.getMsg());
			return;
		}
	}

	@Override
	public void beforeClick(BeforeClickEvent evt) {
		super.beforeClick(evt);
		LicenseCheckResult checkResult = FeatureCheckUtil.checkNewFeature("PRO_QUO");
		if (!checkResult.getHasLicense()) {
			getView().showMessage(checkResult.getMsg());
			evt.setCancel(true);
			return;
		}
	}
	
	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		LicenseCheckResult checkResult = FeatureCheckUtil.checkNewFeature("PRO_QUO");
		if (!checkResult.getHasLicense()) {
			args.setCancel(true);
			args.setCancelMessage(checkResult.getMsg());
			return;
		}
	}
}
