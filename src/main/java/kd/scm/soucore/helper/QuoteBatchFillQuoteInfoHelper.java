/*
 * Copies quote information from one selected entry row onto the other rows of the same bill that
 * share its material, unit and latest round, and keeps the linked cost-structure bills matching.
 * validateBatchFillQuoteInfo runs first: it rejects a selection that is not exactly one row, a
 * price derived back from an edited amount, or a row with no material. It then gathers the
 * matching rows through collectDuplicateMaterialQtyInfo into a QuoteMaterialBatchInfo keyed by row
 * id. collectBatchFillQuoteInfoProperties chooses the fields that have a batch counterpart in the
 * quote tool entry, and batchFillQuoteInfo writes those fields, the ladder entries and, through
 * processCostDetails, the cost bills to each collected row.
 */
package kd.scm.soucore.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.CloneUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.EntryGrid;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.util.cal.Cal4MultCurrencyObj;
import kd.scm.soucore.entity.QuoteMaterialBatchInfo;
import kd.scm.soucore.entity.ValidateInfo;

/**
 * 报价表行批量填充报价信息Helper类
 */
public final class QuoteBatchFillQuoteInfoHelper {

    /**
     * Together these turn an entry field name into its quote tool batch field name; see
     * mapToBatchPropertyName.
     */
    private static final String ID_SUFFIX = "_id";
    private static final String BATCH_SUFFIX = "5";

    /**
     * 阶梯单据体
     */
    private static final String LADDER_SUB_ENTRY = "laddersubentry";

    /**
     * 物料标识。
     */
    private static final String MATERIAL_ID = "material_id";

    /**
     * 阶梯维护
     */
    private static final String MAINTAIN_LADDER = "maintainladder";

    /**
     * Entry of a cost-structure bill that holds its detail rows; processCostDetails replaces it as
     * a whole on each target bill.
     */
    private static final String TREE_ENTRY_ENTITY = "treeentryentity";

    /**
     * Field on a cost-structure bill that links it to a quote entry row by that row's id or
     * entryid, used as the lookup key in processCostDetails.
     */
    private static final String QUO_BILL_ENTRY_ID = "quobillentryid";
    private static final String QUO_BILL_ID = "quobillid";
    /**
     * Entity of the cost-structure bills, queried by linked entry key and round.
     */
    private static final String PBD_COST_QUO_BILL = "pbd_costquobill";

    private QuoteBatchFillQuoteInfoHelper(){
        // Static helper only; the constructor throws even when reached by reflection.
        throw new AssertionError("can not instance!");
    }

