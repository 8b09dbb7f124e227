// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.controllers.json.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** On an enum constant: the value that unknown JSON strings are read as. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonDefaultEnum {
}
