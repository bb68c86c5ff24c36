// Stand-in for the support library's @DrawableRes (marks an int as a drawable resource id); a marker only.
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface DrawableRes {
}
