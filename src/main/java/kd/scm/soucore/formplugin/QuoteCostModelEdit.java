/*
 * Edit-form plug-in that lets a supplier quote material rows by cost breakdown when a row carries
 * a cost model. initialize and afterBindData set up each row's operation column, showing the
 * costmode action and locking the price only where it applies. For costmode, beforeDoOperation
 * checks that the picked rows share one cost model and puts its id in the page cache.
 * afterDoOperation reads that id back to open the cost quotation form, and closedCallBack writes
 * the returned prices into the rows and their ladder tiers. showcostprice finds saved cost quote
 * bills for the picked rows and opens a form that shows them.
 */
package kd.scm.soucore.formplugin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.extplugin.PluginProxy;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.costmodel.CostModelUtils;
import kd.scm.common.costmodel.CostQuoteBillInfo;
import kd.scm.common.enums.TaxTypeEnum;
import kd.scm.common.service.ScmCostModelExtServiceDefault;
import kd.scm.soucore.func.SouOperationColorPackDataListener;
import kd.scm.soucore.func.SouOperationUnVisiblePackDataListener;
import kd.sdk.scm.pbd.extpoint.IScmCostModelExtService;

/**
 * 寻源单 编辑界面 插件
 */
public class QuoteCostModelEdit extends AbstractBillPlugIn {

    /**
     * Hex colours handed to the colour listener in initialize, in this order, as its two style
     * arguments.
     */
    private static final String undoColor = "#FB2323";
    private static final String doColor = "#276FF5";

    /**
     * Registers two package-data listeners on the material grid, both aimed at the costmode item
     * of the operationcolumnap column. One hides the item and the other colours it, row by row.
     */
    @Override
    public void initialize() {
        super.initialize();
        //分录成本结构报价操作不可见
        EntryGrid entryGrid = this.getControl("materialentry");
        // The item stays visible only when the row has a cost model and its quoturns string equals
        // the header turnscount. getSelectedData applies the same test, so visible rows are the
        // ones the quotation form will receive.
        SouOperationUnVisiblePackDataListener souOperationUnVisiblePackDataListener = new SouOperationUnVisiblePackDataListener("operationcolumnap",
                "costmode",null,null,rowData ->{
            boolean hascostmodel=false;
            if(rowData.getDynamicObject("costmodel")!=null){
                hascostmodel = true;
            }
            // A null turnscount makes every row fail the test, so the item is hidden on all rows.
            String turnscount = this.getModel().getDataEntity(true).getString("turnscount");
            String quoturns=rowData.getString("quoturns");
            if(hascostmodel&&turnscount!=null && turnscount.equals(quoturns)){
                hascostmodel = true;
            }else{
                hascostmodel = false;
            }
            //控制不可见 返回值true，操作按钮不可见。故取反处理
            return !hascostmodel;
        });
        entryGrid.addPackageDataListener(souOperationUnVisiblePackDataListener);

        // The row's maintaincostlist flag chooses between undoColor and doColor. closedCallBack
        // sets this flag once prices come back.
        SouOperationColorPackDataListener souOperationColorPackDataListener = new SouOperationColorPackDataListener("operationcolumnap","costmode",
                null,null,undoColor,doColor,rowData ->{
            // The flag is false until closedCallBack sets it to true for a row whose price came
            // back from the cost quotation form.
            return rowData.getBoolean("maintaincostlist");
        });
        entryGrid.addPackageDataListener(souOperationColorPackDataListener);

    }

