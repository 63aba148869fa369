/*
 * Passes a feature code to the platform's LicenseServiceHelper.checkByFeature and returns its
 * result unchanged for the caller to inspect.
 */
package kd.scm.common.util;

import kd.bos.license.api.LicenseCheckResult;
import kd.bos.license.api.LicenseServiceHelper;

/**
 * 特性许可校验工具类
 */
public class FeatureCheckUtil {

    private FeatureCheckUtil() {
    }

    /**
     * 向平台许可服务校验特性许可
     *
     * @param feature 特性编码，如 PRO_QUO
     * @return 许可校验结果
     */
    public static LicenseCheckResult checkNewFeature(String feature) {
        return LicenseServiceHelper.checkByFeature(feature);
    }
}
