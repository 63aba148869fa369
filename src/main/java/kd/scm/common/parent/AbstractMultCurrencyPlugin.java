/*
 * Keeps an entry row's net price and tax price in step on a form. When price, taxprice or taxrate
 * changes on a row, the other price is recalculated through a shared MultCurrencyCalImpl, and for
 * a tax-rate change the header tax type picks the direction. It also limits the quotecurr picker
 * to currencies allowed for the header currency, exchange type and rate date. Header field keys
 * are a base name plus getPreTag(), and the entry collection key comes from getEntryEntity(), so a
 * subclass can point the same logic at other fields by overriding those two methods.
 */
package kd.scm.common.parent;

import java.math.BigDecimal;
import java.util.Date;
import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.scm.common.enums.TaxTypeEnum;
import kd.scm.common.util.cal.MultCurrencyCalImpl;
import kd.scm.soucore.helper.MultiCurrencyHelper;
import kd.sdk.annotation.SdkDeprecated;

/**
 * @description 多币值相关插件
 */
@SdkDeprecated
public class AbstractMultCurrencyPlugin extends AbstractFormPlugin implements BeforeF7SelectListener{
	/**
	 * One calculator per plugin instance. Besides doing the price maths, it holds the flag that
	 * propertyChanged uses as a re-entry guard and supplies the row keys for tax rate, price and
	 * tax price.
	 */
	private MultCurrencyCalImpl currCal = new MultCurrencyCalImpl();
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// The control may be absent from the form, so the listener is added only when getControl
		// returns one.
		BasedataEdit quotecurr = this.getView().getControl("quotecurr");
		if (quotecurr != null)
		{
			quotecurr.addBeforeF7SelectListener(this);
		}
	}

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        DynamicObjectCollection details = this.getModel().getDataEntity().getDynamicObjectCollection(getEntryEntity());
        if (details != null && details.size() > 0) {
            for (int i = 0; i < details.size(); i++) {
                DynamicObject object = details.get(i);
            }
        }
    }

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		// The flag is cleared before recalculating and restored after the loop. Any property
		// change raised during the recalculation therefore fails this check and is ignored instead
		// of starting another round.
		if (currCal.isNeedChange())
		{
			currCal.needChange(false);
			String key = e.getProperty().getName();
			IDataModel model = this.getModel();
			ChangeData[] changeSet = e.getChangeSet();
			for (int i = 0; i < changeSet.length; i++) {
				ChangeData changeData = changeSet[i];
				Object newValue = changeData.getNewValue();
				Object oldValue = changeData.getOldValue();
				DynamicObject dataEntity = changeData.getDataEntity();
				int rowIndex = changeData.getRowIndex();
				// Rows whose value was cleared, or whose value did not actually change, are
				// skipped.
				if (newValue!=null && !newValue.equals(oldValue) )
				{
					switch (key) {
					case "price":
						if(newValue instanceof BigDecimal)
						{
							BigDecimal taxRate = dataEntity.getBigDecimal(currCal.getTAXRATE());								
							currCal.calEntryTaxPriceByPrice(model,rowIndex,(BigDecimal)newValue,taxRate);
						}
						break;
					case "taxprice":
						if(newValue instanceof BigDecimal)
						{
							BigDecimal taxRate = dataEntity.getBigDecimal(currCal.getTAXRATE());								
							currCal.calEntryPriceByTaxPrice(getModel(),rowIndex,(BigDecimal)newValue,taxRate);
						}
						break;
					case "taxrate":
						// Tax type is read from the header under the prefixed key, taxtype plus
						// getPreTag().
						String taxType = this.getModel().getDataEntity().getString("taxtype"+getPreTag());
						if(newValue instanceof BigDecimal )
						{
							// For the two tax-inclusive types the tax price is kept and the net
							// price is recalculated with the new rate. For any other type the net
							// price is kept and the tax price is recalculated.
							if (TaxTypeEnum.TAXSEXPRICE_INTAX.getVal().equals(taxType) || TaxTypeEnum.TAXSINPRICE_INTAX.getVal().equals(taxType))
							{
								//含税单价模式
								BigDecimal taxPrice = dataEntity.getBigDecimal(currCal.getTAXPRICE());
								currCal.calEntryPriceByTaxPrice(this.getModel(), rowIndex, taxPrice, (BigDecimal)newValue);
							}
							else
							{
								BigDecimal price = dataEntity.getBigDecimal(currCal.getPRICE());
								currCal.calEntryTaxPriceByPrice(model, rowIndex, price, (BigDecimal)newValue);
							}
						}

						break;
					default:
						break;
					}
				}
				
			}
			currCal.needChange(true);
		}
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
		String name = beforeF7SelectEvent.getProperty().getName();
		if ("quotecurr".equals(name))
		{
			DynamicObject curr = getModel().getDataEntity().getDynamicObject("curr"+getPreTag());
			DynamicObject exchtype = getModel().getDataEntity().getDynamicObject("exchtype"+getPreTag());
			// Without both a header currency and an exchange type no filter is added, so the
			// picker keeps its unfiltered list.
			if (exchtype == null || curr == null)
			{
				return;
			}
			Date rateDate = getModel().getDataEntity().getDate("ratedate"+getPreTag());
			// The rate date is passed to the helper unchecked and may be null.
			QFilter currencyFilter = MultiCurrencyHelper.getCurrencyFilter(exchtype, curr, rateDate);
			beforeF7SelectEvent.addCustomQFilter(currencyFilter);
		}
	
	}

	/**
	 * Suffix appended to the header keys curr, exchtype, ratedate and taxtype. It is empty here;
	 * override it to read suffixed fields.
	 */
	protected String getPreTag()
	{
		return "";
	}
	/*
	 * 获取单据头的币别值
	 */
	protected long getTargetCurr()
	{
		// Reads the header currency id under the key curr plus suffix plus _id.
		return getModel().getDataEntity().getLong("curr"+getPreTag()+"_id");
	}
	/*
	 * 获取单据体字段标识
	 */
	protected String getEntryEntity() {
		return "detail_entryentity";
	}


}