    /**
     * Runs after the model is bound to the view, so the per-row states below are set against the
     * loaded rows.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        setEnableAndVisible();
    }

    /**
     * Walks every material row in order and uses its index i as the grid row index. If a row has
     * no cost model, the costitem operation is hidden and the price stays editable. If it has one,
     * the operation is shown and the price is locked, because that price is meant to come back
     * from the cost quotation form.
     */
    private void setEnableAndVisible(){

        DynamicObject billdata = this.getModel().getDataEntity(true);
        String taxtype = billdata.getString("taxtype");

        // The price field follows the header tax type: either of the two TaxTypeEnum values
        // checked here selects taxprice, and every other value, including null, keeps price.
        // closedCallBack picks the field the same way.
        String pricetext="price";
        if(TaxTypeEnum.TAXSEXPRICE_INTAX.getVal().equals(taxtype) || TaxTypeEnum.TAXSINPRICE_INTAX.getVal().equals(taxtype)){//含税
            pricetext="taxprice";
        }

        DynamicObjectCollection materialentrys = billdata.getDynamicObjectCollection("materialentry");
        for (int i=0;i<materialentrys.size();i++)
        {
            DynamicObject materialRow = materialentrys.get(i);
            EntryGrid grid  = this.getControl("materialentry");
            // The list holds the single operation key that hideOperateItems and showOperateItems
            // act on for this row.
            List<String> opList = new ArrayList<>(1);
            opList.add("costitem");
            //根据是否设置成本模型，控制成本项操作按钮
            if(materialRow.getDynamicObject("costmodel")==null){
                grid.hideOperateItems("operationcolumnap",i,opList);
                //价格根据是否设置成本模型，控制是否可编辑
                this.getView().setEnable(true, i, pricetext);
            }else{
                grid.showOperateItems("operationcolumnap",i,opList);
                //价格根据是否设置成本模型，控制是否可编辑
                this.getView().setEnable(false, i, pricetext);
            }

        }

    }

    /**
     * Checks the bill before the platform runs costmode or showcostprice, and cancels the
     * operation when a check fails. For costmode it also leaves the chosen cost model id in the
     * page cache, which afterDoOperation reads after the operation succeeds. Other operation keys
     * pass through unchanged.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args)
    {

        final String key = ((AbstractOperate)args.getSource()).getOperateKey(); //获取操作标识

        switch (key)
        {
            case "costmode":
                //校验供应商是否录入
                if(getModel().getValue("supplier")==null){
                    this.getView().showMessage(ResManager.loadKDString("请先录入供应商。","SuoQuoteCostModelEdit_3", "scm-sou-formplugin",new Object[0]));
                    return;
                }
                //校验单据是否保存
                if(this.getModel().getValue("id")==null){
                    this.getView().showMessage(ResManager.loadKDString("请先保存单据。","SuoQuoteCostModelEdit_0", "scm-sou-formplugin",new Object[0]));
                    args.setCancel(true);
                    return;
                }
                // Both lookups treat an empty grid selection as every row.
                List<Long> selectValues = getSelectedIds("materialentry");
                Set<Long> curCostmodelid = getCostmodel("materialentry");
                // Rows that carry no cost model themselves fall back to the cost model bill table,
                // which is queried with the source entry ids of the picked rows.
                if(curCostmodelid==null || curCostmodelid.size()==0){
                    curCostmodelid = getCostmodel(selectValues);
                }
                if(curCostmodelid.size() >1){//校验是否同一个模型操作
                    this.getView().showMessage(ResManager.loadKDString("选择的数据中存在不同的成本模型，请重新选择。","SuoQuoteCostModelEdit_1", "scm-sou-formplugin",new Object[0]));
                    args.setCancel(true);
                    return;
                }
                if(curCostmodelid.size() ==0){//校验是否设置成本模型
                    this.getView().showMessage(ResManager.loadKDString("选择的数据未设置成本模型，不能按照成本明细报价，请重新选择。","SuoQuoteCostModelEdit_2", "scm-sou-formplugin",new Object[0]));
                    args.setCancel(true);
                    return;
                }
                // Only one id is left at this point. It is stored as a string under curCostmodelid
                // for afterDoOperation to pass to the quotation form.
                getPageCache().put("curCostmodelid",curCostmodelid.iterator().next().toString());
                break;
            case "showcostprice":
                //校验单据是否保存
                if(this.getModel().getValue("id")==null){
                    this.getView().showMessage(ResManager.loadKDString("请先保存单据。","SuoQuoteCostModelEdit_0", "scm-sou-formplugin",new Object[0]));
                    args.setCancel(true);
                    return;
                }
                break;
        }

    }

    /**
     * Collects the distinct cost model ids on the picked rows of the given entry, or on all rows
     * when none are picked, and skips rows without a model. For example, rows with models 7, 7 and
     * none give {7}, and beforeDoOperation accepts that set.
     */
    public Set<Long> getCostmodel(String entryKey){
        final EntryGrid grid = this.getView().getControl(entryKey);
        int[] selectRows = grid.getSelectRows();
        DynamicObjectCollection entryCols = this.getModel().getEntryEntity(entryKey);
        Set<Long> set = new HashSet<>(64);
        if (selectRows == null || selectRows.length == 0){//全选
            entryCols.forEach(entry -> {
                if(entry.getDynamicObject("costmodel")!=null){
                    set.add(entry.getDynamicObject("costmodel").getLong("id"));
                }
            });
        }else{
            for (int index : selectRows ) {
                DynamicObject entry = entryCols.get(index);
                if(entry.getDynamicObject("costmodel")!=null){
                    set.add(entry.getDynamicObject("costmodel").getLong("id"));
                }
            }
        }
        return set;
    }

