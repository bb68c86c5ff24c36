package com.galvafen.sdk.p.util.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that ViewInjector fills with the view of the given resource id; with click the
 * injected target also becomes the view's click listener.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
    /**
     * The SDK's id; ViewInjector maps it through ResUtils before the lookup.
     */
    int id();

    boolean click() default false;
}
