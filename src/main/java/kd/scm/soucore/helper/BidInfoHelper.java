/*
 * Static helpers that collect and rank quote prices per material row for inquiry, quote and
 * comparison bills. dealRangeInfo fills caller-owned maps with the first price per material row
 * and the first price per supplier, and sortSupplierQuoteRangeInfo orders supplier-price entries.
 * convertToSubjectMatterPriceInfoByQuoBidBill turns a quote bill's quoentry rows into price
 * records. replaceLastestPrice folds these into a map keyed by subject matter id, keeping the
 * lowest and highest price, tax price and tax amount, each with its supplier. All maps and lists
 * are changed in place.
 */
package kd.scm.soucore.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.scm.common.enums.TaxTypeEnum;
import kd.scm.soucore.entity.BidMatterPriceInfo;
import kd.scm.soucore.entity.SubjectMatterPriceInfo;

/**
 * 询价单\报价单\比价单 工具方法
 */
public class BidInfoHelper {


    /**
     * 处理最低最高供应商行情信息
     *
     * @param newestPriceMap
     * @param supplierDataMap
     * @param quoteInfo
     * @param taxtype
     */
    public static void dealRangeInfo(Map<Long, BigDecimal> newestPriceMap,
                                     Map<Long, Map<String, BigDecimal>> supplierDataMap,
                                     DynamicObject quoteInfo, String taxtype) {
        Long materialrowid = quoteInfo.getLong("materialrowid");
        BigDecimal quoteprice = quoteInfo.getBigDecimal("quotetaxprice");
        // The tax-inclusive price is used unless the tax type equals the TAXSEXPRICE_EXTAX value,
        // in which case the price without tax is used.
        if(TaxTypeEnum.TAXSEXPRICE_EXTAX.getVal().equals(taxtype)){
            quoteprice = quoteInfo.getBigDecimal("quoteprice");
        }
        String quotesupplierId = quoteInfo.getString("quotesupplier_id");
        BigDecimal newestPrice = newestPriceMap.get(materialrowid);
        Map<String,BigDecimal> supplierPriceMap = supplierDataMap.get(materialrowid);
        // Only the first price seen for a material row is stored, so which quote counts as newest
        // depends on the order the caller passes quotes in.
        if (newestPrice == null) {
            newestPriceMap.put(materialrowid, quoteprice);
        }
        // The inner map keeps suppliers in insertion order, and a supplier's first price for the
        // row wins over any later quote.
        if (supplierPriceMap == null) {
            supplierPriceMap = new LinkedHashMap<>();
            supplierPriceMap.put(quotesupplierId,quoteprice);
            supplierDataMap.put(materialrowid,supplierPriceMap);
        } else if (!supplierPriceMap.containsKey(quotesupplierId)) {
            supplierPriceMap.put(quotesupplierId, quoteprice);
        }
    }

    /**
     * 排序最低最高供应商行情信息
     * @param supQuoAmtList
     * @param quotationtrend
     */
    public static void sortSupplierQuoteRangeInfo(List<Map.Entry<String, BigDecimal>> supQuoAmtList, String quotationtrend) {
        // Trend "3" sorts descending; any other value, null included, sorts ascending.
        boolean desc = "3".equals(quotationtrend);
        // List.sort is stable, so reversing first leaves equal prices in reverse of their incoming
        // order. For example, [(A,5),(B,5),(C,3)] sorted ascending becomes [(C,3),(B,5),(A,5)].
        Collections.reverse(supQuoAmtList);
        supQuoAmtList.sort((o1, o2) -> desc ? -o1.getValue().compareTo(o2.getValue()):  o1.getValue().compareTo(o2.getValue()));
    }