    /**
     * 校验选中行是否可进行批量填充
     *
     * @param model 模型对象
     * @param entryGrid 表格控件
     * @param entryEntity entryKey
     * @return ValidateInfo 校验信息
     */
    public static ValidateInfo<QuoteMaterialBatchInfo> validateBatchFillQuoteInfo(IDataModel model,
                                                                                  EntryGrid entryGrid, String entryEntity) {

        ValidateInfo<QuoteMaterialBatchInfo> result = new ValidateInfo<QuoteMaterialBatchInfo>();

        DynamicObject quoteBill = model.getDataEntity(true);
        DynamicObjectCollection rows = model.getDataEntity(true).getDynamicObjectCollection(entryEntity);
        int[] selectRows = entryGrid.getSelectRows();
        // 仅支持选中一行进行操作
        if (selectRows.length != 1) {
            result.getMessage().add(ResManager.loadKDString("请选择一条数据进行操作。", "QuoteBatchFillQuoteInfoHelper_0", "scm-soucore-common"));
            return result;
        }

        int rowIndex = selectRows[0];
        // A selected index past the end of the entry returns the fresh result with no message
        // added.
        if (rowIndex >= rows.size()) {
            return result;
        }
        DynamicObject row = rows.get(rowIndex);
        if (row == null) {
            return result;
        }

        // Runs before the material check, so an amount-derived price is reported even on a row
        // with no material.
        result = isModifyAmount(quoteBill, row,rowIndex, entryEntity);
        if (!result.isSuccess()) {
            return result;
        }

        // 无物料编码时不能执行此操作
        if (row.getLong(MATERIAL_ID) == 0) {
            result.getMessage().add(ResManager.loadKDString("未识别到物料编码，不能执行此操作。", "QuoteBatchFillQuoteInfoHelper_2", "scm-soucore-common"));
            result.setSuccess(false);
            return result;
        }

        // 收集重复物料信息
        String turns = quoteBill.getString("turns");
        // The bill's current round is passed so that rows quoted in another round are not
        // gathered, and source "quotebill" keys the rows by id.
        ValidateInfo<QuoteMaterialBatchInfo> qtyResult = collectDuplicateMaterialQtyInfo(rows, rowIndex, "quotebill", turns);
        if (!qtyResult.isSuccess() && !qtyResult.getMessage().isEmpty()) {
            result.getMessage().addAll(qtyResult.getMessage());
            return result;
        }

        // 如果存在阶梯或者成本结构，弹出提示信息，提醒用户是否需要批量变更
        if (hasLadderOrCostModel(row)) {
            // With a ladder or cost model, two or more matches still succeed, but the confirmation
            // message travels back with the data so the user is asked before filling.
            if ((qtyResult.getData() != null && qtyResult.getData().getQuoteMaterialBatchInfoMap().size() > 1)) {
                result.getMessage().add(ResManager.loadKDString("您选择的物料包含阶梯化或成本结构，请确认是否填充。", "QuoteBatchFillQuoteInfoHelper_3", "scm-soucore-common"));
            } else {
                result.getMessage().add(ResManager.loadKDString("未识别到相同物料，不能执行此操作。", "QuoteBatchFillQuoteInfoHelper_4", "scm-soucore-common"));
                result.setSuccess(false);
                return result;
            }
        } else {
            // A single match is the reference row alone, so there is no other row to fill.
            if (qtyResult.getData() == null || qtyResult.getData().getQuoteMaterialBatchInfoMap().size() <= 1) {
                result.getMessage().add(ResManager.loadKDString("未识别到相同物料，不能执行此操作。", "QuoteBatchFillQuoteInfoHelper_4", "scm-soucore-common"));
                result.setSuccess(false);
                return result;
            }
        }

        // The collected rows and the reference row are handed on unchanged to batchFillQuoteInfo.
        result.setData(qtyResult.getData());
        result.setSuccess(true);

        return result;
    }


    /**
     * 判断是否金额反算而修改的含税单价
     *
     * @param quoteBill 报价单
     * @param row 当前选中行
     * @return 校验信息
     */
    public static ValidateInfo<QuoteMaterialBatchInfo> isModifyAmount(DynamicObject quoteBill, DynamicObject row,int rowIndex, String entryEntity) {

        ValidateInfo<QuoteMaterialBatchInfo> result = new ValidateInfo<QuoteMaterialBatchInfo>();

        // Recalculation runs on a deep copy of the whole bill, so the model's own row keeps its
        // stored amounts for the comparison; the row is taken from the copy at the same index.
        DynamicObject copyQuoteBill = cloneRow(quoteBill);
        Cal4MultCurrencyObj cal4MultCurrencyObj = new Cal4MultCurrencyObj();
        cal4MultCurrencyObj.reCalBill(copyQuoteBill, entryEntity);
        DynamicObjectCollection entrys = copyQuoteBill.getDynamicObjectCollection(entryEntity);
        DynamicObject currentRowCopy = entrys.get(rowIndex);

        //重新计算得到的金额含税金额
        BigDecimal originAmount = row.getBigDecimal("amount");
        // The stored and recalculated amounts are reduced to the smaller of their two scales, and
        // the tax amount is rounded to that same scale.
        int scale = originAmount.scale();
        BigDecimal aftercalculateAmount = currentRowCopy.getBigDecimal("amount");
        int calculatedScale = aftercalculateAmount.scale();
        scale = Math.min(scale, calculatedScale);
        BigDecimal aftercalculateTaxAmount = currentRowCopy.getBigDecimal("taxamount");
        aftercalculateAmount = aftercalculateAmount.setScale(scale,RoundingMode.HALF_UP);
        aftercalculateTaxAmount = aftercalculateTaxAmount.setScale(scale,RoundingMode.HALF_UP);
        // Values are compared, not scales. For example, a stored amount of 10.00 (scale 2) and a
        // recalculated 10.0004 (scale 4) are both rounded to scale 2, giving 10.00, which counts
        // as unchanged, and so does a stored 10.0000. Any difference means the unit price was
        // derived back from an edited amount.
        if(aftercalculateAmount.compareTo(row.getBigDecimal("amount")) != 0 || aftercalculateTaxAmount.compareTo(row.getBigDecimal("taxamount")) != 0){
            result.getMessage().add(ResManager.loadKDString("由金额反算得出的价格不能批量填充。", "QuoteBatchFillQuoteInfoHelper_1", "scm-soucore-common"));
            result.setSuccess(false);
            return result;
        }

        result.setSuccess(true);
        return result;
    }

