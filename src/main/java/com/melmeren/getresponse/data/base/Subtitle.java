package com.melmeren.getresponse.data.base;

import androidx.annotation.StringRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Toolbar subtitle of the annotated fragment; 0 means an empty subtitle (read at run time).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Subtitle {
    @StringRes int value();
}
