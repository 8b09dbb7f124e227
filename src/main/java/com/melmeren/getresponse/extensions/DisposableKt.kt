/*
 * Ties Rx disposables to a registrant or a View.
 */
package com.melmeren.getresponse.extensions

import android.view.View
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.WeakHashMap

val bindMap = WeakHashMap<View, WeakReference<Disposable>>()

fun Disposable.register(registrants: DisposableRegistrants): Disposable {
    registrants.registerDisposable(this)
    return this
}

fun Disposable.bind(view: View): Disposable {
    // Binding disposes whatever was last bound to the view, keeping one live disposable per view;
    // weak keys let views be collected.
    bindMap[view]?.get()?.dispose()
    bindMap[view] = WeakReference(this)

    return this
}
