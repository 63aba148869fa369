/*
 * Fills the material lines of quote bills with prices from earlier audited quotes for the same
 * inquiry numbers. The public entry points turn inquiry numbers into a flag map, getPriceInfoMap
 * loads the matching quotes, and fillWrapInfoMap flattens their usable lines into value maps keyed
 * by source entry id. dealPriceInfo then fills lines with defaults when nothing was found, or
 * copies the found values per line. After that, ladder prices are matched, earlier cost bills are
 * cloned for the new lines, and the bill is recalculated. Tax rates and prices must be written
 * before ladder matching, and ladder matching must run before reCalBill and calCost, because each
 * step reads what the previous one wrote.
 */
package kd.scm.soucore.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.CloneUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.enums.BillEntryStatusEnum;
import kd.scm.common.enums.TaxTypeEnum;
import kd.scm.common.helper.platform.PlatFormEnvironmentHelper;
import kd.scm.common.util.BizPartnerUtil;
import kd.scm.common.util.DynamicObjectUtil;
import kd.scm.common.util.cal.Cal4MultCurrencyObj;
import kd.scm.soucore.entity.LadderPriceValidateInfo;
import kd.scm.soucore.entity.SubjectMatterPriceInfo;

/**
 * Holds only static methods. The quote objects passed in are changed in place, and the same list
 * is returned.
 */
public class QuoteAutoFillServiceHelper {

    /**
     * Used both as the entry field name for the turn number and as the key for that value in each
     * wrapped info map.
     */
    private static final String QUO_TURNS = "quoturns";

    /**
     * 自动填充最新单价
     *
     * @param infos      报价单集合
     * @param autoFillNos 自动获取最新单价的询价单单据编号
     * @return 报价单集合
     */
    public static List<DynamicObject> autoFillLastPrice(List<DynamicObject> infos, List<String> autoFillNos) {
        // 将单据编号列表转换为 map 格式（询价单号,是否自动获取最新单价）
        if (autoFillNos == null) {
            // A null number list gives an empty list rather than the input quotes, while the map
            // overloads return the input unchanged.
            return Collections.emptyList();
        }
        // Each listed inquiry number is flagged "1". Lines of those inquiries are therefore always
        // overwritten from history in fillPriceInfo, even when their newest turn equals the
        // quote's turn.
        Map<String, String> autoBillNoMap = new HashMap<>(autoFillNos.size());
        for (String autoFillNo : autoFillNos) {
            autoBillNoMap.put(autoFillNo, "1");
        }
        return autoFillLastPriceMap(infos, autoBillNoMap);
    }

    /**
     * 自动填充最新单价
     *
     * @param infos      报价单集合
     * @param autoBillNoMap Map<String,String> autoBillNoMap :Key 询价单单据编号 value 是否自动获取最新单价
     * @return 报价单集合
     */
    public static List<DynamicObject> autoFillLastPriceMap(List<DynamicObject> infos, Map<String, String> autoBillNoMap) {
        // A null supplier makes getQFilters filter by the current user's business partners, and
        // makes getSupplier fall back to the first supplier linked to that user.
        return autoFillLastPriceMap(infos, autoBillNoMap, null);
    }

    /**
     * 自动填充最新单价，包括阶梯价格和币别汇率
     *
     * @param infos        报价单集合
     * @param autoBillNoMap Key 询价单单据编号 value 是否自动获取最新单价
     * @param supplierId   供应商ID
     * @return 报价单集合
     */
    public static List<DynamicObject> autoFillLastPriceMap(List<DynamicObject> infos, Map<String, String> autoBillNoMap, Long supplierId) {
        // Both null inputs and an empty map return the input without any query or change.
        if (infos == null || autoBillNoMap == null) {
            return infos;
        }

        if (autoBillNoMap.isEmpty()) {
            return infos;
        }
        // The keys only select which earlier quotes are loaded. The values are read again per line
        // in fillPriceInfo to decide whether a current-turn line is overwritten.
        String[] autoFillNoArray = autoBillNoMap.keySet().toArray(new String[0]);
        Map<String, Map<String, Object>> wrapInfoMap = getPriceInfoMap(Arrays.asList(autoFillNoArray), supplierId);
        dealPriceInfo(infos, wrapInfoMap, autoBillNoMap, supplierId);

        return infos;
    }

    /**
     * 根据询价单号集合获取最新报价信息
     *
     * @param inquiryNos 询价单号集合
     * @return Map<String, Map<String, Object>> wrapInfoMap
     */
    public static Map<String, Map<String, Object>> getPriceInfoMap(List<String> inquiryNos) {
        return getPriceInfoMap(inquiryNos, null);
    }

