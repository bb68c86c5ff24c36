package com.galvafen.sdk.p.util.inject;

import android.view.View;

import com.galvafen.sdk.p.util.ResUtils;

import java.lang.reflect.Field;

/**
 * Fills the {@link BindView} fields of a target with the views found under a root view.
 */
public class ViewInjector {

    /**
     * Walks the target's own classes (not the framework's) and sets each annotated field; a
     * click binding needs the target to be a View.OnClickListener.
     */
    public static void inject(Object target, View root) {
        // Starts at the subclass and goes up through each superclass, so a page and its base
        // classes are all bound. The walk stops at android.* and java.* classes.
        for (Class<?> clazz = target.getClass(); clazz != null && !isFramework(clazz); clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind == null) {
                    continue;
                }
                // A view that is not found leaves the field null and gets no listener; nothing
                // fails until the field is used.
                View view = root.findViewById(ResUtils.getResId(bind.id()));
                field.setAccessible(true);
                try {
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    // A field that cannot be set aborts the whole injection, naming the field.
                    throw new IllegalStateException("cannot bind " + field.getName(), e);
                }
                if (bind.click() && view != null) {
                    // Throws ClassCastException when the target is not a View.OnClickListener.
                    view.setOnClickListener((View.OnClickListener) target);
                }
            }
        }
    }

    private static boolean isFramework(Class<?> clazz) {
        String name = clazz.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }
}
