/*
 * Drives a quote bill form in which each material entry row carries a ladder subentry of quantity
 * bands, each with its own price and tax price. Once a row has ladders, its own price, tax price
 * and amount cells are locked. Edits to ladder prices, tax rate, tax type, quote currency, ladder
 * quantities or ladder rows all end in setLadderPrice. That method checks the current row's
 * ladders, sets its maintainladder flag and passes each ladder's price to LadderPriceHelper. Most
 * handlers act on the material row the model reports as current. The page cache carries data
 * between the price confirm box and confirmCallBack.
 */
package kd.scm.soucore.formplugin;

import java.math.BigDecimal;
import java.util.EventObject;
import java.util.List;
import java.util.Set;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.EntryGridBindDataEvent;
import kd.bos.form.control.events.EntryGridBindDataListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.util.StringUtils;
import kd.scm.common.enums.TaxTypeEnum;
import kd.scm.soucore.entity.LadderPriceValidateInfo;
import kd.scm.soucore.entity.SubjectMatterPriceInfo;
import kd.scm.soucore.func.SouOperationUnVisiblePackDataListener;
import kd.scm.soucore.helper.LadderPriceHelper;
import kd.scm.soucore.helper.SubjectMatterCalculateHelper;

/**
 * 阶梯报价单独维护面板插件
 */
public class QuoteLadderPriceEditPlugin extends AbstractBillPlugIn implements EntryGridBindDataListener {
    private final static String LADDER_SUBENTRY = "laddersubentry";
    private final static String TAX_TYPE = "taxtype";
    private final static String MATERIAL_ENTRY = "materialentry";
    private final static String INQUIRY_QTY = "inquiryqty";
    private final static String PRICE = "price";
    private final static String TAX_PRICE = "taxprice";
    private final static String MAINTAIN_LADDER = "maintainladder";
    private final static String AMOUNT = "amount";
    private final static String TAX_AMOUNT = "taxamount";
    private final static String UNIT = "unit";
    private final static String QUOTE_CURR = "quotecurr";
    /**
     * Path through the quotecurr reference to its price precision; read from each material row
     * with getInt and used as the scale for price calculation.
     */
    private final static String QUOTE_PRICE_SCALE = "quotecurr.priceprecision";
    /**
     * Page cache key written when the ladder price confirm box is shown.
     */
    private final static String IS_DEALED = "isDealed";
    /**
     * Header field; compared with "1" in setLadderPrice to decide whether ladder prices are pushed
     * to the material row.
     */
    private final static String ENABLE_COSTITEM = "enablecostitem";

    @Override
    public void initialize() {
        super.initialize();
        // The material entry grid gets both a package data listener and this plugin as its bind
        // data listener.
        EntryGrid entryGrid = this.getControl(MATERIAL_ENTRY);
        //注册包装列插件
        SouOperationUnVisiblePackDataListener souOperationUnVisiblePackDataListener = new SouOperationUnVisiblePackDataListener(
                "operationcolumnap", "ladderop", null, null, rowData -> {
            DynamicObjectCollection ladderSubentry = rowData.getDynamicObjectCollection(LADDER_SUBENTRY);
            return ladderSubentry.isEmpty();
        });
        entryGrid.addPackageDataListener(souOperationUnVisiblePackDataListener);
        // Makes entryGridBindData below run whenever this grid fills.
        entryGrid.addDataBindListener(this);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Toolbar ladderbarap = this.getControl("ladderbarap");
        // Routes clicks on the ladder toolbar to beforeItemClick, which can cancel the "newladder"
        // item.
        ladderbarap.addItemClickListener(this);
    }

