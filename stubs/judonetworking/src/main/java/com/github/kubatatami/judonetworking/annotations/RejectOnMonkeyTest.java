// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The call fails with a CancelException, without a request, while the monkey tool drives the UI. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RejectOnMonkeyTest {
}