    /**
     * 根据询价单号集合获取最新报价信息
     *
     * @param inquiryNos 询价单号集合
     * @param supplierId   供应商ID
     * @return Map<String, Map<String, Object>> wrapInfoMap
     */
    public static Map<String, Map<String, Object>> getPriceInfoMap(List<String> inquiryNos, Long supplierId) {
        // Ids are queried first and full bills are loaded afterwards with the quo_quote type, so
        // that material entries and their ladder subentries are present for fillWrapInfoMap.
        QFilter[] qFilters = getQFilters(inquiryNos, supplierId);
        List<Object> quoteIds = QueryServiceHelper.queryPrimaryKeys("quo_quote", qFilters, null, -1);
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("quo_quote");
        DynamicObject[] quoteBills = BusinessDataServiceHelper.load(quoteIds.toArray(), dynamicObject.getDynamicObjectType());

        // An empty result gives a new empty map, which sends dealPriceInfo to its default-filling
        // branch.
        if (quoteBills == null || quoteBills.length == 0) {
            return new HashMap<>();
        }

        return fillWrapInfoMap(quoteBills);

    }

    /**
     * 获取列表过滤条件
     *
     * @param inquiryNos 询价单号集合
     * @param supplierId   供应商ID
     * @return QFilter[] qFilters
     */
    private static QFilter[] getQFilters(List<String> inquiryNos, Long supplierId) {
        // Both filter sets keep only quotes in status "C" whose material lines have the common
        // entry status. They differ only in the last condition: the current user's business
        // partners when no supplier is given, otherwise that one supplier.
        QFilter[] qFilters = null;
        if (supplierId == null) {
            qFilters = new QFilter[]{
                    new QFilter("inquiryno", "in", inquiryNos),
                    new QFilter("billstatus", "=", "C"),
                    new QFilter("materialentry.entrystatus", "=", BillEntryStatusEnum.COMMON.getVal()),
                    new QFilter("bizpartner", "in", BizPartnerUtil.getBizPartnerIds())
            };
        } else {
            qFilters = new QFilter[]{
                    new QFilter("inquiryno", "in", inquiryNos),
                    new QFilter("billstatus", "=", "C"),
                    new QFilter("materialentry.entrystatus", "=", BillEntryStatusEnum.COMMON.getVal()),
                    new QFilter("supplier", "=", supplierId)};
        }
        return qFilters;
    }

    /**
     * 将报价单的报价明细分解成单条包括阶梯单价、轮次等信息的数据。
     * 外层Map的key为明细的srcentryid，内层Map的key代表名字，value代表值。
     * 包括 taxrateid、taxrate、price、taxprice、quotecurr、exrate、entryquotation、quoturns、laddersubentry、entryid、quoid、quoentryid。
     *
     * @param quoteBillsDyns 报价单动态对象
     * @return 按源分录id分组的报价信息
     */
    public static Map<String, Map<String, Object>> fillWrapInfoMap(DynamicObject[] quoteBillsDyns) {
        // Results are keyed by srcentryid, so a later line or quote with the same source entry
        // replaces an earlier one, and the map ends up holding the last match in load order.
        // exrateMap is shared across all bills in this call, so each currency pair is fetched at
        // most once when its rate is found.
        Map<String, Map<String, Object>> wrapInfoMap = new HashMap<>(quoteBillsDyns.length);
        Map<String, BigDecimal> exrateMap = new HashMap<>();

        for (DynamicObject quoteBill : quoteBillsDyns) {
            DynamicObjectCollection materialentry = quoteBill.getDynamicObjectCollection("materialentry");
            for (DynamicObject entry : materialentry) {
                DynamicObject quotecurr = entry.getDynamicObject("quotecurr");
                // Only this line is skipped; later lines and later quotes are still collected.
                if (quotecurr == null || !quotecurr.getBoolean("enable")) {
                    // 报价币别为空或已停用时，跳过该行
                    continue;
                }
                // 报价币别与询价币别之间的汇率
                BigDecimal exrate = dealExrateInfo(entry, quoteBill, exrateMap);
                // The rate computed here only decides whether the line is kept. The exrate value
                // stored in the info map is the line's own exrate field.
                if (exrate == null) {
                    // 取不到汇率时，跳过该行
                    continue;
                }
                // 税率检查 - 若税率已停用，那么该单价不会被带入
                boolean isTaxvalid = validateTaxrate(entry);
                if (isTaxvalid) {
                    // quoentryid is collected later by fillPriceInfo to find the cost bills of
                    // this earlier line.
                    Map<String, Object> infoMap = wrapInfoMap(entry);
                    infoMap.put("quoid", quoteBill.getString("id"));
                    infoMap.put("quoentryid", entry.getString("id"));
                    wrapInfoMap.put(entry.getString("srcentryid"), infoMap);
                }
            }
        }

        return wrapInfoMap;
    }

