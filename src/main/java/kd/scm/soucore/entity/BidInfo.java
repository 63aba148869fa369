/*
 * Holds all quote lines of one bid together with the quote mode, trend and tax type, and turns
 * them into per-supplier and per-key views plus a rank for each line. build copies the lines in.
 * dealBidInfo then groups them by supplier through SupplierQuoteInfo and merges each supplier's
 * kept lines into bidMatterPriceInfos through BidInfoHelper. Last, it ranks lines that share a key
 * across suppliers. The two maps stay empty until dealBidInfo runs, unless they are set directly.
 */
package kd.scm.soucore.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.scm.common.enums.TaxTypeEnum;
import kd.scm.soucore.helper.BidInfoHelper;

public class BidInfo {
    private String quoteMode; //报价方式
    private String quoteTrend; //报价趋势
    private String taxType; //税类型
    private Map<Long, SupplierQuoteInfo> supplierQuoteInfos = new HashMap<>();//根据供应商划分 包括该供应商所有物料信息;   供应商id  ;  该供应商下的所有物料
    private Map<Long, BidMatterPriceInfo> bidMatterPriceInfos = new HashMap<>();//该集合是 报价单所有物料信息聚合，可比较出最低价最高价
    private List<SubjectMatterPriceInfo> quoteInfos = new ArrayList<>();//报价单所有物料报价信息

    public Map<Long, SupplierQuoteInfo> getSupplierQuoteInfos() {
        return supplierQuoteInfos;
    }

    public void setSupplierQuoteInfos(Map<Long, SupplierQuoteInfo> supplierQuoteInfos) {
        this.supplierQuoteInfos = supplierQuoteInfos;
    }

    public Map<Long, BidMatterPriceInfo> getBidMatterPriceInfos() {
        return bidMatterPriceInfos;
    }

    public void setBidMatterPriceInfos(Map<Long, BidMatterPriceInfo> bidMatterPriceInfos) {
        this.bidMatterPriceInfos = bidMatterPriceInfos;
    }


    public List<SubjectMatterPriceInfo> getQuoteInfos() {
        return quoteInfos;
    }

    public void setQuoteInfos(List<SubjectMatterPriceInfo> quoteInfos) {
        this.quoteInfos = quoteInfos;
    }

    public String getQuoteMode() {
        return quoteMode;
    }

    public void setQuoteMode(String quoteMode) {
        this.quoteMode = quoteMode;
    }

    public String getQuoteTrend() {
        return quoteTrend;
    }

    public void setQuoteTrend(String quoteTrend) {
        this.quoteTrend = quoteTrend;
    }

