package com.melmeren.getresponse.ui.base

import io.reactivex.Observable

/**
 * A parent screen whose search text its tab pages filter by.
 */
interface HasFilter {
    val filter: Observable<String>
}
