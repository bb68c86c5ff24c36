// Stand-in for the support library's @RequiresPermission; a marker naming the permission a call needs.
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RequiresPermission {
    String value();
}