    /**
     * Copies the price-related fields of one quote line into a map. A blank entryquotation is
     * stored as "0", so readers never see an empty value.
     */
    private static Map<String, Object> wrapInfoMap(DynamicObject entry) {
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("taxrateid", entry.getDynamicObject("taxrateid"));
        infoMap.put("taxrate", entry.getBigDecimal("taxrate"));
        infoMap.put("price", entry.getBigDecimal("price"));
        infoMap.put("taxprice", entry.getBigDecimal("taxprice"));
        infoMap.put("quotecurr", entry.getDynamicObject("quotecurr"));
        infoMap.put("exrate", entry.getBigDecimal("exrate"));
        String quotation = entry.getString("entryquotation");
        infoMap.put("entryquotation", StringUtils.isBlank(quotation) ? "0" : quotation);
        infoMap.put(QUO_TURNS, entry.getString(QUO_TURNS));
        infoMap.put("laddersubentry", entry.getDynamicObjectCollection("laddersubentry"));
        // 报价分录的id
        infoMap.put("entryid", entry.getString("id"));
        return infoMap;
    }

    /**
     * 处理报价单的价格字段
     *
     * @param infos       报价单集合
     * @param wrapInfoMap
     * @param autoBillNoMap 键是询价单单据编号 value 是否自动获取最新单价
     */
    private static void dealPriceInfo(List<DynamicObject> infos, Map<String, Map<String, Object>> wrapInfoMap,
                                      Map<String, String> autoBillNoMap, Long supplierId) {
        // With no earlier quote data, every line of every quote is reset. Header sums are zeroed,
        // fillDefaultTaxRate clears the lines and sets default tax rates, ladder prices are
        // matched against those rates, and the bill is recalculated.
        if (wrapInfoMap == null || wrapInfoMap.isEmpty()) {
            // 没有可用的报价信息时，按默认值和默认税率填充
            DynamicObject supplierDO = getSupplier(supplierId);
            DynamicObject supplierTaxRate = null;
            // The supplier's tax rate object is loaded only when the supplier has a non-zero tax
            // rate id. Otherwise it stays null, and fillDefaultTaxRate keeps the material rate.
            if ((supplierDO != null) && supplierDO.getLong("taxrate.id") != 0L) {
                supplierTaxRate = BusinessDataServiceHelper.loadSingleFromCache(supplierDO.get("taxrate.id"), "bd_taxrate");
            }
            boolean isXKGalaxy = PlatFormEnvironmentHelper.isXKGalaxyPlatForm();
            for (DynamicObject info : infos) {
                DynamicObjectCollection materialentry = info.getDynamicObjectCollection("materialentry");
                info.set("sumamount", BigDecimal.ZERO);
                info.set("sumtaxamount", BigDecimal.ZERO);
                info.set("sumtax", BigDecimal.ZERO);
                fillDefaultTaxRate(materialentry, isXKGalaxy, supplierDO, supplierTaxRate, info);
                fillPriceByLadderInfo(materialentry, info);
                Cal4MultCurrencyObj cal4MultCurrencyObj = new Cal4MultCurrencyObj();
                cal4MultCurrencyObj.reCalBill(info, "materialentry");
                Cal4MultCurrencyObj.calCost(info, "materialentry");
            }
        } else {
            fillPriceInfo(infos, wrapInfoMap, autoBillNoMap, supplierId);
        }
    }

    /**
     * 填充报价单的成本的相关信息
     *
     * @param materialEntry      报价单明细集合
     * @param billInfo   报价单
     * @param lastQuoentryids 上一轮报价单明细集合
     */
    private static void fillPriceByCostmodel(DynamicObjectCollection materialEntry, DynamicObject billInfo, List<Object> lastQuoentryids) {
        // 将上一轮报价明细的成本报价单复制为当前轮次的成本报价单，并保存
        if (!"1".equals(billInfo.getString("enablecostitem"))) {
            return;
        }
        // 当前轮次所有明细的srcentryid与报价单明细对象的关联关系，key为srcentryid
        Map<String, DynamicObject> quoSrcEntryidMap = new HashMap<>(materialEntry.size());
        for (DynamicObject quo : materialEntry) {
            quoSrcEntryidMap.put(quo.getString("srcentryid"), quo);
        }

        // 上一轮成本报价单集合
        DynamicObject[] lastCostBills = loadDynamicObjectCollection(lastQuoentryids);
        // 通过克隆来实现上一轮成本报价单复制生成当前轮次成本报价单
        CloneUtils utils = new CloneUtils(true, true);
        List<DynamicObject> newbills = new ArrayList<>(lastCostBills.length);
        // 如果当前轮次的报价单明细srcentryid在上一轮成本报价单中存在，则关联到当前轮次的报价单明细
        long[] entryids = ID.genLongIds(lastCostBills.length);
        int i = 0;
        for (DynamicObject info : lastCostBills) {
            // Every earlier cost bill is cloned and pointed at this quote. A bill with no matching
            // current line is still saved, with quobillid set but no line id or turn.
            DynamicObject newbill = (DynamicObject) (utils.clone(info.getDataEntityType(), info));
            // 设置关联的源头报价单明细
            DynamicObject quoentry = quoSrcEntryidMap.get(info.get("srcbillentryid"));
            newbill.set("quobillid", billInfo.getString("id"));
            if (quoentry != null) {
                // A current-turn line may not have a stored id yet (null or "0"), so it gets a
                // pre-generated id for the cost bill to point at. A line gets at most one id,
                // because afterwards it is no longer "0", so one id per earlier cost bill always
                // suffices.
                if (quoentry.getString("id") == null || "0".equals(quoentry.getString("id"))) {
                    quoentry.set("id", entryids[i]);
                    i++;
                }
                newbill.set("quobillentryid", quoentry.getString("id"));
                newbill.set("turns", quoentry.getString(QUO_TURNS));
                // Marks the line as having a cost list, so the link from the line to its new cost
                // bill is visible on the quote.
                quoentry.set("maintaincostlist", "1");
            }
            newbills.add(newbill);
        }
        // All clones are saved in one call. The quote lines that received new ids here are not
        // saved by this method.
        SaveServiceHelper.save(newbills.toArray(new DynamicObject[0]));
    }

