/*
 * Default extension: each call returns a new empty HashMap, so callers get no extension values and
 * can add to the map without affecting other calls.
 */
package kd.scm.common.service;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.scm.pbd.extpoint.IScmCostModelExtService;

/**
 * 成本结构报价扩展点默认实现：无扩展属性
 */
public class ScmCostModelExtServiceDefault implements IScmCostModelExtService {

    @Override
    public Map<String, Object> getExtValueMap(DynamicObject bill, DynamicObject entry) {
        return new HashMap<>();
    }
}
