/*
 * Bridges an ObservableWrapper into an RxJava Observable. Each subscription registers its own
 * WrapperObserver and deletes it on dispose; the stream never completes on its own.
 */
package com.melmeren.getresponse.extensions

import com.github.kubatatami.judonetworking.observers.ObservableWrapper
import com.github.kubatatami.judonetworking.observers.WrapperObserver
import io.reactivex.Observable

fun <T> ObservableWrapper<T>.observe(): Observable<T> = Observable.create<T> { subscriber ->
    // Forwards every wrapper update to the subscriber
    val observer = object : WrapperObserver<T> {
        override fun update(data: T) {
            subscriber.onNext(data)
        }
    }
    addObserver(observer, true)
    subscriber.setCancellable {
        deleteObserver(observer)
    }
}
