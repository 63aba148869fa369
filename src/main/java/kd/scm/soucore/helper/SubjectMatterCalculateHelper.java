/*
 * Derives unit prices, converted prices and amounts for a subject-matter quote, writing the
 * results back into the SubjectMatterPriceInfo passed in. The tax type picks the formula: for the
 * two INTAX types the tax price is the base and the price is derived from it, while for the EXTAX
 * type the price is the base. calculatePrice and the cal* methods fill in the missing price on the
 * same object. calculateToTargetCurrPrice instead builds a second price object in the target
 * currency and attaches it to the source. calPriceByTaxRate dispatches to calPriceByTaxPrice or
 * calTaxPriceByPrice depending on the tax type.
 */
package kd.scm.soucore.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.scm.common.constant.CalConstant;
import kd.scm.common.enums.TaxTypeEnum;
import kd.scm.common.util.NumberUtils;
import kd.scm.common.util.cal.CalculateUtils;
import kd.scm.soucore.entity.ExchangeRateInfo;
import kd.scm.soucore.entity.SubjectMatterPriceBuilder;
import kd.scm.soucore.entity.SubjectMatterPriceInfo;

public class SubjectMatterCalculateHelper {
	
	/**
	 * 计算各种类型含税/不含税价格
	 * @param matchPriceInfo price，taxPrice，taxRate，taxType，priceScale有值
	 */
	public static void calculatePrice(SubjectMatterPriceInfo matchPriceInfo) {
		// All three values must be set, even though each branch reads only one of price or
		// taxPrice; if any is missing the object is left untouched.
		if (matchPriceInfo.getTaxPrice() == null || matchPriceInfo.getTaxRate() == null || matchPriceInfo.getPrice() == null) {
			return;
		}
		
		// 获取税率计算单价、含税单价
		BigDecimal taxRateRet = NumberUtils.effectualNumeric(matchPriceInfo.getTaxRate());
		// The rate is a percentage, and dividing by 100 with two extra decimals keeps its
		// precision: 13 (scale 0) becomes 0.13, and 6.5 (scale 1) becomes 0.065.
		taxRateRet = taxRateRet.divide(CalConstant.BIGDECIMAL_ONEHUNDRED, matchPriceInfo.getTaxRate().scale() + 2, BigDecimal.ROUND_HALF_UP);
		BigDecimal rate = CalConstant.BIGDECIMAL_ONE.add(taxRateRet);
		
		BigDecimal calculatedPrice = null;
		if (TaxTypeEnum.TAXSEXPRICE_INTAX.getVal().equals(matchPriceInfo.getTaxType())) { // 税额为税内
			// When tax is included in the tax price, price = taxPrice / (1 + r), so 113 at 13%
			// with price scale 2 gives 100.00.
			calculatedPrice = matchPriceInfo.getTaxPrice().divide(rate, matchPriceInfo.getPriceScale(), RoundingMode.HALF_UP);
			matchPriceInfo.setPrice(calculatedPrice);
		} else if (TaxTypeEnum.TAXSEXPRICE_EXTAX.getVal().equals(matchPriceInfo.getTaxType())) { // 税额为税外
			BigDecimal price = matchPriceInfo.getPrice();
			// When tax is added on top, taxPrice = price * (1 + r), so 100 at 13% gives 113.00.
			calculatedPrice = price.multiply(rate).setScale(matchPriceInfo.getPriceScale(), RoundingMode.HALF_UP);
			matchPriceInfo.setTaxPrice(calculatedPrice);
		} else if (TaxTypeEnum.TAXSINPRICE_INTAX.getVal().equals(matchPriceInfo.getTaxType())) { // 价内税
			// Price-inclusive tax uses 1 - r instead of 1 + r, so a tax price of 100 at 13% yields
			// a price of 87.00; any other tax type falls through with nothing changed.
			rate = CalConstant.BIGDECIMAL_ONE.subtract(taxRateRet);
			BigDecimal price = matchPriceInfo.getTaxPrice();
			calculatedPrice = price.multiply(rate).setScale(matchPriceInfo.getPriceScale(), RoundingMode.HALF_UP);
			matchPriceInfo.setPrice(calculatedPrice);
		}
	}
	
