// Stand-in: this annotation comes with the Android SDK's compile jar, not with the served
// androidx.annotation. A plain annotation.
package androidx.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
