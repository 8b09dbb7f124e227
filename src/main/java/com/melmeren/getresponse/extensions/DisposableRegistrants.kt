/*
 * Receiver for disposables handed over by Disposable.register.
 */
package com.melmeren.getresponse.extensions

import io.reactivex.disposables.Disposable

interface DisposableRegistrants {
    fun registerDisposable(disposable: Disposable)
}
