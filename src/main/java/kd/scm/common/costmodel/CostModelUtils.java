/*
 * Opens the supplier cost-structure quotation form in a new main tab. The quote-line details, cost
 * model id and view-only flag are handed over as custom parameters. The opened form's results
 * reach the caller only through the CloseCallBack passed in, so the caller must handle the close
 * event itself.
 */
package kd.scm.common.costmodel;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

/**
 * 成本结构报价工具类
 */
public class CostModelUtils {

    /**
     * 供应商成本结构报价界面
     */
    public static final String SUP_COST_QUOTATION_FORM = "pbd_supcostquotation";

    private CostModelUtils() {
    }

    /**
     * 打开供应商成本结构报价界面，关闭时通过回调返回各报价明细id对应的价格
     *
     * @param view          当前界面
     * @param billInfos     报价明细信息
     * @param costModelId   成本模型id
     * @param isOnlyView    是否仅查看
     * @param closeCallBack 关闭回调
     */
    public static void showSupCostQuotationForm(IFormView view, List<CostQuoteBillInfo> billInfos, String costModelId,
                                                boolean isOnlyView, CloseCallBack closeCallBack) {
        // The parameter keys "billinfos", "costmodelid" and "isonlyview" must match the names the
        // opened form reads. billInfos is copied into a new ArrayList, so later changes to the
        // caller's list are not passed on. A null billInfos throws NullPointerException.
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(SUP_COST_QUOTATION_FORM);
        parameter.setCustomParam("billinfos", new ArrayList<>(billInfos));
        parameter.setCustomParam("costmodelid", costModelId);
        parameter.setCustomParam("isonlyview", isOnlyView);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setCloseCallBack(closeCallBack);
        view.showForm(parameter);
    }
}