    /**
     * Looks up cost model ids in pbd_billcostmodel instead of on the rows. Matches must belong to
     * the source bill of the first material row and have a source entry id in selectValues. Ids
     * read as 0 are dropped, so the set holds only real models.
     */
    private Set<Long> getCostmodel(List<Long> selectValues){
        Set<Long> set = new HashSet<>(64);
        DynamicObjectCollection entryCols = this.getModel().getEntryEntity("materialentry");
        // Only the first row's srcbillid is read, so all picked rows are assumed to come from that
        // same source bill.
        Object srcbillid = entryCols.get(0).get("srcbillid");
        String srcbill="-1";
        if(srcbillid!=null){
            srcbill = srcbillid.toString();
        }
        // When srcbillid is null the filter compares against -1.
        QFilter idfilter = new QFilter("srcbill","=", Long.parseLong(srcbill));
        QFilter entryfilter = new QFilter("entryentity.srcbillentryid","in",selectValues);
        DynamicObjectCollection cols = QueryServiceHelper.query("pbd_billcostmodel","id,entryentity.costmodel.id"
                ,new QFilter[]{idfilter,entryfilter});
        cols.forEach(entry -> {
            Long curCostmodelid = entry.getLong("entryentity.costmodel.id");
            if(curCostmodelid!=0){
                set.add(curCostmodelid);
            }
        });
        return set;
    }

