/*
 * Fills one LadderPriceValidateInfo through chained setters and hands it out from build(). The
 * constructor is package-private, so code outside the package gets a builder through
 * LadderPriceValidateInfo.builder().
 */
package kd.scm.soucore.entity;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public class LadderPriceValidateInfoBuilder {
    /**
     * Created with the builder; every chained call writes straight into it.
     */
    private final LadderPriceValidateInfo ladderPriceValidateInfo = new LadderPriceValidateInfo();

    LadderPriceValidateInfoBuilder(){}

    public LadderPriceValidateInfoBuilder validateSource(String validateSource){
        ladderPriceValidateInfo.setValidateSource(validateSource);
        return this;
    }

    public LadderPriceValidateInfoBuilder parentRowIndex(int parentRowIndex){
        ladderPriceValidateInfo.setParentRowIndex(parentRowIndex);
        return this;
    }

    public LadderPriceValidateInfoBuilder ladderSubentry(DynamicObjectCollection ladderSubentry){
        ladderPriceValidateInfo.setLadderSubentry(ladderSubentry);
        return this;
    }

    public LadderPriceValidateInfoBuilder taxType(String taxType){
        ladderPriceValidateInfo.setTaxType(taxType);
        return this;
    }

    /**
     * Returns the same instance on each call, not a copy, so builder calls made after build still
     * change it.
     */
    public LadderPriceValidateInfo build() {
        return ladderPriceValidateInfo;
    }
}
