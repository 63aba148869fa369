/*
 * Converts between an entry row's price and its tax-inclusive price for a given tax rate, and
 * writes the result back to that row. Each calculation first reads the row's quote currency to
 * pick a rounding scale. It then calls CalculateUtils with that scale and sets the opposite field
 * on the same row. The needChange flag is only stored here, for callers that must suppress
 * re-entry while these writes fire field-change events.
 */
package kd.scm.common.util.cal;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;

/**
 * 多币种分录单价计算：单价、含税单价互算，按行报价币别的单价精度写回分录
 */
public class MultCurrencyCalImpl {

    private static final String PRICE = "price";
    private static final String TAXPRICE = "taxprice";
    private static final String TAXRATE = "taxrate";
    /**
     * 分录行报价币别
     */
    private static final String CURRENCY = "quotecurr";

    /**
     * 是否需要联动计算，计算写值期间置为 false 防止字段值改变事件重复触发计算
     */
    private boolean needChange = true;

    public boolean isNeedChange() {
        return needChange;
    }

    public void needChange(boolean needChange) {
        this.needChange = needChange;
    }

    public String getPRICE() {
        return PRICE;
    }

    public String getTAXPRICE() {
        return TAXPRICE;
    }

    public String getTAXRATE() {
        return TAXRATE;
    }

    /**
     * 根据单价、税率计算分录行含税单价
     */
    public void calEntryTaxPriceByPrice(IDataModel model, int rowIndex, BigDecimal price, BigDecimal taxRate) {
        BigDecimal taxPrice = CalculateUtils.calTaxPrice(price, taxRate, getPriceScale(model, rowIndex, price));
        model.setValue(TAXPRICE, taxPrice, rowIndex);
    }

    /**
     * 根据含税单价、税率计算分录行单价
     */
    public void calEntryPriceByTaxPrice(IDataModel model, int rowIndex, BigDecimal taxPrice, BigDecimal taxRate) {
        BigDecimal price = CalculateUtils.calPrice(taxPrice, taxRate, getPriceScale(model, rowIndex, taxPrice));
        model.setValue(PRICE, price, rowIndex);
    }

    /**
     * 行报价币别的单价精度；未录入币别时沿用录入值的精度
     */
    private int getPriceScale(IDataModel model, int rowIndex, BigDecimal value) {
        // Both public calculations route through here, so price and tax price on one row are
        // always rounded to the same scale.
        return getPriceScale(model.getValue(CURRENCY, rowIndex), value);
    }

    /**
     * 给定报价币别的单价精度；无币别时沿用录入值的精度
     */
    static int getPriceScale(Object curr, BigDecimal value) {
        if (curr instanceof DynamicObject) {
            return ((DynamicObject) curr).getInt("priceprecision");
        }
        // Without a currency object the scale comes from the entered value: 12.345 gives 3, 1E+2
        // (scale -2) is raised to 0, and a null value gives 0.
        return value == null ? 0 : Math.max(value.scale(), 0);
    }
}