	/**
	 * 转换目标币种价格
	 * @param matchPriceInfo 原币价格，需价税、单价、含税单价、税率、税种、精度信息
	 * @param exchangeRateInfo 汇率信息，主要是目标币种信息
	 */
	public static void calculateToTargetCurrPrice(SubjectMatterPriceInfo matchPriceInfo, ExchangeRateInfo exchangeRateInfo) {
		if (matchPriceInfo == null || exchangeRateInfo == null) {
			return;
		}
		// The converted values go into a new object, so the source prices stay in the original
		// currency; only identity fields are copied over, with the currency replaced by the target
		// one.
		SubjectMatterPriceBuilder builder = SubjectMatterPriceInfo.builder();
		String exchangeRateType = exchangeRateInfo.getExchangeRateType();
		builder.subjectMatterId(matchPriceInfo.getSubjectMatterId())
			.currId(exchangeRateInfo.getTargetCurrencyId())
			.supplierId(matchPriceInfo.getSupplierId())
			.quoteDate(matchPriceInfo.getQuoteDate());
		
		BigDecimal price = null;
		BigDecimal taxPrice = null;
		// Type "0" multiplies by the rate, and any other value or null divides: 100 at rate 7
		// gives 700.00 or 14.29 with price precision 2.
		if (exchangeRateType != null && exchangeRateType.equals("0")) { // 直接汇率,原币*汇率
			price = matchPriceInfo.getPrice().multiply(exchangeRateInfo.getRate()).setScale(exchangeRateInfo.getPricePrecision(), RoundingMode.HALF_UP);
			taxPrice = matchPriceInfo.getTaxPrice().multiply(exchangeRateInfo.getRate()).setScale(exchangeRateInfo.getPricePrecision(), RoundingMode.HALF_UP);
		} else { // 原币/汇率
			price = matchPriceInfo.getPrice().divide(exchangeRateInfo.getRate(), exchangeRateInfo.getPricePrecision(), RoundingMode.HALF_UP);
			taxPrice = matchPriceInfo.getTaxPrice().divide(exchangeRateInfo.getRate(), exchangeRateInfo.getPricePrecision(), RoundingMode.HALF_UP);
		}
		
		// The tax rate is carried over unchanged, while the price scale becomes the target
		// currency's price precision.
		builder.price(price).taxPrice(taxPrice).taxRate(matchPriceInfo.getTaxRate())
			.priceScale(exchangeRateInfo.getPricePrecision());
		
		// Amounts come from the converted unit prices and the source quantity, rounded to the
		// target amount precision. For this type the tax amount is built first from the tax price
		// with a zero discount, and then the tax and the amount are derived from it.
		if (TaxTypeEnum.TAXSEXPRICE_INTAX.getVal().equals(matchPriceInfo.getTaxType())) {
		 	// 成交含税金额=成交含税单价*数量
			BigDecimal cfmTaxAmount = CalculateUtils.calTaxAmountByDiscountPercent(matchPriceInfo.getQty(), taxPrice, BigDecimal.ZERO, exchangeRateInfo.getAmountPrecision());
		 	// 成交税额=成交税率*成交不含税金额
			BigDecimal tax = CalculateUtils.calTaxWhenPriceExludeTax(cfmTaxAmount, matchPriceInfo.getTaxRate(), exchangeRateInfo.getAmountPrecision());
			// 成交金额=成交含税金额-成交金额*成交税率
			BigDecimal cfmAmount = CalculateUtils.calAmountInTax(cfmTaxAmount, tax, exchangeRateInfo.getAmountPrecision());
			builder.amount(cfmAmount).taxAmount(cfmTaxAmount);
		} else if (TaxTypeEnum.TAXSEXPRICE_EXTAX.getVal().equals(matchPriceInfo.getTaxType())) {
			// The tax-exclusive order is the reverse: the amount from quantity and price first,
			// then the tax on it, then the tax amount from both.
			BigDecimal cfmAmount = CalculateUtils.calAmount(matchPriceInfo.getQty(), price, exchangeRateInfo.getAmountPrecision());
			BigDecimal tax = CalculateUtils.calTax(cfmAmount, matchPriceInfo.getTaxRate(), exchangeRateInfo.getAmountPrecision());
			BigDecimal cfmTaxAmount = CalculateUtils.calTaxAmount(cfmAmount, tax, exchangeRateInfo.getAmountPrecision());
			builder.amount(cfmAmount).taxAmount(cfmTaxAmount);
		} else if (TaxTypeEnum.TAXSINPRICE_INTAX.getVal().equals(matchPriceInfo.getTaxType())) {
			 // 成交含税金额=成交含税单价*采购数量
			BigDecimal cfmtaxAmount = CalculateUtils.calTaxAmountByDiscountPercent(matchPriceInfo.getQty(), taxPrice, BigDecimal.ZERO, exchangeRateInfo.getAmountPrecision());
			// 成交金额=成交含税金额-成交含税金额*成交税率/（1+成交税率）
			BigDecimal tax = CalculateUtils.calTaxWhenPriceExludeTax(cfmtaxAmount, matchPriceInfo.getTaxRate(), exchangeRateInfo.getAmountPrecision());
			// This is the same call chain as the first branch; with any other tax type neither
			// amount is set on the target.
			BigDecimal cfmAmount = CalculateUtils.calAmountInTax(cfmtaxAmount, tax, exchangeRateInfo.getAmountPrecision());
			builder.amount(cfmAmount).taxAmount(cfmtaxAmount);
		}
		
		SubjectMatterPriceInfo targetPriceInfo = builder.build();
		// The only change to the source object is this link to the converted copy.
		matchPriceInfo.setTargetCurrPriceInfo(targetPriceInfo);
	}
	
