// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Only one call of the method runs at a time. CANCEL_OLD cancels the running one. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SingleCall {

    SingleMode mode() default SingleMode.CANCEL_OLD;

    enum SingleMode {
        CANCEL_OLD
    }
}