    /**
     * 转换报价单的业务数据为附加版行情标的 行情基础对象
     * @param bidBillInfo
     * @return
     */
    public static List<SubjectMatterPriceInfo> convertToSubjectMatterPriceInfoByQuoBidBill(DynamicObject bidBillInfo) {
        List<SubjectMatterPriceInfo> subjectMatterPriceInfos = new ArrayList<>();
        DynamicObjectCollection quoentrys = bidBillInfo.getDynamicObjectCollection("quoentry");
        String taxtype = bidBillInfo.getString("taxtype");
        // One record is built per quoentry row; the tax type comes from the bill header and is the
        // same for every row.
        for (DynamicObject quote : quoentrys) {
            SubjectMatterPriceInfo priceInfo = SubjectMatterPriceInfo.builder()
                    .price(quote.getBigDecimal("quoteprice"))
                    .taxPrice(quote.getBigDecimal("quotetaxprice"))
                    .taxAmount(quote.getBigDecimal("quoteamount"))
                    .amount(quote.getBigDecimal("quoteamount"))
                    .currId(quote.getLong("quocurrency_id"))
                    .quoteDate(quote.getDate("quotedate"))
                    .taxType(taxtype)//报价单里面没有这个字段，用询价单的
                    .subjectMatterId(quote.getLong("materialrowid"))
                    .supplierId(quote.getLong("quotesupplier_id"))
                    .build();
            subjectMatterPriceInfos.add(priceInfo);
        }
        return subjectMatterPriceInfos;
    }

    /**
     * 替换最高最低行情价、金额
     * @param newestPrice   需要替换的
     * @param value         比较的
     */
    private static void  replaceLowestAndHighestQuotePrice(BidMatterPriceInfo newestPrice, BidMatterPriceInfo value) {
        SubjectMatterPriceInfo subjectMatterPriceInfo = newestPrice.getSubjectMatterPriceInfo();
        SubjectMatterPriceInfo valuePriceInfo = value.getSubjectMatterPriceInfo();
        // If either side lacks price info, nothing is updated. Each value is compared with the
        // current extreme and all comparisons are strict, so an equal value keeps the current
        // supplier. When an extreme on the newestPrice side is non-null, the matching value on the
        // other side must be non-null too, because BigDecimal.compareTo rejects null.
        if (valuePriceInfo == null || subjectMatterPriceInfo == null) {
            return;
        }
        //替换逻辑
        if ((newestPrice.getLowestQuotePrice() != null) && newestPrice.getLowestQuotePrice().compareTo(valuePriceInfo.getPrice()) > 0) {
            newestPrice.setLowestQuotePrice(valuePriceInfo.getPrice());
            newestPrice.setLowestQuotePriceSupplierId(valuePriceInfo.getSupplierId());
        }
        if (newestPrice.getLowestQuoteTaxPrice() != null && newestPrice.getLowestQuoteTaxPrice().compareTo(valuePriceInfo.getTaxPrice()) > 0) {
            newestPrice.setLowestQuoteTaxPrice(valuePriceInfo.getTaxPrice());
            newestPrice.setLowestQuoteTaxPriceSupplierId(valuePriceInfo.getSupplierId());
        }
        if (newestPrice.getHighestQuoteTaxPrice() != null && newestPrice.getHighestQuoteTaxPrice().compareTo(valuePriceInfo.getTaxPrice()) < 0) {
            newestPrice.setHighestQuoteTaxPrice(valuePriceInfo.getTaxPrice());
            newestPrice.setHighestQuoteTaxPriceSupplierId(valuePriceInfo.getSupplierId());
        }
        if ((newestPrice.getHighestQuotePrice() != null) && newestPrice.getHighestQuotePrice().compareTo(valuePriceInfo.getPrice()) < 0) {
            newestPrice.setHighestQuotePrice(valuePriceInfo.getPrice());
            newestPrice.setHighestQuotePriceSupplierId(valuePriceInfo.getSupplierId());
        }

        // Amount extremes are tracked only on taxAmount; the plain amount is not compared.
        if (newestPrice.getLowestQuoteTaxAmount() != null && newestPrice.getLowestQuoteTaxAmount().compareTo(valuePriceInfo.getTaxAmount()) > 0) {
            newestPrice.setLowestQuoteTaxAmount(valuePriceInfo.getTaxAmount());
            newestPrice.setLowestQuoteTaxAmountSupplierId(valuePriceInfo.getSupplierId());
        }

        if (newestPrice.getHighestQuoteTaxAmount() != null && newestPrice.getHighestQuoteTaxAmount().compareTo(valuePriceInfo.getTaxAmount()) < 0) {
            newestPrice.setHighestQuoteTaxAmount(valuePriceInfo.getTaxAmount());
            newestPrice.setHighestQuoteTaxAmountSupplierId(valuePriceInfo.getSupplierId());
        }

    }