	/**
	 * 根据含税单价计算不含税单价
	 * @param subjectMatterPriceInfo column属性:价税、含税单价、税率、价格精度、税种
	 */
	public static void calPriceByTaxPrice(SubjectMatterPriceInfo subjectMatterPriceInfo) {
		String taxType = subjectMatterPriceInfo.getTaxType();
		int scale = subjectMatterPriceInfo.getPriceScale();
		BigDecimal price = null;
		// Price-inclusive tax goes through its own utility, which takes the rate before the tax
		// price; all other tax types share calPrice.
		if (TaxTypeEnum.TAXSINPRICE_INTAX.getVal().equals(taxType)) {
			price = CalculateUtils.calPriceIsPriceInTax(subjectMatterPriceInfo.getTaxRate(), subjectMatterPriceInfo.getTaxPrice(), scale);
		} else {
			price = CalculateUtils.calPrice(subjectMatterPriceInfo.getTaxPrice(), subjectMatterPriceInfo.getTaxRate(), scale);
		}
		subjectMatterPriceInfo.setPrice(price);
	}
	
	/**
	 * 根据不含税单价计算含税单价
	 * @param subjectMatterPriceInfo column属性:价税、含税单价、税率、价格精度、税种
	 */
	public static void calTaxPriceByPrice(SubjectMatterPriceInfo subjectMatterPriceInfo) {
		String taxType = subjectMatterPriceInfo.getTaxType();
		BigDecimal taxPrice = null;
		int scale = subjectMatterPriceInfo.getPriceScale();
		// Mirrors calPriceByTaxPrice: only the price-inclusive type uses a separate formula, and
		// both round to the same price scale.
		if (TaxTypeEnum.TAXSINPRICE_INTAX.getVal().equals(taxType)) {
			taxPrice = CalculateUtils.calTaxPriceInTax(subjectMatterPriceInfo.getPrice(), subjectMatterPriceInfo.getTaxRate(), scale);
		} else {
			taxPrice = CalculateUtils.calTaxPrice(subjectMatterPriceInfo.getPrice(), subjectMatterPriceInfo.getTaxRate(), scale);
		}
		subjectMatterPriceInfo.setTaxPrice(taxPrice);
	}
	
	/**
	 * 根据税率重算单价相关信息
	 * @param subjectMatterPriceInfo column属性:价税、含税单价、税率、价格精度、税种
	 */
	public static void calPriceByTaxRate(SubjectMatterPriceInfo subjectMatterPriceInfo) {
		String taxType = subjectMatterPriceInfo.getTaxType();
		// The two INTAX types treat the tax price as the entered value and rederive the price;
		// otherwise the price is kept and the tax price is recalculated.
		if (TaxTypeEnum.TAXSEXPRICE_INTAX.getVal().equals(taxType) || TaxTypeEnum.TAXSINPRICE_INTAX.getVal().equals(taxType)) {
			calPriceByTaxPrice(subjectMatterPriceInfo);
		} else {
			calTaxPriceByPrice(subjectMatterPriceInfo);
		}
	}
}