    /**
     * 监听表格填充,设置数据锁定
     *
     * @param e
     */
    @Override
    public void entryGridBindData(EntryGridBindDataEvent e) {
        EntryGridBindDataListener.super.entryGridBindData(e);
        Object source = e.getSource();
        if (source instanceof EntryGrid) {
            EntryGrid entryGrid = (EntryGrid) source;
            String entryKey = entryGrid.getEntryKey();
            if (MATERIAL_ENTRY.equals(entryKey)) {
                // 获取分录数据
                DynamicObjectCollection materialentry = this.getModel().getDataEntity(true).getDynamicObjectCollection(MATERIAL_ENTRY);
                // 判断单价字段是否存在
                DataEntityPropertyCollection properties = materialentry.getDynamicObjectType().getProperties();
                // setEnable is only called when the entry type declares both price fields.
                if (properties.containsKey(PRICE) && properties.containsKey(TAX_PRICE)) {
                    for (int i = 0; i < materialentry.size(); i++) {
                        DynamicObject materialRow = materialentry.get(i);
                        DynamicObjectCollection laddersubentry = materialRow.getDynamicObjectCollection(LADDER_SUBENTRY);
                        if (!laddersubentry.isEmpty()) {
                            // A row with at least one ladder has its own price, tax price, amount
                            // and tax amount made read only, since its price comes from the
                            // ladders.
                            this.getView().setEnable(false, i, PRICE, TAX_PRICE, AMOUNT, TAX_AMOUNT);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // 获取分录数据
        DynamicObjectCollection materialentrys = this.getModel().getDataEntity(true).getDynamicObjectCollection(MATERIAL_ENTRY);
        // Repeats the lock from entryGridBindData once the whole form has bound, without first
        // checking that the price fields exist.
        for (int i = 0; i < materialentrys.size(); i++) {
            DynamicObject materialRow = materialentrys.get(i);
            DynamicObjectCollection laddersubentry = materialRow.getDynamicObjectCollection(LADDER_SUBENTRY);
            if (!laddersubentry.isEmpty()) {
                this.getView().setEnable(false, i, PRICE, TAX_PRICE, AMOUNT, TAX_AMOUNT);
            }
        }
    }

    /**
     * 字段变化触发事件
     *
     * @param e 变化数据
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        IDataEntityProperty property = e.getProperty();
        ChangeData[] changeSet = e.getChangeSet();
        // Each entry of the change set is handled in turn; the property name decides the branch,
        // so one event only ever takes one branch.
        for (ChangeData changeData : changeSet) {
            if ("ladderprice".equalsIgnoreCase(property.getName())
                    || "laddertaxprice".equals(property.getName())) {
                //判断阶梯报价是否符合规定
                String taxtype = String.valueOf(this.getModel().getValue(TAX_TYPE));
                // Only TAXSEXPRICE_EXTAX makes ladderprice the field to validate; every other tax
                // type, or a missing one, validates laddertaxprice.
                String priceType = TaxTypeEnum.TAXSEXPRICE_EXTAX.getVal().equals(taxtype) ? "ladderprice" : "laddertaxprice";
                DynamicObjectCollection materialentry = this.getModel().getDataEntity(true).getDynamicObjectCollection(MATERIAL_ENTRY);
                // rowIndex is the current material row, while currentRowIndex is the changed row
                // inside that row's ladder subentry.
                int rowIndex = this.getModel().getEntryCurrentRowIndex(MATERIAL_ENTRY);
                int currentRowIndex = changeData.getRowIndex();
                DynamicObject materialRow = materialentry.get(rowIndex);
                DynamicObjectCollection laddersubentrys = materialRow.getDynamicObjectCollection(LADDER_SUBENTRY);
                //弹出框警告
                String confirmMessage = LadderPriceHelper.validateLadderPricingUpdate(priceType, changeData, laddersubentrys, getView());
                if (StringUtils.isNotEmpty(confirmMessage)) {
                    ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("LadderPricingUpdate", this);
                    this.getView().showConfirm(confirmMessage, MessageBoxOptions.OKCancel, confirmCallBackListener);
                    // The page cache holds the changed ladder row index under "deleteRow"; the
                    // helper called from confirmCallBack receives the view and, with it, this
                    // cache.
                    getView().getPageCache().put(IS_DEALED, "true");
                    getView().getPageCache().put("deleteRow", String.valueOf(currentRowIndex));
                }
                // Runs whether or not a confirm box was shown, so the new price is applied before
                // the user answers.
                if (rowIndex >= 0 && materialentry.size() > rowIndex) {
                    // A cleared value counts as zero; the same figure is given as both price and
                    // tax price, and calculatePrice works out the pair from tax type, tax rate and
                    // precision.
                    BigDecimal price = changeData.getNewValue() == null ? BigDecimal.ZERO : (BigDecimal) changeData.getNewValue();
                    SubjectMatterPriceInfo priceInfo = SubjectMatterPriceInfo.builder().price(price).taxPrice(price).taxType(taxtype)
                            .taxRate(materialRow.getBigDecimal("taxrate")).priceScale(materialRow.getInt(QUOTE_PRICE_SCALE))
                            .build();
                    SubjectMatterCalculateHelper.calculatePrice(priceInfo);
                    setLadderRowPriceInfo(priceInfo, changeData.getRowIndex());
                }

            } else if (QUOTE_CURR.equals(property.getName())
                    || TAX_TYPE.equals(property.getName())) {
                // 切换报价币种或计税类型后，阶梯里的币种跟着切换，阶梯单价清零
                Object newValue = changeData.getNewValue();
                // A quote currency change touches the changed material row, whose ladders take the
                // new currency. A tax type change is on the header and touches every row.
                boolean currChanged = QUOTE_CURR.equals(property.getName());
                DynamicObjectCollection materialentry = this.getModel().getDataEntity(true).getDynamicObjectCollection(MATERIAL_ENTRY);
                // The list has the changed material row alone for a currency change, or every
                // material row for a tax type change.
                List<DynamicObject> materialRows = currChanged ? List.of(materialentry.get(changeData.getRowIndex())) : materialentry;
                for (DynamicObject materialRow : materialRows) {
                    for (DynamicObject laddersubentry : materialRow.getDynamicObjectCollection(LADDER_SUBENTRY)) {
                        if (currChanged) {
                            laddersubentry.set("laddercurr", newValue);
                        }
                        // Both ladder prices are zeroed, since prices entered under the old
                        // currency or tax type no longer fit.
                        laddersubentry.set("ladderprice", BigDecimal.ZERO);
                        laddersubentry.set("laddertaxprice", BigDecimal.ZERO);
                    }
                }
                // setLadderPrice revalidates the now zero ladders of the current row and updates
                // its maintainladder flag.
                setLadderPrice();
                getView().updateView(LADDER_SUBENTRY, changeData.getRowIndex());
                // Refreshing the view can drop the grid selection, so the changed material row is
                // selected again; the same follows each refresh below.
                reselectEntry(changeData.getRowIndex(), MATERIAL_ENTRY);
            } else if ("taxrate".equalsIgnoreCase(property.getName())) {
                String taxtype = String.valueOf(this.getModel().getValue(TAX_TYPE));
                DynamicObjectCollection materialentry = this.getModel().getDataEntity(true).getDynamicObjectCollection(MATERIAL_ENTRY);
                // The change row index is checked against the material entry before use, since a
                // bad index would throw on get.
                if (changeData.getRowIndex() < materialentry.size() && changeData.getRowIndex() >= 0) {
                    DynamicObject materialRow = materialentry.get(changeData.getRowIndex());
                    DynamicObjectCollection laddersubentry = materialRow.getDynamicObjectCollection(LADDER_SUBENTRY);
                    // Every ladder is recalculated from its stored price and tax price at the new
                    // tax rate. The results are written back into this material row's own ladders.
                    for (int i = 0; i < laddersubentry.size(); i++) {
                        DynamicObject ladderRow = laddersubentry.get(i);
                        if (ladderRow != null) {
                            BigDecimal ladderprice = ladderRow.getBigDecimal("ladderprice");
                            // Both stored prices go in; the helper recomputes them against the
                            // row's new tax rate.
                            BigDecimal laddertaxprice = ladderRow.getBigDecimal("laddertaxprice");
                            SubjectMatterPriceInfo priceInfo = SubjectMatterPriceInfo.builder().price(ladderprice).taxPrice(laddertaxprice)
                                    .taxType(taxtype).taxRate(materialRow.getBigDecimal("taxrate"))
                                    .priceScale(materialRow.getInt(QUOTE_PRICE_SCALE)).build();
                            SubjectMatterCalculateHelper.calculatePrice(priceInfo);
                            ladderRow.set("ladderprice", priceInfo.getPrice());
                            ladderRow.set("laddertaxprice", priceInfo.getTaxPrice());
                        }
                    }
                }
            }
        }
        // 阶梯数量变化
        if ("ladderqtyto".equals(property.getName())) {
            setQtyFromByChange(e.getChangeSet());
        }
        // A price or tax rate change also revalidates the ladders and pushes their prices on
        // through setLadderPrice.
        if ("ladderprice".equalsIgnoreCase(property.getName())
                || "laddertaxprice".equalsIgnoreCase(property.getName())
                || "taxrate".equalsIgnoreCase(property.getName())) {
            setLadderPrice();
        }

    }

    /**
     * Writes a calculated pair into one ladder row of the current material row; an out of range
     * ladder index writes nothing.
     */
    protected void setLadderRowPriceInfo(SubjectMatterPriceInfo priceInfo, int ladderRowIndex) {
        DynamicObjectCollection materialentry = this.getModel().getDataEntity(true).getDynamicObjectCollection(MATERIAL_ENTRY);
        int rowIndex = this.getModel().getEntryCurrentRowIndex(MATERIAL_ENTRY);
        // Only an empty material entry is guarded here; the current row index itself is not range
        // checked.
        if (!materialentry.isEmpty()) {
            DynamicObject materialRow = materialentry.get(rowIndex);
            DynamicObjectCollection laddersubentry = materialRow.getDynamicObjectCollection(LADDER_SUBENTRY);
            if (laddersubentry.size() > ladderRowIndex) {
                DynamicObject ladderRow = laddersubentry.get(ladderRowIndex);
                ladderRow.set("ladderprice", priceInfo.getPrice());
                ladderRow.set("laddertaxprice", priceInfo.getTaxPrice());
            }
        }
    }

    /**
     * 删除阶梯分录行时，将按钮变为新增
     *
     * @param e 变化数据
     */
    @Override
    public void afterDeleteRow(AfterDeleteRowEventArgs e) {
        super.afterDeleteRow(e);
        if (LADDER_SUBENTRY.equals(e.getEntryProp().getName())) {
            // The deleted ladder row belonged to the current material row, so that row is reread.
            int rowIndex = this.getModel().getEntryCurrentRowIndex(MATERIAL_ENTRY);
            DynamicObjectCollection materialentry = this.getModel().getDataEntity(true).getDynamicObjectCollection(MATERIAL_ENTRY);
            DynamicObject materialRow = materialentry.get(rowIndex);
            DynamicObjectCollection laddersubentry = materialRow.getDynamicObjectCollection(LADDER_SUBENTRY);
            // With its last ladder gone, the material row's maintainladder flag is set to "0" if
            // the entry type has the field.
            if (laddersubentry.isEmpty()) {
                if (hasMaintainLadder(materialRow.getDynamicObjectType())) {
                    materialRow.set(MAINTAIN_LADDER, "0");
                }
            }
            setLadderPrice();
            this.getView().updateView(MATERIAL_ENTRY, rowIndex);
            reselectEntry(rowIndex, MATERIAL_ENTRY);
        }
    }

    /**
     * True only if the entry type declares a maintainladder property; every write of that flag is
     * guarded by this so entry types without the field are left alone.
     */
    private boolean hasMaintainLadder(DynamicObjectType entryType) {
        if (entryType != null) {
            IDataEntityProperty iDataEntityProperty = entryType.getProperties().get(MAINTAIN_LADDER);
            if (iDataEntityProperty != null) {
                return true;
            }
        }
        return false;
    }

    protected void reselectEntry(int rowIndex, String materialentry) {
        EntryGrid entryGrid = this.getView().getControl(materialentry);
        // A negative index, meaning no current row, selects nothing.
        if (entryGrid != null && rowIndex >= 0) {
            entryGrid.selectRows(rowIndex);
        }
    }

    /**
     * 新增分录行，设置起始数量
     *
     * @param evt event
     */
    @Override
    public void afterAddRow(AfterAddRowEventArgs evt) {
        super.afterAddRow(evt);
        if (LADDER_SUBENTRY.equals(evt.getEntryProp().getName())) {
            // The new ladder row is taken to be the last row of the ladder subentry.
            int index = this.getModel().getEntryRowCount(LADDER_SUBENTRY) - 1;
            int rowIndex = this.getModel().getEntryCurrentRowIndex(MATERIAL_ENTRY);
            // Unit and quote currency are read from the current material row and copied onto the
            // new ladder row.
            Object value = this.getModel().getValue(UNIT, rowIndex);
            Object quotecurr = this.getModel().getValue(QUOTE_CURR, rowIndex);
            // For example, with three ladder rows the new one is index 2, so its ladderqtyfrom
            // starts as row 1's ladderqtyto.
            setQtyFromDefaultValue(index, "ladderqtyfrom", "ladderqtyto");
            // An empty subentry gives index -1, in which case no values are set.
            if (index >= 0) {
                this.getModel().setValue("ladderunit", value, index);
                this.getModel().setValue("laddercurr", quotecurr, index);
            }
            // Adding a band revalidates the ladders before the material row is redrawn and
            // reselected.
            setLadderPrice();
            this.getView().updateView(MATERIAL_ENTRY, rowIndex);
            reselectEntry(rowIndex, MATERIAL_ENTRY);
        }
    }


    /**
     * 数量从，默认值为上一行数量到
     *
     * @param rowIndex
     * @param ladderQtyFrom
     * @param ladderQtyTo
     */
    protected void setQtyFromDefaultValue(int rowIndex, String ladderQtyFrom, String ladderQtyTo) {
        // Row 0 has no previous band, so its quantity from keeps its default.
        if (rowIndex > 0) {
            this.getModel().setValue(ladderQtyFrom, this.getModel().getValue(ladderQtyTo, rowIndex - 1), rowIndex);
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // Other confirm boxes on the form are ignored here.
        if ("LadderPricingUpdate".equals(messageBoxClosedEvent.getCallBackId())) {
            LadderPriceHelper.handleConfirmCallback(messageBoxClosedEvent, getView());
        }
    }

    /**
     * 阶梯数量变化
     *
     * @param qtyToByChange
     */
    public void setQtyFromByChange(ChangeData[] qtyToByChange) {
        for (ChangeData changeData : qtyToByChange) {
            Object newValue = changeData.getNewValue(); // 新阶梯数量到
            int rowIndex = changeData.getRowIndex(); // 当前行号
            // The row count is read from the model's current ladder subentry, i.e. the one of the
            // current material row.
            int rowCount = this.getModel().getEntryRowCount(LADDER_SUBENTRY);
            // 数量从值设置
            if (rowCount > rowIndex + 1) {
                this.getModel().setValue("ladderqtyfrom", newValue, rowIndex + 1);
            }
            DynamicObjectCollection materialentry = this.getModel().getDataEntity(true).getDynamicObjectCollection(MATERIAL_ENTRY);
            int materialEntryRow = this.getModel().getEntryCurrentRowIndex(MATERIAL_ENTRY);
            DynamicObject material = materialentry.get(materialEntryRow);
            DynamicObjectCollection laddersubentrys = material.getDynamicObjectCollection(LADDER_SUBENTRY);
            // After the next row is chained, the helper checks the bands around the changed row in
            // the current material row's ladder list.
            LadderPriceHelper.validateAndHandleLadderQty(rowIndex, rowCount, this.getView(), laddersubentrys);
        }
        // The ladder grid is refreshed once after all changes, then prices are revalidated.
        getView().updateView(LADDER_SUBENTRY);
        setLadderPrice();
    }

    private void setLadderPrice() {
        String taxtype = this.getModel().getDataEntity().getString(TAX_TYPE);
        String propertyName;
        // Both INTAX tax types validate and push laddertaxprice; any other value, including null,
        // uses ladderprice.
        if (TaxTypeEnum.TAXSEXPRICE_INTAX.getVal().equals(taxtype) || TaxTypeEnum.TAXSINPRICE_INTAX.getVal().equals(taxtype)) {
            propertyName = "laddertaxprice";
        } else {
            propertyName = "ladderprice";
        }
        // Everything below acts on the current material row; with no current row, nothing is
        // validated or refreshed.
        int currentRowIndex = this.getModel().getEntryCurrentRowIndex(MATERIAL_ENTRY);
        if (currentRowIndex >= 0) {
            DynamicObjectCollection materialentry = this.getModel().getDataEntity(true).getDynamicObjectCollection(MATERIAL_ENTRY);
            if (!(materialentry.size() <= currentRowIndex)) {
                DynamicObject materialRow = materialentry.get(currentRowIndex);
                DynamicObjectCollection laddersubentry = materialRow.getDynamicObjectCollection(LADDER_SUBENTRY);
                if (!laddersubentry.isEmpty()) {
                    LadderPriceValidateInfo validateInfo = LadderPriceValidateInfo.builder()
                            .validateSource("quo").parentRowIndex(currentRowIndex)
                            .ladderSubentry(laddersubentry).taxType(taxtype).build();
                    // The result starts as failed, so maintainladder becomes "1" only if the
                    // helper reports success.
                    validateInfo.setSuccess(false);
                    LadderPriceHelper.isValidateLadderPrice(validateInfo);
                    if (hasMaintainLadder(materialRow.getDynamicObjectType())) {
                        if (validateInfo.isSuccess()) {
                            materialRow.set(MAINTAIN_LADDER, "1");

                        } else {
                            materialRow.set(MAINTAIN_LADDER, "0");
                        }
                    }
                    if (laddersubentry.isEmpty()) {
                        this.getView().getModel().setValue("ladderprice".equalsIgnoreCase(propertyName) ? PRICE : TAX_PRICE, BigDecimal.ZERO, currentRowIndex);
                    }

                    // When the header flag is "1" and the row has a cost model, ladder prices are
                    // not pushed to the row.
                    String enablecostitem = this.getModel().getDataEntity(true).getString(ENABLE_COSTITEM);
                    DynamicObject costmodel = materialRow.getDynamicObject("costmodel");
                    if ("1".equals(enablecostitem) && costmodel != null) {
                        // 费率明细的取值进行锁定
                    } else {
                        for (DynamicObject ladder : laddersubentry) {
                            // Each ladder's price in the chosen field goes to the helper along
                            // with the inquiry quantity field key.
                            BigDecimal ladderPrice = ladder.getBigDecimal(propertyName);
                            LadderPriceHelper.ladderPriceChange(ladderPrice, ladder, getView(), INQUIRY_QTY);
                        }
                    }
                }
            }
            // The material grid is refreshed and the current row reselected even when it has no
            // ladders.
            this.getView().updateView(MATERIAL_ENTRY);
            reselectEntry(currentRowIndex, MATERIAL_ENTRY);

        }
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        String operationKey = evt.getOperationKey();

        // Before a new ladder is added, the current row's existing ladders must validate and the
        // row must have a unit.
        if ("newladder".equals(operationKey)) {
            int rowIndex = this.getModel().getEntryCurrentRowIndex(MATERIAL_ENTRY);
            String taxtype = this.getModel().getDataEntity().getString(TAX_TYPE);
            Object value = this.getModel().getValue(UNIT, rowIndex);
            DynamicObjectCollection materialentry = this.getModel().getDataEntity(true).getDynamicObjectCollection(MATERIAL_ENTRY);
            DynamicObjectCollection subRows = materialentry.get(rowIndex).getDynamicObjectCollection(LADDER_SUBENTRY);
            if (!subRows.isEmpty()) {
                LadderPriceValidateInfo validateLadderPrice = LadderPriceValidateInfo.builder()
                        .taxType(taxtype).ladderSubentry(subRows).parentRowIndex(rowIndex + 1)
                        .validateSource("sou").build();
                LadderPriceHelper.isValidateLadderPrice(validateLadderPrice);
                if (!validateLadderPrice.isSuccess()) {
                    Set<String> message = validateLadderPrice.getMessage();
                    StringBuilder sb = new StringBuilder();
                    // All validation messages are joined with no separator into one tip.
                    for (String s : message) {
                        sb.append(s);
                    }
                    evt.setCancel(true);
                    this.getView().showTipNotification(sb.toString());
                }
            }
            // A missing unit cancels as well; with failing ladders too, both the tip and this
            // message are shown.
            if (value == null) {
                this.getView().showMessage(ResManager.loadKDString("请先选择计量单位。", "QuoteLadderPriceEditPlugin_0", "scm-sou-formplugin", new Object[0]));
                evt.setCancel(true);
            }
        }

    }


}
