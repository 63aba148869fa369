/*
 * Validates, copies and matches quantity-tiered prices, where each tier row holds a
 * ladderqtyfrom/ladderqtyto range plus a price and tax-inclusive price. Matching treats a tier as
 * the half-open range (from, to], so a quantity equal to a tier's upper bound belongs to that tier
 * and a quantity of 0 matches none. Full validation turns each row into a LadderPriceInfo and
 * collects every failure into the shared validate info through addErrorInfo. Quote tiers are
 * copied onto compare-bill rows by a query followed by a key-matched append. The edit-time helpers
 * share the page-cache key "isDealed" and keep the last tier open up to MAX_LADDER_QTY.
 */
package kd.scm.soucore.helper;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.form.IFormView;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.enums.BillEntryStatusEnum;
import kd.scm.common.enums.TaxTypeEnum;
import kd.scm.soucore.entity.LadderPriceInfo;
import kd.scm.soucore.entity.LadderPriceValidateInfo;

/**
 * @Description 阶梯价工具类
 */
public class LadderPriceHelper {

    /**
     * Select list for sou_quote. The aliases flatten sub-entry fields so setCompareLadderPrice can
     * read them by plain names, while supplier and materialentry.id keep their path names; the
     * query returns one flat row per tier.
     */
    public static final String LADDER_PRICE_SELECT = "supplier,materialentry.id,"
            + "materialentry.maintainladder maintainladder,"
            + "materialentry.srcentryid srcentryid,"
            + "materialentry.laddersubentry.ladderqtyfrom ladderqtyfrom,"
            + "materialentry.laddersubentry.ladderqtyto ladderqtyto,"
            + "materialentry.laddersubentry.ladderunit ladderunit,"
            + "materialentry.laddersubentry.ladderprice ladderprice,"
            + "materialentry.laddersubentry.laddertaxprice laddertaxprice,"
            + "materialentry.laddersubentry.laddercurr laddercurr";

    /**
     * 阶梯数量最大值
     */
    private static final Long MAX_LADDER_QTY = 9999999999999L;

    /**
     * @param ladderPriceDy 阶梯价明细
     * @return LadderPriceInfo 转换为阶梯价对象
     * @Description 转换阶梯价对象
     */
    public static LadderPriceInfo convertFromDynamicObject(DynamicObject ladderPriceDy) {
        // A null row gives null, which the validator reports as an invalid tier instead of failing
        // on it.
        if (ladderPriceDy == null) {
            return null;
        }
        LadderPriceInfo ladderPriceInfo = new LadderPriceInfo();
        ladderPriceInfo.setQtyTo(ladderPriceDy.getBigDecimal("ladderqtyto"));
        ladderPriceInfo.setQtyFrom(ladderPriceDy.getBigDecimal("ladderqtyfrom"));
        ladderPriceInfo.setPrice(ladderPriceDy.getBigDecimal("ladderprice"));

        // Currency and unit are looked up in the type's property collection because a tier entity
        // may not declare them; if a property is absent, its id stays unset. A loaded base-data
        // object supplies its id through the "_id" field, a flat query row supplies a Long
        // directly, and any other value is ignored.
        DataEntityPropertyCollection properties = ladderPriceDy.getDynamicObjectType().getProperties();
        IDataEntityProperty iDataEntityProperty = properties.get("laddercurr");
        if(iDataEntityProperty != null) {
            Object ladderCurr = iDataEntityProperty.getValue(ladderPriceDy);
            if(ladderCurr instanceof DynamicObject){
                ladderPriceInfo.setCurrId(ladderPriceDy.getLong("laddercurr_id"));
            }else if(ladderCurr instanceof Long){
                ladderPriceInfo.setCurrId((Long)ladderCurr);
            }
        }

        ladderPriceInfo.setTaxPrice(ladderPriceDy.getBigDecimal("laddertaxprice"));

        IDataEntityProperty ladderunitProperty = properties.get("ladderunit");
        if(ladderunitProperty != null) {
            Object ladderUnit = ladderunitProperty.getValue(ladderPriceDy);
            if(ladderUnit instanceof DynamicObject){
                ladderPriceInfo.setUnitId(ladderPriceDy.getLong("ladderunit_id"));
            }else if(ladderUnit instanceof Long){
                ladderPriceInfo.setUnitId((Long)ladderUnit);
            }
        }

        ladderPriceInfo.setRemark(ladderPriceDy.getString("ladderremark"));
        return ladderPriceInfo;
    }

