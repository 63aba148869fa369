/*
 * Validates ladder (tiered) pricing on bills that have ladder rules switched on, adding error
 * messages to the bill rather than throwing. For each material row with a positive price it hands
 * the tier checks to LadderPriceHelper, tagged with the subclass's validateSource name and the
 * row's position. On sou_quote and quo_quote bills with cost items enabled, it also requires the
 * row's price to equal the price of the tier its quantity falls in. Subclasses only supply
 * validateSource.
 */
package kd.scm.soucore.validator;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.scm.common.enums.TaxTypeEnum;
import kd.scm.soucore.entity.LadderPriceValidateInfo;
import kd.scm.soucore.helper.LadderPriceHelper;

/**
 * <p>阶梯规则校验抽象类</p>
 */
public abstract class AbstractLadderValidator extends AbstractValidator {
	@Override
	public Set<String> preparePropertys() {
		// Fields read later in validate and checkPrice are declared here so they are loaded with
		// the bill.
		Set<String> property = super.preparePropertys();
		property.add("openladder");// 是否启用阶梯规则
		property.add("enablecostitem");// (报价单)启用费用项目
		property.add("taxtype");
		property.add("laddersubentry");
		property.add("laddersubentry.ladderqtyfrom");
		property.add("materialentry");
		property.add("materialentry.price");
		property.add("materialentry.taxprice");
		property.add("materialentry.qty");
		property.add("laddersubentry.ladderqtyto");
		property.add("laddersubentry.ladderunit");
		property.add("laddersubentry.ladderprice");
		property.add("laddersubentry.laddertaxprice");
		property.add("laddersubentry.ladderremark");
		return property;
	}

	@Override
	public void validate() {
		ExtendedDataEntity[] billEntities = getDataEntities();
		for (ExtendedDataEntity rowDataEntity : billEntities) {
			DynamicObject dataEntity = rowDataEntity.getDataEntity();
			String openladder = dataEntity.getString("openladder");
			String enablecostitem = dataEntity.getString("enablecostitem");
			if ("1".equals(openladder)) {
				String entryname = dataEntity.getDataEntityType().getName();
				DynamicObjectCollection materialentry = dataEntity.getDynamicObjectCollection("materialentry");
				String taxtype = dataEntity.getString("taxtype");
				// index numbers every row and feeds both parentRowIndex and the error message.
				int index = 1;
				for (DynamicObject row : materialentry) {
					BigDecimal price = row.getBigDecimal("price");
					// Rows with a null, zero or negative price are not validated at all.
					if (price != null && price.compareTo(BigDecimal.ZERO) > 0 ) {
						DynamicObjectCollection laddersubentry = row.getDynamicObjectCollection("laddersubentry");

						LadderPriceValidateInfo validateLadderPrice = LadderPriceValidateInfo.builder()
								.validateSource(validateSource())
								.parentRowIndex(index)
								.ladderSubentry(laddersubentry)
								.taxType(taxtype).build();
						// The helper reports through the info object instead of a return value, so
						// success and the message are read from it afterwards.
						LadderPriceHelper.isValidateLadderPrice(validateLadderPrice);
						if (!validateLadderPrice.isSuccess()) {
							addErrorMessage(rowDataEntity, validateLadderPrice.getMessageInfo());
						}
						if ("sou_quote".equals(entryname) || "quo_quote".equals(entryname)) {
							if ("1".equals(enablecostitem)) {
								// (如果是报价单、并且费用项目)校验阶梯中的价格需与报价主单价相同
								if (laddersubentry != null && laddersubentry.size() > 0) {
									boolean isPriceEquals = checkPrice(laddersubentry, row, taxtype);
									if (!isPriceEquals) {
										String message = MessageFormat.format(ResManager.loadKDString("第{0}行的价格与所对应的阶梯价不一致。", "AbstractLadderValidator_0", "scm-soucore-common", new Object[0]), index);
										addErrorMessage(rowDataEntity, message);
									}
								}
							}
						}
					}
					// Incremented outside the price check so skipped rows still count, keeping the
					// number 1-based by row position.
					index++;
				}
			}
		}
	}

	/**
	 * 比较数量所在阶梯的阶梯价与单价是否相等，按税种比较含税或不含税价格
	 * @param laddersubentrys 阶梯分录集合
	 * @param entry 物料分录
	 * @param taxtype 税种
	 * @return 阶梯价、单价相同返回true
	 */
	private boolean checkPrice(DynamicObjectCollection laddersubentrys, DynamicObject entry, String taxtype) {
		BigDecimal inquiryqty = entry.getBigDecimal("qty");
		String ladderpricetext = "ladderprice";
		String pricetext = "price";
		// Both INTAX types compare the tax-inclusive prices; any other tax type compares the
		// prices before tax.
		if (TaxTypeEnum.TAXSEXPRICE_INTAX.getVal().equals(taxtype) || TaxTypeEnum.TAXSINPRICE_INTAX.getVal().equals(taxtype)) {
			ladderpricetext = "laddertaxprice";
			pricetext = "taxprice";
		}
		BigDecimal price = entry.getBigDecimal(pricetext);
		for (DynamicObject dataEntity : laddersubentrys) {
			BigDecimal ladderqtyfrom = dataEntity.getBigDecimal("ladderqtyfrom");
			BigDecimal ladderqtyto = dataEntity.getBigDecimal("ladderqtyto");
			// Tiers are half-open (from, to]: quantity 10 matches a 0 to 10 tier but not a 10 to
			// 20 tier. The quantity and both bounds must be non-null.
			if (inquiryqty.compareTo(ladderqtyfrom) > 0 && inquiryqty.compareTo(ladderqtyto) <= 0) {
				BigDecimal ladderprice = dataEntity.getBigDecimal(ladderpricetext);
				// compareTo ignores scale, so 10.0 and 10.00 count as equal; every matching tier
				// is checked, not just the first.
				if (ladderprice.compareTo(price) != 0) {
					return false;
				}
			}
		}
		// Also returns true when the quantity falls in no tier.
		return true;
	}

	/**
	 * 子类实现该方法，说明业务单据来源名称
	 * @return 业务单据来源名称
	 */
	protected abstract String validateSource();
}
