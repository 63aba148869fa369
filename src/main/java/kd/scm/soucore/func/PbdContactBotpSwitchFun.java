/*
 * Decides how selected requisition rows are pushed to a framework contract, once a parameter
 * record turns the feature on. judgeParameter checks for a config row whose key is
 * switchToContactBotp and whose value is Y. normalTargetRows gets flags from the inherited
 * getSourceDataFromDb and maps them to a result code from '1' to '4'. Code '2' also registers a
 * custom source-to-target executor and passes the list into the push parameters.
 */
package kd.scm.soucore.func;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.operate.botp.Push;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.form.CustomBotpExcutor;
import kd.scm.common.form.CustomBotpSourceBill;
import kd.scm.common.form.PbdBotpSwitchFun;

/**
 * 附加功能“需求转框架”
 * 
 */
public class PbdContactBotpSwitchFun extends PbdBotpSwitchFun{

	@Override
	protected boolean judgeParameter() {
		return QueryServiceHelper.exists("pur_updateparamconfig", new QFilter[]{new QFilter("paramkey", "=", "switchToContactBotp").and(new QFilter("paramvalue", "=", "Y"))});
	}

	@Override
	protected char normalTargetRows(Push push, ListSelectedRowCollection rows) {
		//校验所选的采购申请单分录行的存货分类是否一致、合同大类、模板类型 、物料和采购组织下是否存在转框架协议暂存或框架协议数据。
		Map<String, Boolean> resultMap = validateSourceData(rows);
		Boolean flag = resultMap.get("flag");
		Boolean flag1 = resultMap.get("flag1");
		Boolean noformal = resultMap.get("noformal");
		// noformal is checked first and may be absent; flag and flag1 are unboxed below, so the
		// map must hold both.
		if(noformal!=null && noformal){
			return '4';//校验存在非正式状态的即存在当前转单行对应的暂存或框架协议数据
		}
		// Both true gives '3', flag false with flag1 true gives '2', and flag1 false gives '1'
		// whatever flag is.
		if(flag && flag1){
			return '3';//前端提示：选择的存货分类、合同大类和模板类型必须一致,否则请分别处理。
		}else if(!flag && flag1){
			Map<String,Object> parameter=push.getParameter();
			//跳转到动态 交易配置页面
			CustomBotpSourceBill customBotpSourceBill=new CustomBotpSourceBill();
			//采购申请单
			customBotpSourceBill.setSourceBill("pm_purapplybill");
			//框架协议单
			customBotpSourceBill.setTargetBill("conm_purcontract");
			customBotpSourceBill.setInvokeClass("kd.scm.soucore.botp.RequireToContactBotpExecutor");
			addCustomBotpSourceBill(customBotpSourceBill);
			// The executor entry is registered either way; the list is handed to the push only
			// when it carries a parameter map.
			if(parameter!=null){
				List<CustomBotpSourceBill> customBotpSourceBills=getSourceBills();
				parameter.put("customBotpSourceBills",customBotpSourceBills);
			}
			return '2';
		}else{
			//正常下推框架协议
			return '1';
		}		
	}

	private Map<String, Boolean> validateSourceData(ListSelectedRowCollection rows) {
		Map<String, Character> wholeBill = new HashMap<>();
		Set<Object> primaryKeys = new HashSet<>();
		Map<String, Character> entityKeys = new HashMap<>();
		// The three empty collections are filled from the selected rows and then passed on for the
		// database check.
		CustomBotpExcutor.fillWholeAndEntityKeys(primaryKeys, wholeBill, entityKeys ,rows);
		return getSourceDataFromDb(primaryKeys, wholeBill, entityKeys);
	}

}