    /**
     * Runs only after the operation has succeeded, since a missing or failed result returns at
     * once. costmode opens the supplier cost quotation form for the qualifying picked rows.
     * showcostprice gathers the matching cost quote bills and opens pbd_showquotation in a new
     * main tab.
     */
    public void afterDoOperation(final AfterDoOperationEventArgs e) {
        super.afterDoOperation(e);
        String operate = ((AbstractOperate)e.getSource()).getOperateKey();
        if (e.getOperationResult() == null || !e.getOperationResult().isSuccess()) {
            return;
        }
        switch (operate) {
            case "costmode":
                //校验供应商是否录入
                if(getModel().getValue("supplier")==null){
                    this.getView().showMessage(ResManager.loadKDString("请先录入供应商。","SuoQuoteCostModelEdit_3", "scm-sou-formplugin",new Object[0]));
                    return;
                }
                //校验单据是否保存
                if(this.getModel().getValue("id")==null){
                    this.getView().showMessage(ResManager.loadKDString("请先保存单据。","SuoQuoteCostModelEdit_0", "scm-sou-formplugin",new Object[0]));
                    return;
                }
                // Only rows that have a cost model and belong to the current quoting round are
                // sent. If none of the picked rows qualify, the user is told to pick again.
                List<CostQuoteBillInfo> selectValues = getSelectedData("materialentry");
                if(selectValues==null || selectValues.size()==0){
                    this.getView().showMessage(ResManager.loadKDString("选择的数据不需要进行成本结构报价，请重新选择。","SuoQuoteCostModelEdit_4", "scm-sou-formplugin",new Object[0]));
                    return;
                }
                // A header billstatus of B or C opens the quotation form as view-only, and any
                // other status leaves it editable.
                boolean isonlyview=false;
                String billstatus = getModel().getDataEntity(true).getString("billstatus");
                if("B".equals(billstatus)||"C".equals(billstatus)){
                    isonlyview = true;
                }
                // The CloseCallBack action id costmode routes the form's return data to the
                // costmode branch of closedCallBack.
                CostModelUtils.showSupCostQuotationForm(this.getView(),selectValues,getPageCache().get("curCostmodelid"),isonlyview,new CloseCallBack(this,"costmode"));
                break;
            case "showcostprice":
                // The saved cost quote bills are matched on four conditions: source bill id from
                // the first material row, the picked source entry ids, the header supplier, and
                // the header turns parsed as an int.
                List<Long> selectids = getSelectedIds("materialentry");
                DynamicObject bill = this.getModel().getDataEntity();
                DynamicObjectCollection entryCols = this.getModel().getEntryEntity("materialentry");
                QFilter idfilter = new QFilter("srcbillid","=",entryCols.get(0).getString("srcbillid"));
                QFilter entryfilter = new QFilter("entryentity.srcbillentryid","in",selectids);
                QFilter supplierfilter = new QFilter("supplier.id","=",bill.getLong("supplier_id"));
                QFilter turnsfilter = new QFilter("turns","=",Integer.parseInt(bill.getString("turns")));
                DynamicObjectCollection cols = QueryServiceHelper.query("pbd_costquobill","id,costmodel.id"
                        ,new QFilter[]{idfilter,entryfilter,supplierfilter,turnsfilter});
                if(cols.size()==0){
                    this.getView().showMessage(ResManager.loadKDString("选择的数据未设置成本模型，不能按照成本明细报价，请重新选择。","SuoQuoteCostModelEdit_2", "scm-sou-formplugin",new Object[0]));
                    return;
                }
                // All matched cost quote bill ids are passed on, while exactly one non-zero model id
                // must appear across them.
                List<Long> costbillids=new ArrayList<>();
                // The HashSet keeps one copy of each non-zero model id. Two bills on model 5 and
                // one without a model give {5}, which passes, while models 5 and 6 give a size of
                // 2, which is refused.
                Set<Long> set = new HashSet<>(64);
                cols.forEach(entry -> {
                    costbillids.add(entry.getLong("id"));
                    Long curCostmodelid = entry.getLong("costmodel.id");
                    if(curCostmodelid!=0){
                        set.add(curCostmodelid);
                    }
                } );
                if(set.size() >1){
                    this.getView().showMessage(ResManager.loadKDString("选择的数据中存在不同的成本模型，请重新选择。","SuoQuoteCostModelEdit_1", "scm-sou-formplugin",new Object[0]));
                    return;
                }
                if(set.isEmpty()){
                    this.getView().showMessage(ResManager.loadKDString("选择的数据未设置成本模型，不能按照成本明细报价，请重新选择。","SuoQuoteCostModelEdit_2", "scm-sou-formplugin",new Object[0]));
                    return;
                }
                // The new tab gets the bill id, the fixed bill type sou_inquiry, every matched
                // cost bill id, and the single cost model id as a string.
                FormShowParameter parameter = new FormShowParameter();
                parameter.setFormId("pbd_showquotation");
                parameter.setCustomParam("billid", getModel().getValue("id"));
                parameter.setCustomParam("billtype", "sou_inquiry");
                parameter.setCustomParam("costbillids",costbillids);
                parameter.setCustomParam("costmodelid",set.iterator().next().toString());
                parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                this.getView().showForm(parameter);
                break;
            default:
                return;
        }
    }

    /**
     * Returns srcentryid, parsed as a long, for each picked row, or for every row when nothing is
     * picked. Order follows the selection order or the row order. The values are source entry ids,
     * not the ids of the material rows.
     */
    public List<Long> getSelectedIds(String entryKey){
        final IFormView view = this.getView();
        final EntryGrid grid = view.getControl(entryKey);
        int[] selectRows = grid.getSelectRows();
        List<Long> selectValues = new ArrayList<>();
        final IDataModel  model = this.getModel();
        DynamicObjectCollection entryCols = model.getEntryEntity(entryKey);
        if (selectRows == null || selectRows.length == 0){//全选
            entryCols.forEach(entry -> {
                selectValues.add(Long.parseLong(entry.getString("srcentryid")));
            });
        }else{
            for (int index : selectRows ) {
                DynamicObject entry = entryCols.get(index);
                selectValues.add(Long.parseLong(entry.getString("srcentryid")));
            }
        }
        return selectValues;

    }

