/*
 * Turns an AppBarLayout's offset callbacks into an Observable that emits each vertical offset.
 */
package com.melmeren.getresponse.extensions

import com.google.android.material.appbar.AppBarLayout
import io.reactivex.Observable

fun AppBarLayout.observeOffsetChanges(): Observable<Int> =
        Observable.create<Int> {

            val listener = AppBarLayout.OnOffsetChangedListener { _, verticalOffset -> it.onNext(verticalOffset) }
            addOnOffsetChangedListener(listener)

            // Disposing the subscription detaches the listener.
            it.setCancellable { removeOnOffsetChangedListener(listener) }
        }
