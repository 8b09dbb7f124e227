// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Successful responses of the method are kept in the memory cache. 0 means the endpoint default
 * (life time in ms, size in entries per method).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LocalCache {

    int lifeTime() default 0;

    int size() default 0;
}