    public String getTaxType() {
        return taxType;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    public static BidInfo build(List<SubjectMatterPriceInfo> quoteInfos, String quoteMode, String quoteTrend, String taxType) {
        BidInfo bidInfo = new BidInfo();
        // addAll copies the elements into this object's own list, so later adding to or removing
        // from the caller's list does not change it. The line objects themselves are shared.
        bidInfo.getQuoteInfos().addAll(quoteInfos);
        bidInfo.setQuoteTrend(quoteTrend);
        bidInfo.setQuoteMode(quoteMode);
        bidInfo.setTaxType(taxType);
        return bidInfo;
    }

    /**
     * 处理信息
     */
    public void dealBidInfo() {
        // Fresh maps replace the old ones on every call, so running dealBidInfo twice does not
        // merge in results from the first run.
        Map<Long, SupplierQuoteInfo> supplierQuoteInfoMap = new HashMap<>();
        Map<Long, BidMatterPriceInfo> bidMatterPriceInfoHashMap = new HashMap<>();
        setSupplierQuoteInfos(supplierQuoteInfoMap);
        setBidMatterPriceInfos(bidMatterPriceInfoHashMap);
        Set<Long> supplierIds = new HashSet<>(quoteInfos.size());
        for (SubjectMatterPriceInfo quoteInfo : quoteInfos) {
            Long supplierId = quoteInfo.getSupplierId();
            supplierIds.add(supplierId);
            // One SupplierQuoteInfo is created per supplier id the first time that id is seen.
            // Each line is then offered to it, and replaceLastestPrice decides which line it
            // keeps.
            SupplierQuoteInfo supplierQuoteInfo = supplierQuoteInfoMap.computeIfAbsent(supplierId, k -> new SupplierQuoteInfo(supplierId));
            supplierQuoteInfo.replaceLastestPrice(quoteInfo);
        }

        // Second pass: only the lines each supplier kept are merged into the shared per-key map.
        for (Long supplierId : supplierIds) {
            SupplierQuoteInfo supplierQuoteInfo = supplierQuoteInfoMap.get(supplierId);
            Map<Long, SubjectMatterPriceInfo> supplierPriceInfoMap = supplierQuoteInfo.getBidMatterPriceInfoHashMap();
            for (Map.Entry<Long, SubjectMatterPriceInfo> next : supplierPriceInfoMap.entrySet()) {
                SubjectMatterPriceInfo subjectMatterPriceInfo = next.getValue();
                BidInfoHelper.replaceLastestPrice(bidMatterPriceInfoHashMap, subjectMatterPriceInfo);
            }
        }
        sortRanking();
    }

    /**
     * 排名
     */
    private void sortRanking() {
        // For each line key, collects the kept line of every supplier. For example, a key quoted
        // by three suppliers yields a list of three.
        Iterator<Map.Entry<Long, SupplierQuoteInfo>> quoteInfosIterator = this.supplierQuoteInfos.entrySet().iterator();
        Map<Long, List<SubjectMatterPriceInfo>> allBidMatterPriceInfoList = new HashMap<>();
        while (quoteInfosIterator.hasNext()) {
            Map.Entry<Long, SupplierQuoteInfo> supplierQuoteMap = quoteInfosIterator.next();
            SupplierQuoteInfo supplierQuoteInfo = supplierQuoteMap.getValue();
            Map<Long, SubjectMatterPriceInfo> bidMatterPriceInfoHashMap = supplierQuoteInfo.getBidMatterPriceInfoHashMap();
            for (Map.Entry<Long, SubjectMatterPriceInfo> next : bidMatterPriceInfoHashMap.entrySet()) {
                List<SubjectMatterPriceInfo> bidMatterPriceInfoList = allBidMatterPriceInfoList.computeIfAbsent(next.getKey(), k -> new ArrayList<>());
                bidMatterPriceInfoList.add(next.getValue());
            }
        }
        Iterator<Map.Entry<Long, List<SubjectMatterPriceInfo>>> priceInfoIterator = allBidMatterPriceInfoList.entrySet().iterator();
        while (priceInfoIterator.hasNext()) {
            Map.Entry<Long, List<SubjectMatterPriceInfo>> bidMatterPriceInfoListMap = priceInfoIterator.next();
            List<SubjectMatterPriceInfo> priceInfoList = bidMatterPriceInfoListMap.getValue();
            priceInfoList.sort((o1, o2) -> {
                BigDecimal price1, price2;
                // Sort value is the amount when quoteMode is 1. Otherwise it is the net price for
                // tax type TAXSEXPRICE_EXTAX and the tax price for every other type.
                if ("1".equals(this.quoteMode)) {
                    price1 = o1.getAmount();
                    price2 = o2.getAmount();
                } else {
                    if (TaxTypeEnum.TAXSEXPRICE_EXTAX.getVal().equals(this.taxType)) {
                        price1 = o1.getPrice();
                        price2 = o2.getPrice();
                    } else {
                        price1 = o1.getTaxPrice();
                        price2 = o2.getTaxPrice();
                    }
                }
                int i;
                // Trend 3 sorts high to low and any other trend sorts low to high. With prices 10
                // and 12, trend 3 ranks 12 first and any other trend ranks 10 first.
                if ("3".equals(this.quoteTrend)) {
                    i = price2.compareTo(price1);
                } else {
                    i = price1.compareTo(price2);
                }
                //金额或价格相同时按报价时间排序
                if (i == 0 && o1.getQuoteDate() != null && o2.getQuoteDate() != null) {
                    // On equal values the earlier quote date comes first under both trends,
                    // because -o2.compareTo(o1) equals o1.compareTo(o2). If either date is null
                    // the pair counts as equal, and the stable List.sort keeps their collected
                    // order.
                    return "3".equals(this.quoteTrend) ? -o2.getQuoteDate().compareTo(o1.getQuoteDate()) : o1.getQuoteDate().compareTo(o2.getQuoteDate());
                }
                return i;
            });

            // Ranks start at 1 and follow sort position, so equal values without dates still get
            // different ranks.
            for (int i = 0; i < priceInfoList.size(); i++) {
                priceInfoList.get(i).setRanking(i + 1);
            }
        }
    }
}