    /**
     * Builds the select list from the header fields and the treeentryentity entry fields of
     * pbd_costquobill, so the loaded bills carry their entries into the clones.
     */
    private static DynamicObject[] loadDynamicObjectCollection(List<Object> lastQuoentryids) {
        QFilter filter = new QFilter("quobillentryid", "in", lastQuoentryids);
        String selectFields = DynamicObjectUtil.getSelectfields("pbd_costquobill", false);
        selectFields = DynamicObjectUtil.getEntrySelectfields(selectFields, "pbd_costquobill", "treeentryentity", false);
        return BusinessDataServiceHelper.load("pbd_costquobill", selectFields, new QFilter[]{filter});
    }

    /**
     * 根据阶梯信息，计算含税价格、不含税价格
     *
     * @param materialEntry 价格明细
     * @param billInfo  报价单信息
     */
    private static void fillPriceByLadderInfo(DynamicObjectCollection materialEntry, DynamicObject billInfo) {
        // Counts every line, including lines without ladders, so parentRowIndex matches the line's
        // position in the collection.
        int currentRowIndex = 0;
        String taxType = billInfo.getString("taxtype");

        for (DynamicObject row : materialEntry) {
            String newestturns = row.getString("newestturns");
            String turns = billInfo.getString("turns");
            DynamicObjectCollection laddersubentry = row.getDynamicObjectCollection("laddersubentry");
            if (!laddersubentry.isEmpty()) {
                // The price is matched from the ladder using taxType and inquiryqty before
                // validation runs. It is written only if validation succeeds.
                BigDecimal price = LadderPriceHelper.matchPrice(laddersubentry, taxType, row.getBigDecimal("inquiryqty"));
                LadderPriceValidateInfo validateInfo = LadderPriceValidateInfo.builder()
                        .validateSource("quo")
                        .parentRowIndex(currentRowIndex)
                        .ladderSubentry(laddersubentry)
                        .taxType(taxType)
                        .build();
                // Success starts as false, so it can only be true if isValidateLadderPrice sets
                // it.
                validateInfo.setSuccess(false);
                LadderPriceHelper.isValidateLadderPrice(validateInfo);
                // 阶梯价格校验通过时，才将匹配的单价回写到报价单明细
                if (validateInfo.isSuccess()) {
                    // Writes only when the quote's turn equals the line's newest turn, or the
                    // quote's turn is not "1". For example, turns "2" with newestturns "1" writes,
                    // while turns "1" with newestturns "2" leaves both the price and
                    // maintainladder unchanged.
                    if (StringUtils.equals(turns, newestturns) || (!"1".equals(turns))) {
                        String enablecostitem = billInfo.getString("enablecostitem");
                        DynamicObject costmodel = row.getDynamicObject("costmodel");
                        // 启用成本项且存在成本模型时，不覆盖单价
                        if (!"1".equals(enablecostitem) || costmodel == null) {
                            // When taxType equals the TAXSEXPRICE_EXTAX value, the matched price
                            // goes to price; otherwise it goes to taxprice. The other field is
                            // left for reCalBill to derive.
                            row.set(TaxTypeEnum.TAXSEXPRICE_EXTAX.getVal().equals(taxType) ? "price" : "taxprice", price);
                        }
                        row.set("maintainladder", "1");
                    }
                } else {
                    row.set("maintainladder", "0");
                }
                // Runs for every ladder line, whether validation passed or not. It uses the line's
                // current tax rate and currency price precision, so the tax rate must already be
                // set by fillDefaultTaxRate or dealQuoRowInfo.
                for (DynamicObject ladder : laddersubentry) {
                    // 按单价精度和税率重新计算阶梯价格
                    SubjectMatterPriceInfo priceInfo = SubjectMatterPriceInfo.builder()
                            .priceScale(row.getInt("quotecurr.priceprecision"))
                            .price(ladder.getBigDecimal("ladderprice"))
                            .taxPrice(ladder.getBigDecimal("laddertaxprice"))
                            .taxType(taxType)
                            .taxRate(row.getBigDecimal("taxrate"))
                            .build();
                    SubjectMatterCalculateHelper.calculatePrice(priceInfo);
                    ladder.set("ladderprice", priceInfo.getPrice());
                    ladder.set("laddertaxprice", priceInfo.getTaxPrice());
                }
            }
            currentRowIndex++;
        }
    }