    /**
     * @param ladderPriceValidateInfo 阶梯价信息
     * @Description 判断阶梯价信息是否合法
     */
    public static void  isValidateLadderPrice(LadderPriceValidateInfo ladderPriceValidateInfo) {
        // Null or empty tiers return without touching the success flag, so the caller's prior
        // value stands.
        if (ladderPriceValidateInfo == null || ladderPriceValidateInfo.getLadderSubentry() == null
                || ladderPriceValidateInfo.getLadderSubentry().isEmpty()){
            return;
        }
        // Success starts true and any failed check sets it false; addErrorInfo also sets it false.
        ladderPriceValidateInfo.setSuccess(true);
        //判断阶梯价信息合法性
        LadderPriceInfo preLadderPriceInfo = null;
        // Set only for quote validation when any tier has a zero price. It checks the
        // tax-inclusive price for the two INTAX tax types and the tax-exclusive price otherwise.
        boolean includeZero = false;
        DynamicObjectCollection ladderPriceCol = ladderPriceValidateInfo.getLadderSubentry();
        for(int i = 0; i < ladderPriceCol.size(); i++) {
            DynamicObject dy = ladderPriceCol.get(i);
            LadderPriceInfo ladderPriceInfo = convertFromDynamicObject(dy);
            // This is reached only for a null row, and validation stops at the first one.
            if (ladderPriceInfo == null){
                ladderPriceValidateInfo.setSuccess(false);
                addErrorInfo(ladderPriceValidateInfo, ladderPriceValidateInfo.getParentRowIndex(),
                        MessageFormat.format(ResManager.loadKDString("阶梯{0}：存在无效的阶梯价信息。", "LadderPriceHelper_0", "scm-soucore-common"), i + 1));
                return;
            }
            if ("quo".equals(ladderPriceValidateInfo.getValidateSource())) {
                if (TaxTypeEnum.TAXSEXPRICE_INTAX.getVal().equals(ladderPriceValidateInfo.getTaxType())
                        || TaxTypeEnum.TAXSINPRICE_INTAX.getVal().equals(ladderPriceValidateInfo.getTaxType())) {
                    if (ladderPriceInfo.getTaxPrice() != null && ladderPriceInfo.getTaxPrice().compareTo(BigDecimal.ZERO) == 0) {
                        includeZero = true;
                    }
                } else {
                    if (ladderPriceInfo.getPrice() != null && ladderPriceInfo.getPrice().compareTo(BigDecimal.ZERO) == 0) {
                        includeZero = true;
                    }
                }
            }

            // The first tier must start at 0. Later checks still run, so all messages for all
            // tiers are collected in one pass.
            if (i == 0 && ladderPriceInfo.getQtyFrom().compareTo(BigDecimal.ZERO) != 0){
                ladderPriceValidateInfo.setSuccess(false);
                addErrorInfo(ladderPriceValidateInfo, ladderPriceValidateInfo.getParentRowIndex(),
                        MessageFormat.format(ResManager.loadKDString("阶梯{0}：阶梯数量从必须为0。", "LadderPriceHelper_1", "scm-soucore-common"), i + 1));
            }
            // Bounds must be strictly increasing within a tier, so 10–10 is rejected.
            if (ladderPriceInfo.getQtyFrom().compareTo(ladderPriceInfo.getQtyTo()) >= 0){
                ladderPriceValidateInfo.setSuccess(false);
                addErrorInfo(ladderPriceValidateInfo, ladderPriceValidateInfo.getParentRowIndex(),
                        MessageFormat.format(ResManager.loadKDString("阶梯{0}：“阶梯数量至“应大于”阶梯数量从”。", "LadderPriceHelper_2", "scm-soucore-common"), i + 1));
            }
            // Tiers must chain: the previous upper bound must equal this lower bound. For example,
            // 0–10 followed by 11–50 fails at tier 2, and 0–10, 10–50, 50–max passes.
            if (preLadderPriceInfo != null && preLadderPriceInfo.getQtyTo().compareTo(ladderPriceInfo.getQtyFrom()) != 0) {
                ladderPriceValidateInfo.setSuccess(false);
                addErrorInfo(ladderPriceValidateInfo, ladderPriceValidateInfo.getParentRowIndex(),
                        MessageFormat.format(ResManager.loadKDString("阶梯{0}：“阶梯数量从“应等于上一行阶梯的”阶梯数量至”。", "LadderPriceHelper_3", "scm-soucore-common"), i + 1));
            }
            preLadderPriceInfo = ladderPriceInfo;
        }

        // Added once after the loop, however many tiers are zero; going through addErrorInfo also
        // marks the result failed.
        if (includeZero && ("quo".equals(ladderPriceValidateInfo.getValidateSource()))) {
            addErrorInfo(ladderPriceValidateInfo, ladderPriceValidateInfo.getParentRowIndex(), ResManager.loadKDString("阶梯价存在报价信息，要求填写完整阶梯信息。", "LadderPriceHelper_5", "scm-soucore-common"));
        }
    }