    /**
     * 收集重复物料信息
     *
     * @param rows 行集合
     * @param rowIndex 当前行索引
     * @param turns 轮次信息
     * @return ValidateInfo 检验信息
     */
    public static ValidateInfo<QuoteMaterialBatchInfo> collectDuplicateMaterialQtyInfo(DynamicObjectCollection rows,
                                                                                       int rowIndex, String source, String turns) {
        ValidateInfo<QuoteMaterialBatchInfo> result = new ValidateInfo<>();
        // An out-of-range index yields a result with no data and no message.
        if (rowIndex >= rows.size()) {
            return result;
        }
        // 当前行为基准行
        DynamicObject referenceRow = rows.get(rowIndex);

        // 判断是否填充阶梯或者成本结构
        DataEntityPropertyCollection properties = referenceRow.getDynamicObjectType().getProperties();
        // Ladder and cost-model matching applies only when the row type carries both the ladder
        // entry and the cost model field.
        boolean isLadder = properties.containsKey(LADDER_SUB_ENTRY);
        boolean hasCostModel = properties.containsKey("costmodel");
        // 是否可编辑阶梯和成本结构
        boolean enablemodify = false;
        // 含阶梯单据体时读取单据上的可修改标识
        if (isLadder) {
            // enablemodify is read from the bill that owns the row, and stays false when the row
            // has no such parent or the parent lacks the field.
            Object parent = referenceRow.getParent();
            if (parent instanceof DynamicObject
                    && ((DynamicObject)parent).getDynamicObjectType().getProperties().containsKey("enablemodify")) {
                // 是否可修改阶梯和成本结构
                enablemodify = ((DynamicObject)parent).getBoolean("enablemodify");
            }
        }

        QuoteMaterialBatchInfo batchInfo = new QuoteMaterialBatchInfo();
        batchInfo.setQuoteMaterialBatchInfoMap(new HashMap<>());
        // Quote bill rows are keyed by id and other sources by entryid; batchFillQuoteInfo uses
        // the same key, and so does the cost bill link.
        String uniqueField = "quotebill".equals(source) ? "id" : "entryid";
        for (DynamicObject currentRow : rows) {
            // 判断物料和单位是否都相同
            if (!isSameMaterialAndUnit(currentRow, referenceRow)) {
                continue;
            }
            // Rows whose latest round differs from the passed round are skipped.
            String newestturns = currentRow.getString("newestturns");
            if(!StringUtils.equals(turns, newestturns)){
                continue;
            }
            // 唯一标识
            String uniqueId = currentRow.getString(uniqueField);
            // A duplicate key keeps the first row seen, so each row is counted once.
            if (uniqueId == null || batchInfo.getQuoteMaterialBatchInfoMap().containsKey(uniqueId)) {
                continue;
            }
            // 是否阶梯或有成本结构
            if (isLadder && hasCostModel) {
                // 阶梯和成本结构是否与基准行匹配
                if (hasLadderOrCostModelMatch(referenceRow, currentRow, enablemodify)) {
                    // For example, with reference A and rows B and C all on material 5, unit 2 and
                    // cost model 7 and none with ladders, all three match; if C had ladders while
                    // A had none, C would be dropped.
                    batchInfo.getQuoteMaterialBatchInfoMap().put("quotebill".equals(source) ? currentRow.getString("id") : currentRow.getString("entryid"), currentRow);
                }
            } else {
                batchInfo.getQuoteMaterialBatchInfoMap().put("quotebill".equals(source) ? currentRow.getString("id") : currentRow.getString("entryid"), currentRow);
            }
        }

        // Success needs at least two rows; otherwise data stays null and success is never set
        // here.
        if (batchInfo.getQuoteMaterialBatchInfoMap().size() > 1) {
            batchInfo.setReferenceRow(referenceRow);
            result.setData(batchInfo);
            result.setSuccess(true);
        }
        return result;
    }

