/*
 * Carries the data of one quote line to the cost quotation form; CostModelUtils puts a list of
 * these under the "billinfos" parameter. The class is a plain bean: setters do no checks, and
 * every field stays null until it is set. The quote line and bill ids are Strings, while supplier,
 * org, material, currency and exchange-table references are Long ids. extendData holds the extra
 * values that an IScmCostModelExtService supplies, and ScmCostModelExtServiceDefault supplies an
 * empty map.
 */
package kd.scm.common.costmodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

/**
 * 成本结构报价单参数：报价单一行传给成本报价界面的信息
 */
public class CostQuoteBillInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across compatible changes to
     * the fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 报价明细id
     */
    private String entryid;
    /**
     * 报价单id
     */
    private String billid;
    /**
     * 源单类型
     */
    private String srcbilltype;
    /**
     * 源单id
     */
    private String srcbillid;
    /**
     * 源单分录id
     */
    private String srcentryid;
    /**
     * 源单编号（询价单号）
     */
    private String srcbillno;
    /**
     * 报价轮次
     */
    private String turnscount;
    /**
     * 供应商
     */
    private Long supplier;
    /**
     * 供应商名称
     */
    private String suppliername;
    /**
     * 组织
     */
    private Long org;
    /**
     * 物料
     */
    private Long materialid;
    /**
     * 物料名称
     */
    private String material;
    /**
     * 本位币
     */
    private Long loccurrid;
    /**
     * 结算币别
     */
    private Long currid;
    /**
     * 报价币别
     */
    private Long quotecurrid;
    /**
     * 汇率表
     */
    private Long exchtypeid;
    /**
     * 本位币汇率
     */
    private BigDecimal locexchrate;
    /**
     * 报价币别汇率
     */
    private BigDecimal exchrate;
    /**
     * 汇率日期
     */
    private Date exratedate;
    /**
     * 报价方式
     */
    private String quotation;
    /**
     * 分录报价方式
     */
    private String entryquotation;
    /**
     * 扩展属性
     */
    private Map<String, Object> extendData;

    public String getEntryid() {
        return entryid;
    }

    public void setEntryid(String entryid) {
        this.entryid = entryid;
    }

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public String getSrcbilltype() {
        return srcbilltype;
    }

    public void setSrcbilltype(String srcbilltype) {
        this.srcbilltype = srcbilltype;
    }

    public String getSrcbillid() {
        return srcbillid;
    }

    public void setSrcbillid(String srcbillid) {
        this.srcbillid = srcbillid;
    }

    public String getSrcentryid() {
        return srcentryid;
    }

    public void setSrcentryid(String srcentryid) {
        this.srcentryid = srcentryid;
    }

    public String getSrcbillno() {
        return srcbillno;
    }

    public void setSrcbillno(String srcbillno) {
        this.srcbillno = srcbillno;
    }

    /**
     * The round count is kept as a String, as the quote's turnscount field is filled with "1" in
     * QuoteExample.
     */
    public String getTurnscount() {
        return turnscount;
    }

    public void setTurnscount(String turnscount) {
        this.turnscount = turnscount;
    }

    /**
     * supplier is an id; the display name is held separately in suppliername.
     */
    public Long getSupplier() {
        return supplier;
    }

    public void setSupplier(Long supplier) {
        this.supplier = supplier;
    }

    public String getSuppliername() {
        return suppliername;
    }

    public void setSuppliername(String suppliername) {
        this.suppliername = suppliername;
    }

    public Long getOrg() {
        return org;
    }

    public void setOrg(Long org) {
        this.org = org;
    }

    public Long getMaterialid() {
        return materialid;
    }

    public void setMaterialid(Long materialid) {
        this.materialid = materialid;
    }

    /**
     * Unlike supplier, material holds the material's name and materialid holds its id.
     */
    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    /**
     * Three currency ids are kept apart: loccurrid with locexchrate, and quotecurrid with
     * exchrate. A converted amount is correct only when each rate is paired with the matching
     * currency.
     */
    public Long getLoccurrid() {
        return loccurrid;
    }

    public void setLoccurrid(Long loccurrid) {
        this.loccurrid = loccurrid;
    }

    public Long getCurrid() {
        return currid;
    }

    public void setCurrid(Long currid) {
        this.currid = currid;
    }

    public Long getQuotecurrid() {
        return quotecurrid;
    }

    public void setQuotecurrid(Long quotecurrid) {
        this.quotecurrid = quotecurrid;
    }

    public Long getExchtypeid() {
        return exchtypeid;
    }

    public void setExchtypeid(Long exchtypeid) {
        this.exchtypeid = exchtypeid;
    }

    public BigDecimal getLocexchrate() {
        return locexchrate;
    }

    public void setLocexchrate(BigDecimal locexchrate) {
        this.locexchrate = locexchrate;
    }

    public BigDecimal getExchrate() {
        return exchrate;
    }

    public void setExchrate(BigDecimal exchrate) {
        this.exchrate = exchrate;
    }

    /**
     * Returns the stored Date itself, so a caller that changes it also changes this object.
     */
    public Date getExratedate() {
        return exratedate;
    }

    public void setExratedate(Date exratedate) {
        this.exratedate = exratedate;
    }

    public String getQuotation() {
        return quotation;
    }

    public void setQuotation(String quotation) {
        this.quotation = quotation;
    }

    public String getEntryquotation() {
        return entryquotation;
    }

    public void setEntryquotation(String entryquotation) {
        this.entryquotation = entryquotation;
    }

    /**
     * Returns the stored map, not a copy. It is null until setExtendData is called.
     */
    public Map<String, Object> getExtendData() {
        return extendData;
    }

    /**
     * Keeps the given map reference. Every value in it must be Serializable, or serializing this
     * object throws NotSerializableException.
     */
    public void setExtendData(Map<String, Object> extendData) {
        this.extendData = extendData;
    }
}