    /**
     * @param ladderPriceValidateInfo 信息
     * @param parentRowIndex          父明细行号
     * @param message                 信息
     * @Description 信息添加
     */
    private static void addErrorInfo(LadderPriceValidateInfo ladderPriceValidateInfo,
                                     int parentRowIndex, String message) {
        // A non-negative parentRowIndex is prefixed as a row label exactly as given, without
        // adding 1. A negative index means there is no parent row and leaves the message bare.
        // MessageFormat groups large numbers, so 1234 prints as "1,234".
        StringBuilder messageBuilder = new StringBuilder();
        if (parentRowIndex >= 0) {
            messageBuilder.append(MessageFormat.format(ResManager.loadKDString("第{0}行", "LadderPriceHelper_4", "scm-soucore-common"), parentRowIndex)).append("-").append(message);
        } else {
            messageBuilder.append(message);
        }
        ladderPriceValidateInfo.getMessage().add(messageBuilder.toString());
        // Every path that records a message therefore also marks the result failed.
        ladderPriceValidateInfo.setSuccess(false);
    }

    /**
     * @param souCompareBillDy 源单信息
     * @Description 基于比价单创建认定报价单阶梯价子单据体
     */
    public static void createCompareLadderPrice(DynamicObject souCompareBillDy) {
        // 比价单比价行
        DynamicObjectCollection materialentry = souCompareBillDy.getDynamicObjectCollection("materialentry");
        // Compare rows are indexed by "srcentryid#supplier"; if two rows share a key, the later
        // one replaces the earlier in the map.
        Set<Long> supplierIds = new HashSet<>();
        Set<Long> srcEntryIds = new HashSet<>();
        Map<String, DynamicObject> map = new HashMap<>();
        for (DynamicObject row : materialentry) {
            Long srcentryid = row.getLong("srcentryid");
            long supplier = row.getLong("supplier_id");
            srcEntryIds.add(srcentryid);
            supplierIds.add(supplier);
            map.put(srcentryid + "#" + supplier, row);
        }
        String inquiryno = souCompareBillDy.getString("inquiryno");
        // 查询报价单阶梯价信息
        QFilter filter = new QFilter("inquiryno", "=", inquiryno).and("supplier", "in", supplierIds).and(new QFilter("materialentry.entrystatus", "=", BillEntryStatusEnum.COMMON.getVal()))
                .and(new QFilter("materialentry.maintainladder", "=", "1")).and("materialentry.id", "in", srcEntryIds);
        // The compare row's srcentryid is matched against the quote entry id. Rows are sorted by
        // lower bound ascending, so tiers are appended in increasing order and their seq follows
        // that order.
        DynamicObjectCollection ladderPriceCol = QueryServiceHelper.query("sou_quote", LadderPriceHelper.LADDER_PRICE_SELECT, new QFilter[]{filter}, "materialentry.laddersubentry.ladderqtyfrom ASC");
        LadderPriceHelper.setCompareLadderPrice(ladderPriceCol, map);
    }