    /**
     * 替换最新行情价  + 最高最低逻辑
     * @param bidMatterPriceInfoHashMap
     * @param subjectMatterPriceInfo
     */
    public static void replaceLastestPrice(Map<Long, BidMatterPriceInfo> bidMatterPriceInfoHashMap, SubjectMatterPriceInfo subjectMatterPriceInfo) {
        //行情报价日期为空，直接跳过
        if (subjectMatterPriceInfo == null || subjectMatterPriceInfo.getQuoteDate() == null) {
            return;
        }
        // The first record for a subject matter seeds the entry, so its extremes start at that
        // record's own values and comparing it with itself changes nothing. Later records update
        // only the extremes; the stored SubjectMatterPriceInfo stays the first one.
        BidMatterPriceInfo priceInfo = bidMatterPriceInfoHashMap.computeIfAbsent(subjectMatterPriceInfo.getSubjectMatterId(), k -> getBidMatterPriceInfo(subjectMatterPriceInfo));
        BidMatterPriceInfo bdPriceInfo = getBidMatterPriceInfo(subjectMatterPriceInfo);
        replaceLowestAndHighestQuotePrice(priceInfo, bdPriceInfo);
    }

    /**
     * 转换为最新报价对象
     * @param subjectMatterPriceInfo
     * @return
     */
    private static BidMatterPriceInfo getBidMatterPriceInfo(SubjectMatterPriceInfo subjectMatterPriceInfo) {
        // All six extremes start at this one quote's values, and each is credited to its supplier.
        BidMatterPriceInfo bdPriceInfo = new BidMatterPriceInfo();
        bdPriceInfo.setSubjectMatterPriceInfo(subjectMatterPriceInfo);
        bdPriceInfo.setLowestQuoteTaxAmount(subjectMatterPriceInfo.getTaxAmount());
        bdPriceInfo.setHighestQuoteTaxAmount(subjectMatterPriceInfo.getTaxAmount());
        bdPriceInfo.setLowestQuoteTaxAmountSupplierId(subjectMatterPriceInfo.getSupplierId());
        bdPriceInfo.setHighestQuoteTaxAmountSupplierId(subjectMatterPriceInfo.getSupplierId());
        bdPriceInfo.setLowestQuoteTaxPrice(subjectMatterPriceInfo.getTaxPrice());
        bdPriceInfo.setLowestQuoteTaxPriceSupplierId(subjectMatterPriceInfo.getSupplierId());
        bdPriceInfo.setHighestQuotePriceSupplierId(subjectMatterPriceInfo.getSupplierId());
        bdPriceInfo.setHighestQuotePrice(subjectMatterPriceInfo.getPrice());
        bdPriceInfo.setLowestQuotePriceSupplierId(subjectMatterPriceInfo.getSupplierId());
        bdPriceInfo.setLowestQuotePrice(subjectMatterPriceInfo.getPrice());
        bdPriceInfo.setHighestQuoteTaxPrice(subjectMatterPriceInfo.getTaxPrice());
        bdPriceInfo.setHighestQuoteTaxPriceSupplierId(subjectMatterPriceInfo.getSupplierId());
        return bdPriceInfo;
    }
}