    /**
     * Builds one CostQuoteBillInfo per picked row, or per row of the whole entry when nothing is
     * picked. Rows are kept only if they have a cost model and their quoturns equals the header
     * turnscount. An empty result means no picked row qualifies.
     */
    public List<CostQuoteBillInfo> getSelectedData(String entryKey){
        final IFormView view = this.getView();
        final EntryGrid grid = view.getControl(entryKey);
        int[] selectRows = grid.getSelectRows();
        List<CostQuoteBillInfo> selectValues = new ArrayList<>();
        final IDataModel  model = this.getModel();
        DynamicObjectCollection entryCols = model.getEntryEntity(entryKey);
        // turnscount is read once from the header and compared as a string with each row's
        // quoturns.
        String turnscount = this.getModel().getDataEntity(true).getString("turnscount");
        if (selectRows == null || selectRows.length == 0){//全选
            for (DynamicObject entry : entryCols ) {
                String quoturns=entry.getString("quoturns");
                if(entry.getDynamicObject("costmodel")!=null && turnscount!=null && turnscount.equals(quoturns)){
                    CostQuoteBillInfo info = getParamData(model.getDataEntity(),entry);
                    selectValues.add(info);
                }
            }
        }else{
            for (int index : selectRows ) {
                DynamicObject entry = entryCols.get(index);
                String quoturns=entry.getString("quoturns");
                if(entry.getDynamicObject("costmodel")!=null && turnscount!=null && turnscount.equals(quoturns)){
                    CostQuoteBillInfo info = getParamData(model.getDataEntity(),entry);
                    selectValues.add(info);
                }
            }
        }
        return selectValues;

    }

    /**
     * Copies the header and row values that the cost quotation form needs. Ids are stored as
     * strings, and the source bill type is fixed as sou_inquiry. Reference fields such as
     * supplier, org and the currencies are copied only when set, so unset ones are left at
     * whatever CostQuoteBillInfo starts with.
     */
    private CostQuoteBillInfo getParamData(DynamicObject info, DynamicObject entry) {
        CostQuoteBillInfo billinfo = new CostQuoteBillInfo();
        billinfo.setEntryid(entry.get("id").toString());
        billinfo.setBillid(info.get("id").toString());
        billinfo.setSrcbilltype("sou_inquiry");
        billinfo.setSrcbillid(entry.getString("srcbillid"));
        billinfo.setSrcentryid(entry.getString("srcentryid"));
        // The header turns field feeds turnscount here, while the row filter in getSelectedData
        // compares against the header turnscount field.
        billinfo.setTurnscount(info.getString("turns"));
        if(info.getDynamicObject("supplier")!=null){
            billinfo.setSupplier(info.getDynamicObject("supplier").getLong("id"));
            billinfo.setSuppliername(info.getDynamicObject("supplier").getString("name"));
        }
        billinfo.setSrcbillno(info.getString("inquiryno"));
        if(info.getDynamicObject("org")!=null){
            billinfo.setOrg(info.getDynamicObject("org").getLong("id"));
        }
        // When no material reference is set, only the free-text material name is passed and no
        // material id.
        if(entry.getDynamicObject("material")!=null){
            billinfo.setMaterialid(entry.getDynamicObject("material").getLong("id"));
            billinfo.setMaterial(entry.getDynamicObject("material").getString("name"));
        }else{
            billinfo.setMaterial(entry.getString("materialnametext"));
        }
        if (info.getDynamicObject("loccurr") != null) {
            billinfo.setLoccurrid(info.getDynamicObject("loccurr").getLong("id"));
        }
        if (info.getDynamicObject("curr") != null) {
            billinfo.setCurrid(info.getDynamicObject("curr").getLong("id"));
        }
        if (entry.getDynamicObject("quotecurr") != null) {
            billinfo.setQuotecurrid(entry.getDynamicObject("quotecurr").getLong("id"));
        }
        if (info.getDynamicObject("exchtype") != null) {
            billinfo.setExchtypeid( info.getDynamicObject("exchtype").getLong("id"));
        }
        // The header exchrate is passed as the local rate and the row exrate as the quote rate.
        billinfo.setLocexchrate(info.getBigDecimal("exchrate"));
        billinfo.setExchrate(entry.getBigDecimal("exrate"));
        billinfo.setQuotation(info.getString("quotation"));
        billinfo.setExratedate(info.getDate("ratedate"));
        billinfo.setEntryquotation(entry.getString("entryquotation"));

        //扩展属性
        PluginProxy<IScmCostModelExtService> pluginProxy = PluginProxy.create(new ScmCostModelExtServiceDefault(),
                IScmCostModelExtService.class,"SCM_PBD_COSTMODEL",null);
        // The extension service registered under SCM_PBD_COSTMODEL replaces the default one when
        // present. A non-null map from getExtValueMap becomes the info's extend data. The lambda
        // returns null because its result is not used.
        pluginProxy.callReplace(extService -> {
            Map<String, Object> map = extService.getExtValueMap(info, entry);
            if (null != map) {
                billinfo.setExtendData(map);
            }
            return null;
        });

        return billinfo;
    }