    /**
     * 收集在报价工具分录中有对应批量字段的属性
     *
     * @param row 基准行
     * @return 需要填充的属性列表
     */
    public static List<IDataEntityProperty> collectBatchFillQuoteInfoProperties(DynamicObject row, boolean originRow) {
        // A null row yields an empty list.
        if (row == null) {
            return Collections.emptyList();
        }
        DataEntityPropertyCollection batchProperties = getQuoteToolEntryProperties();
        // Each row property is paired with its batch name, for example price with price5 and
        // unit_id with unit5_id, and kept only when the quote tool entry has that name; originRow
        // picks the row's own property or the tool's.
        return row.getDynamicObjectType().getProperties().stream()
                .map(prop -> new AbstractMap.SimpleEntry<>(prop, mapToBatchPropertyName(prop.getName())))
                .filter(entry -> batchProperties.containsKey(entry.getValue()))
                .map(entry -> originRow ? entry.getKey() : batchProperties.get(entry.getValue()))
                .collect(Collectors.toList());
    }

    /**
     * 将基准行的报价信息批量填充到相同物料的行
     *
     * @param model      模型对象
     * @param properties 需要填充的属性列表
     * @param entryKey   entryKey
     * @param batchInfo  批量填充信息
     * @param suffix     后缀
     */
    public static void batchFillQuoteInfo(IDataModel model, List<IDataEntityProperty> properties,
                                          String entryKey, QuoteMaterialBatchInfo batchInfo, String suffix) {
        DynamicObject dataEntity = model.getDataEntity(true);
        DynamicObjectCollection inquiryRows = dataEntity.getDynamicObjectCollection(entryKey);

        // 批量填充基准行
        DynamicObject referenceRow = batchInfo.getReferenceRow();
        Map<String, DynamicObject> quoteMaterialBatchInfoMap = batchInfo.getQuoteMaterialBatchInfoMap();
        // 判断是否填充阶梯或者成本结构
        DataEntityPropertyCollection refProperties = referenceRow.getDynamicObjectType().getProperties();
        boolean hasLadder = refProperties.containsKey(LADDER_SUB_ENTRY);
        // 是否填充阶梯或者成本结构
        boolean hasCostDetail = hasLadderOrCostModel(referenceRow);

        // The reference row may itself be one of the target rows, and copyLadderEntries clears a
        // target's ladders before copying, so this snapshot keeps the source ladders intact for
        // every later row.
        DynamicObject referenceClone = cloneRow(referenceRow);

        String turns = "";
        String uniqueField = "id";
        // A non-blank suffix means batch fields on a tool entry, keyed by entryid with the turns1
        // round; a blank suffix keys rows by id with the turns round.
        if (!StringUtils.isBlank(suffix)) {
            uniqueField = "entryid";
            turns = dataEntity.getString("turns1");
        } else {
            turns = dataEntity.getString("turns");
        }
        for (DynamicObject row : inquiryRows) {
            // Only rows collected in the batch map are written; all others stay untouched.
            if (!quoteMaterialBatchInfoMap.containsKey(row.getString(uniqueField))) {
                continue;
            }
            for (IDataEntityProperty prop : properties) {
                String name = prop.getName();
                // With a blank suffix every property passes and keeps its own name; with suffix 5,
                // price5 becomes price, since replace strips every occurrence.
                if (!name.contains(suffix)) {
                    continue;
                }
                String targetName = name.replace(suffix, "");
                // Material, unit and quantity identify the row and are never overwritten from the
                // reference.
                if ("material".equals(targetName) || "qty".equals(targetName)
                        || "unit".equals(targetName) || MATERIAL_ID.equals(targetName)
                        || "unit_id".equals(targetName)) {
                    continue;
                }
                // The value is read from the reference row through the source property and written
                // to the target under the stripped name.
                row.set(targetName, prop.getValue(referenceRow));
            }
            if (hasLadder) {
                copyLadderEntries(referenceClone, row);
                row.set(MAINTAIN_LADDER, referenceRow.getString(MAINTAIN_LADDER));
            }
        }
        // An empty map means no row was written, so no cost bills are queried.
        if (quoteMaterialBatchInfoMap.isEmpty()) {
            return;
        }
        // 处理成本结构
        processCostDetails(quoteMaterialBatchInfoMap, referenceRow, hasCostDetail, turns, uniqueField);
    }

