// Stand-in for the host platform: marks an SDK class as deprecated.
package kd.sdk.annotation;

import java.lang.annotation.Documented;

@Documented
public @interface SdkDeprecated {
}