    /**
     * 填充默认税率
     *
     * @param materialentry 价格明细
     * @param isXKGalaxy
     * @param supplierDO  供应商
     * @param supplierTaxRate    税率
     * @param info
     */
    private static void fillDefaultTaxRate(List<DynamicObject> materialentry, boolean isXKGalaxy, DynamicObject supplierDO,
                                           DynamicObject supplierTaxRate, DynamicObject info) {
        // There are two ways to find a material's rate. On the XKGalaxy platform, master ids are
        // collected and resolved through the common material of the quote's org. Otherwise the
        // material's own taxrate is read when its type has that property, loaded once per master
        // id.
        Map<Object, DynamicObject> materialTaxRateMap = new HashMap<>(materialentry.size());
        // 填充默认税率
        Set<Long> materialMasterIds = new HashSet<>(materialentry.size());
        for (DynamicObject row : materialentry) {
            if (isXKGalaxy) {
                materialMasterIds.add(row.getLong("material.masterid"));
            } else {
                DynamicObject material = row.getDynamicObject("material");
                if (material != null && material.getDynamicObjectType().getProperties().containsKey("taxrate")) {
                    Object taxRateId = row.get("material.taxrate.id");
                    Object taxRate = materialTaxRateMap.get(row.getLong("material.masterid"));
                    if (taxRateId != null && taxRate == null) {
                        // 从缓存加载物料的税率
                        DynamicObject cachedTaxRate = BusinessDataServiceHelper.loadSingleFromCache(taxRateId, "bd_taxrate");
                        materialTaxRateMap.put(row.getLong("material.masterid"), cachedTaxRate);
                    }
                }
            }
        }

        if (!materialMasterIds.isEmpty()) {
            Map<Long, DynamicObject> taxRateCommon = QuoteAutoFillServiceHelper.queryCommonMaterialWithOutEnableStatus(
                    info.getLong("org_id"), materialMasterIds, null, "taxrate.id");

            // Zero tax rate ids are dropped before loading, so materials without a rate leave the
            // line's rate at zero.
            Object[] taxRateIds = taxRateCommon.values().stream().map(common -> common.getLong("taxrate.id"))
                    .filter(id -> id != 0L).toArray();
            Map<Object, DynamicObject> bdTaxRateMap = BusinessDataServiceHelper.loadFromCache(taxRateIds, "bd_taxrate");

            materialTaxRateMap.putAll(taxRateCommon);
            for (DynamicObject row : materialentry) {
                // Each line takes the quote's turnscount as its turn. setDefaultRowValue then
                // zeroes prices, amounts and the tax rate, so any rate has to be set after that
                // call.
                row.set(QUO_TURNS, info.get("turnscount"));

                setDefaultRowValue(row);
                // 通用物料上的税率
                DynamicObject taxRate = taxRateCommon.get(row.getLong("material.masterid"));
                if (taxRate != null) {
                    long taxrateId = taxRate.getLong("taxrate.id");
                    DynamicObject taxRateInfo = bdTaxRateMap.get(taxrateId);
                    if (taxRateInfo != null) {
                        row.set("taxrate", taxRateInfo.getBigDecimal("taxrate"));
                        row.set("taxrateid", taxRateInfo);
                    }
                }
                // The supplier's rate is written after the material rate, so when both exist the
                // supplier's rate wins.
                if ((supplierDO != null) && (supplierTaxRate != null)) {
                    row.set("taxrateid", supplierTaxRate);
                    row.set("taxrate", supplierDO.get("taxrate.taxrate"));
                }
            }
        } else {
            for (DynamicObject row : materialentry) {
                row.set(QUO_TURNS, info.get("turnscount"));

                setDefaultRowValue(row);
                // 物料上的税率
                DynamicObject taxRate = materialTaxRateMap.get(row.getLong("material.masterid"));
                if (taxRate != null) {
                    row.set("taxrate", taxRate.getBigDecimal("taxrate"));
                    row.set("taxrateid", taxRate);
                }

                if ((supplierDO != null) && (supplierTaxRate != null)) {
                    row.set("taxrateid", supplierTaxRate);
                    row.set("taxrate", supplierDO.get("taxrate.taxrate"));
                }
            }
        }
    }

