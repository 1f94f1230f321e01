package com.tellalia.httpinterceptor.xposed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Tag of the annotated element, readable at runtime.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface HookTag {
    /**
     * No default is given, so every use must supply a tag.
     */
    String tag();
}
