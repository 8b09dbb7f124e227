package com.melmeren.getresponse.fragments.base

/**
 * Name of the screen sent to analytics. BaseFragment implements it with its Java getScreenName(),
 * which lets Kotlin fragments override it as a property (`override val screenName`).
 */
interface HasScreenName {
    val screenName: String
}