    /**
     * @param ladderPriceCol 报价单阶梯价信息
     * @param map            比价单比价行信息 id-data
     * @Description 阶梯价填充
     */
    public static void setCompareLadderPrice(DynamicObjectCollection ladderPriceCol, Map<String, DynamicObject> map) {
        // Each flat query row is one tier and becomes one new sub-entry on its compare row. Rows
        // without maintainladder "1" are skipped.
        for (DynamicObject row : ladderPriceCol) {
            // 是否维护阶梯价
            if ("1".equals(row.getString("maintainladder"))) {
                // 找到对应的比价单数据
                DynamicObject comRow = map.get(row.getString("materialentry.id") + "#" + row.getLong("supplier"));
                // The key is built from materialentry.id and supplier to line up with the
                // srcentryid#supplier keys, so the map must contain every maintained row's key.
                DynamicObjectCollection laddersubentry = comRow.getDynamicObjectCollection("laddersubentry");
                DynamicObject subRow = laddersubentry.addNew();
                // Seq is the size after addNew, giving 1, 2, 3… in append order.
                subRow.set("seq", laddersubentry.size());
                // 阶梯价
                subRow.set("ladderqtyfrom", row.get("ladderqtyfrom"));
                subRow.set("ladderqtyto", row.get("ladderqtyto"));
                // Flat query results carry unit and currency as ids, so they are written to the
                // "_id" fields.
                subRow.set("ladderunit_id", row.get("ladderunit"));
                subRow.set("ladderprice", row.get("ladderprice"));
                subRow.set("laddertaxprice", row.get("laddertaxprice"));
                subRow.set("laddercurr_id", row.get("laddercurr"));
            }
        }
    }

    /**
     * @param newValue 修改值
     * @param view 界面
     * @param qtyProperty 数量属性
     * @param dataEntity 行数据
     * @Description 物料明细数量变化后修改报价或含税报价
     */
    public static void ladderPriceChange(Object newValue, DynamicObject dataEntity, IFormView view, String qtyProperty) {
        // dataEntity is a tier row, and its parent is the material row that holds the quantity
        // under qtyProperty.
        DynamicObject parent = (DynamicObject)dataEntity.getParent();
        DataEntityPropertyCollection properties = parent.getDynamicObjectType().getProperties();
        IDataEntityProperty iDataEntityProperty = properties.get(qtyProperty);
        Object taxtype = view.getModel().getValue("taxtype");
        // If the parent type lacks qtyProperty, nothing is changed.
        if(iDataEntityProperty != null) {
            // 物料明细行数量
            BigDecimal inquiryqty = parent.getBigDecimal(qtyProperty);
            BigDecimal ladderqtyfrom = dataEntity.getBigDecimal("ladderqtyfrom");
            BigDecimal ladderqtyto = dataEntity.getBigDecimal("ladderqtyto");
            // This uses the same (from, to] rule as matchPrice: quantity 10 falls in tier 0–10,
            // not in tier 10–50.
            if (inquiryqty.compareTo(ladderqtyfrom) > 0 && inquiryqty.compareTo(ladderqtyto) <= 0) {
                // 获取当前物料行的行号
                int currentRowIndex = view.getModel().getEntryCurrentRowIndex("materialentry");
                // -1 means no material row is current. The new value goes to taxprice for the two
                // INTAX tax types and to price otherwise.
                if (currentRowIndex != -1) {
                    // 修改对应报价
                    view.getModel().setValue((TaxTypeEnum.TAXSEXPRICE_INTAX.getVal().equals(taxtype) || TaxTypeEnum.TAXSINPRICE_INTAX.getVal().equals(taxtype)) ? "taxprice" : "price", newValue, currentRowIndex);
                }
            }
        }
    }

