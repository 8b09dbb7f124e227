/*
 * Passes the first event of each 200 ms window, dropping rapid repeat clicks.
 */
package com.melmeren.getresponse.extensions

import io.reactivex.Observable
import java.util.concurrent.TimeUnit

fun <T> Observable<T>.throttleClick(): Observable<T> = throttleFirst(200, TimeUnit.MILLISECONDS)
