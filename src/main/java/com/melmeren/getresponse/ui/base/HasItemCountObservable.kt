package com.melmeren.getresponse.ui.base

import io.reactivex.subjects.PublishSubject

/**
 * A tab page that reports its item count for the tab title; -1 hides the count.
 */
interface HasItemCountObservable {
    val titleCountObservable: PublishSubject<Int>
}