    /**
     * 判断物料和单位是否都相同
     *
     * @param row 行信息
     * @param referenceRow 参考行
     * @return 是否相同
     */
    private static boolean isSameMaterialAndUnit(DynamicObject row, DynamicObject referenceRow) {
        // A reference row with material 0 matches nothing, itself included.
        long materialId = referenceRow.getLong(MATERIAL_ID);
        long unitId = referenceRow.getLong("unit_id");
        return row.getLong(MATERIAL_ID) == materialId
                && row.getLong("unit_id") == unitId
                && materialId != 0;
    }

    /**
     * 判断两行的阶梯和成本结构是否匹配
     *
     * @param row1         行1信息
     * @param row2         行2信息
     * @param enablemodify 是否可修改阶梯和成本结构
     * @return 是否匹配
     */
    private static boolean hasLadderOrCostModelMatch(DynamicObject row1, DynamicObject row2, boolean enablemodify) {
        DynamicObjectCollection ladders1 = row1.getDynamicObjectCollection(LADDER_SUB_ENTRY);
        DynamicObjectCollection ladders2 = row2.getDynamicObjectCollection(LADDER_SUB_ENTRY);
        // 成本结构是否相同
        boolean sameCostModel = row1.getLong("costmodel_id") == row2.getLong("costmodel_id");
        // Same cost model, where both 0 also counts as same: ladders on both rows match only when
        // editing is enabled, ladders on one side never match, and no ladders on either side
        // always match.
        if (sameCostModel) {
            if (!ladders1.isEmpty() && !ladders2.isEmpty()) {
                return enablemodify;
            } else {
                return ladders2.isEmpty() && ladders1.isEmpty();
            }
        }
        return false;
    }

    /**
     * 判断行是否有阶梯或者成本结构
     *
     * @param row 行信息
     * @return 是否有阶梯或者成本结构
     */
    private static boolean hasLadderOrCostModel(DynamicObject row) {
        DataEntityPropertyCollection properties = row.getDynamicObjectType().getProperties();
        // A field missing from the row type counts as absent, so such rows report false.
        return (properties.containsKey("costmodel") && row.getLong("costmodel_id") != 0)
                || (properties.containsKey(LADDER_SUB_ENTRY) && !row.getDynamicObjectCollection(LADDER_SUB_ENTRY).isEmpty());
    }

    /**
     * 克隆一行动态对象
     *
     * @param row 原始行信息
     * @return 克隆后的行信息
     */
    public static DynamicObject cloneRow(DynamicObject row) {
        return (DynamicObject) new CloneUtils(true, true).clone(row);
    }

    /**
     * 复制阶梯单据体集合
     *
     * @param source 源行
     * @param target 目标行
     */
    private static void copyLadderEntries(DynamicObject source, DynamicObject target) {
        DynamicObjectCollection sourceLadders = source.getDynamicObjectCollection(LADDER_SUB_ENTRY);
        DynamicObjectCollection targetLadders = target.getDynamicObjectCollection(LADDER_SUB_ENTRY);
        // Target ladder rows are dropped first, so the target ends with exactly the source's
        // ladders.
        targetLadders.clear();
        // Each target gets copies of its own, so no two rows share ladder rows.
        for (DynamicObject ladder : sourceLadders) {
            targetLadders.add(cloneRow(ladder));
        }
    }