    /**
     * Handles the return of the cost quotation form opened in afterDoOperation. The return data is
     * a map from material row id, as a string, to a price. A null return, such as the form closed
     * without a result, leaves the rows untouched.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent e) {

        final String actionid = e.getActionId();
        switch (actionid) {
            case "costmode":
                Object returnData = e.getReturnData();
                if (returnData == null) {
                    return;
                }
                // The map is keyed by row id, not by row position, so only rows whose id appears
                // as a key are changed.
                Map<?, ?> data = (Map<?, ?>) returnData;
                IDataModel model = this.getModel();
                DynamicObjectCollection entryCols = model.getEntryEntity("materialentry");
                // Tax type picks taxprice or price by the same rule as setEnableAndVisible, so the
                // price goes into the field that is locked on cost model rows.
                String taxtype = model.getDataEntity(true).getString("taxtype");
                String pricetext="price";
                if(TaxTypeEnum.TAXSEXPRICE_INTAX.getVal().equals(taxtype) || TaxTypeEnum.TAXSINPRICE_INTAX.getVal().equals(taxtype)){//含税
                    pricetext="taxprice";
                }
                String openladder = this.getModel().getDataEntity(true).getString("openladder");

                // index counts every row, matched or not, so it stays equal to the row's position
                // for setValue and setLadderPrice.
                int index=0;
                for (DynamicObject entry : entryCols) {
                    String entryid =  entry.getString("id");
                    if(data.get(entryid)!=null){
                        model.setValue(pricetext,data.get(entryid),index);
                        model.setValue("maintaincostlist",true,index);
                        //是否开启梯度设置
                        if(data.get(entryid)!=null && "1".equals(openladder)){
                            // The returned price is turned into a BigDecimal through its string
                            // form, so any numeric object or numeric string is accepted. Ladder
                            // tiers are written only when the header openladder is 1.
                            setLadderPrice(taxtype,new BigDecimal(data.get(entryid).toString()),index);
                        }
                    }
                    index++;
                }
                this.getView().updateView();
                break;
        }
    }

    /**
     * Writes the price into the first ladder tier of the given material row whose range holds the
     * row quantity. The lower bound is excluded and the upper bound included. A row with no ladder
     * sub-entries, or no matching tier, is left as is.
     */
    public void setLadderPrice(String taxtype,BigDecimal price,int index){

        DynamicObject bill = this.getModel().getDataEntity(true);

        DynamicObject entry =  bill.getDynamicObjectCollection("materialentry").get(index);
        DynamicObjectCollection laddersubentrys = entry.getDynamicObjectCollection("laddersubentry");
        if(laddersubentrys==null||laddersubentrys.size()==0){
            return;
        }
        // For example, with qty 100 and tiers (0,50] and (50,200], the first tier fails because
        // 100 is greater than 50, and the second matches at subindex 1.
        BigDecimal inquiryqty = entry.getBigDecimal("qty");
        String pricetext="ladderprice";
        if(TaxTypeEnum.TAXSEXPRICE_INTAX.getVal().equals(taxtype) || TaxTypeEnum.TAXSINPRICE_INTAX.getVal().equals(taxtype)){
            pricetext="laddertaxprice";
        }
        int subindex=0;
        // subindex follows the sub-entry's position, and the loop breaks after the first match, so
        // overlapping tiers only ever get the earlier one.
        for (DynamicObject dataEntity : laddersubentrys) {
            BigDecimal ladderqtyfrom = dataEntity.getBigDecimal("ladderqtyfrom");
            BigDecimal ladderqtyto = dataEntity.getBigDecimal("ladderqtyto");
            // compareTo ignores scale, so a quantity of 50.00 equals an upper bound of 50 and
            // falls into that tier.
            if (inquiryqty.compareTo(ladderqtyfrom) > 0 && inquiryqty.compareTo(ladderqtyto) <=0 ) {
                // The ladder plug-in recomputes a ladder edit under the current material row.
                this.getModel().setEntryCurrentRowIndex("materialentry",index);
                this.getModel().setValue(pricetext,price,subindex,index);
                break;
            }
            subindex++;
        }
    }

}
