/*
 * When quotes are deleted, also deletes the cost-standard quote records (pbd_costquobill) linked
 * to the quotes that have cost items enabled. onPreparePropertys loads the fields the operation
 * needs, and beginOperationTransaction collects the qualifying ids and runs one filtered delete.
 */
package kd.scm.soucore.oppplugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

/**
 * 报价单操作插件删除报价关联的费用标准报价单
 */
public class QuoteDelete4CostItemOp extends AbstractOperationServicePlugIn {
	@Override
	public void onPreparePropertys(final PreparePropertysEventArgs e) {
		final List<String> fieldKeys = e.getFieldKeys();
		fieldKeys.add("materialentry.costmodel.id");
		fieldKeys.add("materialentry.id");
		fieldKeys.add("materialentry.maintaincostlist");
		fieldKeys.add("enablecostitem");
	}

	@Override
	public void beginOperationTransaction(final BeginOperationTransactionArgs e) {
		final DynamicObject[] validExtDataEntities = e.getDataEntities();
		List<Object> quobillids = new ArrayList<>(validExtDataEntities.length);

		for (DynamicObject bill : validExtDataEntities) {
			// Bills without the cost-item flag set to "1" have no linked records to remove and are
			// skipped.
			if ("1".equals(bill.getString("enablecostitem"))) {
				quobillids.add(bill.get("id").toString());
			}
		}

		// The delete only runs when at least one bill qualifies, so an empty in-filter is never
		// issued.
		if (quobillids.size() > 0) {
			QFilter filter = new QFilter("quobillid", "in", quobillids);
			DeleteServiceHelper.delete("pbd_costquobill", new QFilter[] { filter }, 8000);
		}
	}
}