    /**
     * Works on the cost bills linked to the collected rows by key and round, where a blank round
     * counts as 1 and a non-numeric one makes Integer.parseInt throw. They are deleted when the
     * reference row has no ladder or cost model; otherwise the reference bill's detail entries are
     * copied to the others and rows without a bill get a copy.
     */
    private static void processCostDetails(Map<String, DynamicObject> costRows, DynamicObject refRow,
                                           boolean hasCostDetail, String turns, String uniqueField) {
        // 初始化过滤条件
        QFilter filter = new QFilter(QUO_BILL_ENTRY_ID, "in", costRows.keySet())
                .and(new QFilter("turns", "=", StringUtils.isBlank(turns) ? 1 : Integer.parseInt(turns)));

        // 查询所有符合条件的ID（仅主键）
        List<Object> primaryKeys = QueryServiceHelper.queryPrimaryKeys(PBD_COST_QUO_BILL,
                new QFilter[]{filter}, null, -1);

        // When no collected row has a cost bill yet, none are created either, even if the
        // reference row has a cost model.
        if (primaryKeys.isEmpty()) {
            return;
        }

        // 获取实体元数据
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(PBD_COST_QUO_BILL);

        // With no ladder or cost model on the reference row, every found cost bill is deleted, the
        // reference row's own included.
        if (!hasCostDetail) {
            DeleteServiceHelper.delete(dataEntityType, primaryKeys.toArray());
            return;
        }

        DynamicObject[] costBills = BusinessDataServiceHelper.load(primaryKeys.toArray(), dataEntityType);

        // The reference bill is the one linked to the reference row's key; without it nothing is
        // copied or saved.
        DynamicObject referenceCostBill = Arrays.stream(costBills).filter(bill ->
                        StringUtils.equals(bill.getString(QUO_BILL_ENTRY_ID), refRow.getString(uniqueField)))
                .findFirst().orElse(null);

        if (referenceCostBill == null) {
            return;
        }

        // 批量更新
        List<DynamicObject> newCostBills = new ArrayList<>(costRows.size());
        // Starts with every collected row; each row that already has a cost bill is removed,
        // leaving only those that need a new one.
        Map<String, DynamicObject> remainingRows = new HashMap<>(costRows);

        for (DynamicObject costBill : costBills) {
            String entryId = costBill.getString(QUO_BILL_ENTRY_ID);
            remainingRows.remove(entryId);

            // Each other bill gets fresh copies of the reference detail rows; a new clone per bill
            // keeps bills from sharing entry objects.
            if (costBill.getLong("id") != referenceCostBill.getLong("id")) {
                DynamicObject clone = cloneRow(referenceCostBill);
                DynamicObjectCollection targetEntries = costBill.getDynamicObjectCollection(TREE_ENTRY_ENTITY);
                targetEntries.clear();
                targetEntries.addAll(clone.getDynamicObjectCollection(TREE_ENTRY_ENTITY));
            }
        }

        for (DynamicObject row : remainingRows.values()) {
            // A new bill copied from the reference and relinked to this row and to the bill that
            // owns it.
            DynamicObject newCost = cloneRow(referenceCostBill);
            newCost.set(QUO_BILL_ENTRY_ID, row.getString(uniqueField));
            newCost.set(QUO_BILL_ID, getParentId(row));
            newCostBills.add(newCost);
        }

        // 持久化
        persistCostModels(newCostBills, costBills);
    }


    /**
     * New bills are saved before the loaded ones, and the loaded set includes the unchanged
     * reference bill.
     */
    private static void persistCostModels(List<DynamicObject> newCostBills, DynamicObject[] costBills) {
        // The saves run in their own transaction. A save failure marks it for rollback, and the
        // exception is passed on to the caller.
        try (TXHandle txHandle = TX.requiresNew()) {
            try {
                // The save of new bills is skipped when every row already had a cost bill.
                if (!newCostBills.isEmpty()) {
                    SaveServiceHelper.save(newCostBills.toArray(new DynamicObject[0]));
                }
                SaveServiceHelper.save(costBills);
            } catch (Exception e) {
                // 保存失败时回滚事务，并抛给调用方
                txHandle.markRollback();
                throw e;
            }
        }
    }

    private static Long getParentId(DynamicObject row) {
        Object parent = row.getParent();
        // Null when the row is not inside a DynamicObject, leaving the new bill's quobillid null.
        return parent instanceof DynamicObject ? ((DynamicObject) parent).getLong("id") : null;
    }

    /*
     * 将字段名称映射为批量填充字段名称
     *
     * @param name 字段名称
     * @return 批量填充字段名称
     */
    private static String mapToBatchPropertyName(String name) {
        // For example, costmodel_id becomes costmodel5_id, keeping the _id ending last, and qty
        // becomes qty5.
        if (name.endsWith(ID_SUFFIX)) {
            return name.substring(0, name.length() - ID_SUFFIX.length()) + BATCH_SUFFIX + ID_SUFFIX;
        }
        return name + BATCH_SUFFIX;
    }

    /*
     * 获取报价表行字段信息
     *
     * @return 报价表行字段信息
     */
    private static DataEntityPropertyCollection getQuoteToolEntryProperties() {
        // A new, unsaved quote tool object is built on each call just to read the property set of
        // its entry.
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("quo_quotetool");
        return dynamicObject.getDynamicObjectCollection("entryentity").getDynamicObjectType().getProperties();
    }

}