    /**
     * A null line is ignored. For any other line, the prices, amounts, tax and tax rate become
     * zero, the rate object is cleared, and the quotation flag becomes "0".
     */
    private static void setDefaultRowValue(DynamicObject row) {
        if (row != null) {
            // 全部赋0
            row.set("taxamount", BigDecimal.ZERO);
            row.set("amount", BigDecimal.ZERO);
            row.set("tax", BigDecimal.ZERO);


            row.set("taxrate", BigDecimal.ZERO);
            row.set("taxrateid", null);
            row.set("price", BigDecimal.ZERO);

            row.set("taxprice", BigDecimal.ZERO);
            row.set("tax", BigDecimal.ZERO);
            row.set("taxamount", BigDecimal.ZERO);
            row.set("amount", BigDecimal.ZERO);
            row.set("entryquotation", "0");
        }
    }

    /**
     * Uses the given supplier id if there is one; otherwise the first supplier linked to the
     * current user's business partner. It returns null when neither exists or no supplier matches,
     * and only the id, group, tax rate and payment currency fields are read.
     */
    private static DynamicObject getSupplier(Long supplierId) {
        QFilter idfilter = null;
        if (supplierId != null) {
            idfilter = new QFilter("id", "=", supplierId);
        } else {
            List<Long> supList = BizPartnerUtil.getSupplierByUserOfBizPartner();
            if (!supList.isEmpty()) {
                idfilter = new QFilter("id", "=", supList.get(0));
            }
        }

        if (idfilter != null) {
            return QueryServiceHelper.queryOne("bd_supplier", "id,group.id,taxrate.id" +
                    ",taxrate.taxrate,paymentcurrency", new QFilter[]{idfilter});
        }
        return null;
    }

    /**
     * 填充报价单信息(含阶梯价格及报价轮次)
     *
     * @param infos       报价单集合
     * @param wrapInfoMap
     * @param autoBillNoMap Key 询价单单据编号 value 是否自动获取最新单价
     * @param supplierId    供应商ID
     */
    private static void fillPriceInfo(List<DynamicObject> infos, Map<String, Map<String, Object>> wrapInfoMap,
                                      Map<String, String> autoBillNoMap, Long supplierId) {
        // The supplier and its tax rate are loaded once and reused for every quote in the list.
        Cal4MultCurrencyObj cal4MultCurrencyObj = new Cal4MultCurrencyObj();
        DynamicObject supplierDO = getSupplier(supplierId);
        DynamicObject supplierTaxRate = null;
        if ((supplierDO != null) && supplierDO.getLong("taxrate.id") != 0L) {
            supplierTaxRate = BusinessDataServiceHelper.loadSingleFromCache(supplierDO.get("taxrate.id"), "bd_taxrate");
        }
        boolean isXKGalaxy = PlatFormEnvironmentHelper.isXKGalaxyPlatForm();
        for (DynamicObject info : infos) {
            DynamicObjectCollection materialentry = info.getDynamicObjectCollection("materialentry");
            String turns = info.getString("turns");
            List<DynamicObject> rows = new ArrayList<>(materialentry.size());
            // 用于保存取到的上一轮报价单明细id
            List<Object> lastQuoentryids = new ArrayList<>(materialentry.size());
            for (DynamicObject row : materialentry) {
                String newestturns = row.getString("newestturns");
                // A missing inquiry number in the map gives null, which is treated like "0".
                String value = autoBillNoMap.get(info.getString("inquiryno"));
                /*
                  1、如果没有最新轮次直接取新的数据
                  2、如果有，但不同，则取新的数据
                  3、都相同，自动获取最新时，则以最新的为准
                 */
                if (StringUtils.isNotBlank(newestturns) && StringUtils.equals(turns, newestturns) && (!"1".equals(value))) {
                    // 轮次一致且非自动获取时，按默认值和默认税率填充
                    row.set(QUO_TURNS, info.get("turnscount"));
                    rows.add(row);
                } else {
                    String srcentryid = row.getString("srcentryid");
                    // 按源分录id取最新的报价信息映射到当前明细行上
                    Map<String, Object> valueMap = wrapInfoMap.get(srcentryid);
                    if (valueMap != null) {
                        lastQuoentryids.add(valueMap.get("quoentryid"));
                        dealQuoRowInfo(row, info, valueMap);
                        BigDecimal taxRate = (BigDecimal) valueMap.get("taxrate");
                        // A missing or zero tax rate from history is replaced by the supplier's
                        // rate when a supplier was found. For example, a historic rate of 0 on a
                        // supplier with a 13 rate gives 13.
                        if ((taxRate == null || taxRate.compareTo(BigDecimal.ZERO) == 0) && supplierDO != null) {
                            row.set("taxrateid_id", supplierDO.get("taxrate.id"));
                            row.set("taxrate", supplierDO.get("taxrate.taxrate"));
                        }
                        // 赋值阶梯信息
                        Object oldSubentry = valueMap.get("laddersubentry");
                        // This runs after dealQuoRowInfo has already added the historic ladder
                        // lines. It clears them again and rebuilds them as new entries with eight
                        // copied fields, so the rebuilt entries are what remain.
                        if (oldSubentry instanceof DynamicObjectCollection) {
                            DynamicObjectCollection laddersubentry = row.getDynamicObjectCollection("laddersubentry");
                            laddersubentry.clear();
                            for (DynamicObject entry : (DynamicObjectCollection) oldSubentry) {
                                DynamicObject newEntry = laddersubentry.addNew();
                                newEntry.set("seq", entry.get("seq"));
                                newEntry.set("ladderqtyfrom", entry.get("ladderqtyfrom"));
                                newEntry.set("ladderqtyto", entry.get("ladderqtyto"));
                                newEntry.set("ladderunit", entry.get("ladderunit"));
                                newEntry.set("ladderprice", entry.get("ladderprice"));
                                newEntry.set("laddertaxprice", entry.get("laddertaxprice"));
                                newEntry.set("laddercurr", entry.get("laddercurr"));
                                newEntry.set("ladderremark", entry.get("ladderremark"));
                            }
                        }
                    }
                }
            }
            // Only the current-turn lines collected above get defaults. Lines filled from history
            // keep their copied values.
            if (!rows.isEmpty()) {
                // 默认
                fillDefaultTaxRate(rows, isXKGalaxy, supplierDO, supplierTaxRate, info);
            }
            // Ladder matching runs on every line before cost bills are copied and before
            // recalculation, so recalculated amounts use the final prices.
            fillPriceByLadderInfo(materialentry, info);
            // 同步生成成本报价单
            fillPriceByCostmodel(materialentry, info, lastQuoentryids);
            cal4MultCurrencyObj.reCalBill(info, "materialentry");
            Cal4MultCurrencyObj.calCost(info, "materialentry");
        }
    }

