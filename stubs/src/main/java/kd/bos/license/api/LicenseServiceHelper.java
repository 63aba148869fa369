// Stand-in for the host platform: the licence service, which here always refuses.
package kd.bos.license.api;

public class LicenseServiceHelper {

    public static LicenseCheckResult checkByFeature(String feature) {
        return new LicenseCheckResult(false, "No licence for feature " + feature + ": the licence service refuses.", null);
    }
}
