/*
 * Reports "quo" as its source to the inherited ladder-rule validation.
 */
package kd.scm.soucore.validator;

/**
 * <p>报价单阶梯规则校验（保存时）</p>
 */
public class QuoteLadderValidator extends AbstractLadderValidator {

	@Override
	protected String validateSource() {
		return "quo";
	}
}
