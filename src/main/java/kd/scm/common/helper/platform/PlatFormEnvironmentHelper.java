/*
 * Reads the JVM system property scm.platform.xkgalaxy. Boolean.parseBoolean gives true only for
 * "true" in any letter case, and false when the property is unset or holds anything else.
 */
package kd.scm.common.helper.platform;

/**
 * 平台环境判断
 */
public class PlatFormEnvironmentHelper {

    /**
     * 系统参数：是否 XKGalaxy 平台环境（true/false）
     */
    public static final String XK_GALAXY_KEY = "scm.platform.xkgalaxy";

    private PlatFormEnvironmentHelper() {
    }

    /**
     * 是否 XKGalaxy 平台环境，未设置时为 false
     */
    public static boolean isXKGalaxyPlatForm() {
        return Boolean.parseBoolean(System.getProperty(XK_GALAXY_KEY));
    }
}