    /**
     * @Description 匹配价格
     * @param taxType 含税不含税
     * @param inquiryQty 数量
     * @return BigDecimal
     */
    public static BigDecimal matchPrice(DynamicObjectCollection ladderPriceCol, String taxType, BigDecimal inquiryQty) {
        // The first matching tier wins, and zero is returned when none matches. Only
        // TAXSEXPRICE_EXTAX picks ladderprice; every other tax type picks laddertaxprice. For
        // example, with tiers 0–10 at 5 and 10–max at 4: quantity 10 gives 5, 10.5 gives 4, and 0
        // gives zero.
        BigDecimal price = BigDecimal.ZERO;
        for (DynamicObject row : ladderPriceCol) {
            BigDecimal ladderQtyFrom = row.getBigDecimal("ladderqtyfrom");
            BigDecimal ladderQtyTo = row.getBigDecimal("ladderqtyto");
            if (inquiryQty.compareTo(ladderQtyFrom) <= 0 || inquiryQty.compareTo(ladderQtyTo) > 0){
                continue;
            }
            if (TaxTypeEnum.TAXSEXPRICE_EXTAX.getVal().equals(taxType)) {
                price = row.getBigDecimal("ladderprice");
            } else {
                price = row.getBigDecimal("laddertaxprice");
            }
            break;
        }
        return price;
    }

    /**
     * @Description 匹配阶梯价 寻源单取价用
     * @param taxType 含税不含税
     * @param inquiryQty 数量
     * @return BigDecimal
     */
    public static BigDecimal matchPrice(List<LadderPriceInfo> ladderPriceCol, String taxType, BigDecimal inquiryQty) {
        // This follows the same rules as the collection overload, but reads converted
        // LadderPriceInfo objects.
        BigDecimal price = BigDecimal.ZERO;
        for (LadderPriceInfo row : ladderPriceCol) {
            BigDecimal ladderQtyFrom = row.getQtyFrom();
            BigDecimal ladderQtyTo = row.getQtyTo();
            if (inquiryQty.compareTo(ladderQtyFrom) <= 0 || inquiryQty.compareTo(ladderQtyTo) > 0){
                continue;
            }
            if (TaxTypeEnum.TAXSEXPRICE_EXTAX.getVal().equals(taxType)) {
                price = row.getPrice();
            } else {
                price = row.getTaxPrice();
            }
            break;
        }
        return price;
    }

    /**
     * @Description 校验阶梯定价是否出现数据冲突，返回确认提示消息
     * @param priceType 含税/不含税
     * @param changeSet 变化数据
     * @param ladderSubentry 阶梯定价子分录
     * @return String 确认消息
     *
     */
    public static String validateLadderPricingUpdate(String priceType, ChangeData changeSet, DynamicObjectCollection ladderSubentry,
                                                     IFormView view) {
        int rowIndex = changeSet.getRowIndex();
        String confirmMessage = "";
        // Row 0 has no previous tier and is checked against the next one only, and out-of-range
        // indexes return an empty message.
        if (rowIndex >= 0 && rowIndex < ladderSubentry.size()) {
            DynamicObject dynamicObject = ladderSubentry.get(rowIndex);

            DynamicObject lastDynamicObject = null;
            DynamicObject nextDynamicObject = null;
            int lastRowIndex = rowIndex - 1;
            int nextRowIndex = rowIndex + 1;
            if (lastRowIndex >= 0) {
                lastDynamicObject = ladderSubentry.get(lastRowIndex);
            }
            if (nextRowIndex < ladderSubentry.size()) {
                nextDynamicObject = ladderSubentry.get(nextRowIndex);
            }

            // At least one neighbouring tier is required, so a single-tier list always yields an
            // empty message.
            if (dynamicObject != null && (lastDynamicObject != null || nextDynamicObject != null)) {
                BigDecimal value = dynamicObject.getBigDecimal(priceType);
                // When the page cache holds "true" under "isDealed", checks are skipped;
                // handleConfirmCallback removes that key.
                String isDealed = view.getPageCache().get("isDealed");
                if (!"true".equals(isDealed)) {
                    if (lastDynamicObject != null) {
                        BigDecimal lastValue = lastDynamicObject.getBigDecimal(priceType);
                        // Price must not rise as quantity rises. A neighbour priced at zero is
                        // treated as not yet filled and is not compared.
                        if (lastValue.compareTo(BigDecimal.ZERO) != 0 && value.compareTo(lastValue) > 0) {
                            confirmMessage = MessageFormat.format(
                                    ResManager.loadKDString("第{0}行价格高于数量更少的第{1}行，请修改。", "SouInquiryLadderPriceEditPlugin_1", "scm-common"),
                                    rowIndex + 1, lastRowIndex + 1);
                        }
                    }
                    // The next-tier check runs second, so its message overwrites the first. With
                    // prices 5, 7, 8 and row 2 edited, 7 > 5 sets the first message, then 8 > 7
                    // replaces it. Rows in messages are 1-based.
                    if (nextDynamicObject != null) {
                        BigDecimal nextValue = nextDynamicObject.getBigDecimal(priceType);
                        if (nextValue.compareTo(BigDecimal.ZERO) != 0 && nextValue.compareTo(value) > 0) {
                            confirmMessage = MessageFormat.format(
                                    ResManager.loadKDString("第{0}行价格低于数量更多的第{1}行，请修改。", "SouInquiryLadderPriceEditPlugin_2", "scm-common"),
                                    rowIndex + 1, nextRowIndex + 1);
                        }
                    }
                }
            }
        }
        return confirmMessage;
    }

