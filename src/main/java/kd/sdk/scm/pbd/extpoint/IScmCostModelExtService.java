package kd.sdk.scm.pbd.extpoint;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 成本结构报价扩展点：为传给成本报价界面的参数补充扩展属性
 */
public interface IScmCostModelExtService {

    /**
     * @param bill  单据
     * @param entry 单据分录行
     * @return 扩展属性，为空时不设置
     */
    Map<String, Object> getExtValueMap(DynamicObject bill, DynamicObject entry);
}