    /**
     * 将报价信息写入报价单明细行
     *
     * @param row     报价单明细
     * @param info    报价单
     * @param valueMap 报价信息
     */
    private static void dealQuoRowInfo(DynamicObject row, DynamicObject info, Map<String, Object> valueMap) {
        // Any null argument leaves the line untouched.
        if (row == null || info == null || valueMap == null) {
            return;
        }
        String newestturns = row.getString("newestturns");
        String turns = info.getString("turns");

        row.set("taxrateid", valueMap.get("taxrateid"));
        row.set("taxrate", valueMap.get("taxrate"));
        row.set("price", valueMap.get("price"));
        row.set("taxprice", valueMap.get("taxprice"));

        Object value = valueMap.get("quotecurr");
        if (value != null) {
            row.set("quotecurr", value);
        }

        row.set("exrate", valueMap.get("exrate"));
        row.set("entryquotation", valueMap.get("entryquotation"));
        // When the quote's turn equals the line's newest turn, the line takes the quote's
        // turnscount; otherwise it keeps the turn stored on the earlier quote line.
        if (StringUtils.isNotBlank(newestturns) && StringUtils.equals(turns, newestturns)) {
            // 轮次一致时取报价单的轮次数
            row.set(QUO_TURNS, info.get("turnscount"));
        } else {
            row.set(QUO_TURNS, valueMap.get(QUO_TURNS));
        }
        DynamicObjectCollection laddersubentry = row.getDynamicObjectCollection("laddersubentry");
        laddersubentry.clear();
        Object oldSubentry = valueMap.get("laddersubentry");
        if (oldSubentry instanceof DynamicObjectCollection) {
            laddersubentry.addAll((DynamicObjectCollection) oldSubentry);
        }
    }

    /**
     * 验证税率是否已启用
     *
     * @param entry
     */
    private static boolean validateTaxrate(DynamicObject entry) {
        // A line without a tax rate, or with rate id 0, counts as valid. Otherwise the rate's
        // enable flag decides whether the line is kept.
        DynamicObject taxrateid = entry.getDynamicObject("taxrateid");
        if (taxrateid != null) {
            long taxrateLongId = taxrateid.getLong("id");
            if (taxrateLongId != 0L) {
                return taxrateid.getBoolean("enable");
            }
        }
        return true;
    }