    /**
     * Clears both cache keys whenever a confirm box closes; the event itself is not read.
     */
    public static void handleConfirmCallback(MessageBoxClosedEvent messageBoxClosedEvent, IFormView view) {
        view.getPageCache().remove("isDealed");
        view.getPageCache().remove("deleteRow");
    }

    /**
     * @Description 校验阶梯数量是否正确
     * @param rowIndex 分录行索引
     * @param rowCount 总行数
     * @param view 界面视图
     */
    public static void validateAndHandleLadderQty(int rowIndex, int rowCount, IFormView view, DynamicObjectCollection laddersubentrys) {
        // The row is handled only when rowIndex falls within the collection's size.
        if (laddersubentrys != null && laddersubentrys.size() > rowIndex) {
            DynamicObject ladderPriceInfo = laddersubentrys.get(rowIndex);
            // Bounds are compared as longs, and only a strictly greater lower bound is flagged, so
            // equal bounds pass here.
            if (ladderPriceInfo.getLong("ladderqtyfrom") > ladderPriceInfo.getLong("ladderqtyto")) {
                String message = MessageFormat.format(ResManager.loadKDString("阶梯{0}：“阶梯数量至“应大于”阶梯数量从”。", "LadderPriceHelper_2", "scm-soucore-common"), rowIndex + 1);
                // Resets the upper bound to the maximum so the range becomes valid again, then
                // shows the message.
                view.getModel().setValue("ladderqtyto", MAX_LADDER_QTY, rowIndex);
                view.showTipNotification(message);
            } else if (rowIndex == rowCount - 1) {
                // 校验最后一行的阶梯数量是否为上限值，校验后若不为上限值则新增行
                handleLastLadderEntry(laddersubentrys);
            }
        }
    }

    /**
     * 最后一行阶梯数量至不为上限值时新增一行
     * @param laddersubentry 阶梯子分录
     */
    public static void handleLastLadderEntry(DynamicObjectCollection laddersubentry) {
        // When the last tier does not already end at the maximum, appends an open tier after it.
        // For example, a last tier of 0–100 adds 100–max with the same unit and currency and seq =
        // size + 1. An empty collection is left unchanged.
        int size = laddersubentry.size();
        if (size - 1 >= 0) {
            DynamicObject ladder = laddersubentry.get(size - 1);
            BigDecimal ladderqtyto = ladder.getBigDecimal("ladderqtyto");
            Long ladderunit = ladder.getLong("ladderunit.id");
            // BigDecimal compareTo ignores scale, so a stored value with trailing decimals still
            // equals the maximum.
            if (ladderqtyto.compareTo(BigDecimal.valueOf(MAX_LADDER_QTY)) != 0) {
                // 新增一行，阶梯数量从 = 上一行阶梯数量至，阶梯数量至 = 上限值
                DynamicObject dynamicObject = laddersubentry.addNew();
                DataEntityPropertyCollection properties = ladder.getDynamicObjectType().getProperties();
                // Currency is copied only when the tier type declares laddercurr.
                if (properties.containsKey("laddercurr")) {
                    dynamicObject.set("laddercurr_id", ladder.getLong("laddercurr.id"));
                }
                dynamicObject.set("seq", size + 1);
                dynamicObject.set("ladderqtyfrom", ladderqtyto);
                dynamicObject.set("ladderqtyto", MAX_LADDER_QTY);
                dynamicObject.set("ladderunit_id", ladderunit);
            }
        }
    }
}
