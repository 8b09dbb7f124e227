// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.logs;

import com.github.kubatatami.judonetworking.Request;
import com.github.kubatatami.judonetworking.exceptions.JudoException;

/** Told about every failed request (cancellations excluded), on the callback thread. */
public interface ErrorLogger {

    void onError(JudoException exception, Request request);
}