    /**
     * 验证询价和报价单行的币别汇率
     *
     * @param entry  报价单明细
     * @param info   报价单信息
     * @param exrateMap   汇率信息缓存
     */
    public static BigDecimal dealExrateInfo(DynamicObject entry,
                                                   DynamicObject info,
                                                   Map<String, BigDecimal> exrateMap) {
        StringBuilder keyBuilder = new StringBuilder();
        BigDecimal exrate = null;
        if (entry != null && exrateMap != null) {
            long quoCurrId = entry.getLong("quotecurr_id");
            long currId = info.getLong("curr_id");
            long exchtype = info.getLong("exchtype_id");
            if (0 != currId && 0 != quoCurrId) {
                // 如果是同币别，汇率取1
                if (currId == quoCurrId) {
                    // Same currency returns 1 without a lookup or cache entry. If either currency
                    // id is 0, or entry or exrateMap is null, the result is null, which skips
                    // the line in fillWrapInfoMap.
                    return BigDecimal.ONE;
                } else {
                    // The cache key joins quote currency, exchange type and bill currency. For
                    // example, 5, 2 and 9 give "5--2--9".
                    String rowKey = keyBuilder.append(quoCurrId).append("--")
                            .append(exchtype).append("--").append(currId).toString();
                    // A zero rate is turned into null, and computeIfAbsent stores nothing when the
                    // function returns null. A failed lookup is therefore repeated for each later
                    // line with the same currency pair.
                    exrate = exrateMap.computeIfAbsent(rowKey, (key) -> {
                        BigDecimal rate
                                = BaseDataServiceHelper.getExchangeRate(exchtype, quoCurrId, currId, TimeServiceHelper.now());
                        if (null == rate || rate.compareTo(BigDecimal.ZERO) == 0) {
                            rate = null;
                        }
                        return rate;
                    });
                }
            }
        }
        return exrate;
    }

    /**
     * 获取询价单中的自动获取询价单号
     *
     * @param bills   询价单集合
     * @return 询价单编号
     */
    public static Map<String, String> getAutoFillNoMap(List<DynamicObject> bills) {
        // Bills with the same billno overwrite each other's flag, and the last bill in the list
        // wins.
        Map<String, String> autoBillNoMap = new HashMap<>();
        for (DynamicObject bill : bills) {
            getAutoFillNoMap(autoBillNoMap, bill);
        }
        return autoBillNoMap;
    }

    /**
     * 查询通用物料（不按启用状态过滤），按物料主档id分组
     */
    public static Map<Long, DynamicObject> queryCommonMaterialWithOutEnableStatus(Long orgId, Set<Long> materialIds,
                                                                                        QFilter qFilter, String selectProperties) {
        // The org's base data filter limits the common materials to those visible to orgId. An
        // extra filter, when given, is joined into it.
        QFilter baseDataFilter = BaseDataServiceHelper.getBaseDataFilter("bd_materialcommon", orgId);
        if (qFilter != null) {
            baseDataFilter = baseDataFilter.and(qFilter);
        }
        QFilter[] qFilters = new QFilter[]{new QFilter("masterid", "in", materialIds), qFilter, baseDataFilter};
        Map<Object, DynamicObject> dynamicObjectMap = BusinessDataServiceHelper.loadFromCache(
                "bd_materialcommon", selectProperties, qFilters);
        // Keyed by material master id. When several common materials share a master id, the last
        // one loaded is kept.
        return dynamicObjectMap.values().stream().collect(
                Collectors.toMap(o -> o.getLong("masterid_id"), o -> o, (v1, v2) -> v2));
    }

     /**
     * 获取单个询价单中的单据编号 并设置 autoBillNoMap 对应的值
     * @param autoBillNoMap  设置值的目标对象
     * @param bill 询价单DynamicObject 对象
     */
    public static void getAutoFillNoMap(Map<String, String> autoBillNoMap, DynamicObject bill) {
        if (autoBillNoMap == null || bill == null) {
            return;
        }


        // An inquiry marked for automatic pricing is flagged "1", so all of its lines are
        // overwritten from history.
        boolean isAutoFillPrice = bill.getBoolean("isautofillprice");
        if (isAutoFillPrice) {
            // 自动获取最新单价
            autoBillNoMap.put(bill.getString("billno"), "1");
            return;
        }

        // Without automatic pricing, the flag is "0" only if some line's newest turn equals the
        // bill's turn. Otherwise no entry is added, and that inquiry's earlier quotes are never
        // loaded by autoFillLastPriceMap.
        DynamicObjectCollection materialentry = bill.getDynamicObjectCollection("materialentry");
        String turns = bill.getString("turns");
        DynamicObject currentTurnRow = materialentry.stream().filter(info
                -> StringUtils.equals(turns, info.getString("newestturns"))).findAny().orElse(null);
        if (currentTurnRow != null) {
            // 存在明细的最新轮次与表头轮次一致时，标记为非自动获取
            autoBillNoMap.put(bill.getString("billno"), "0");
        }
    }

}
