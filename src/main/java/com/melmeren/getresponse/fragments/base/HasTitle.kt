/*
 * Lets a screen expose a title and an optional subtitle, which defaults to null.
 */
package com.melmeren.getresponse.fragments.base

interface HasTitle {

    val title: String

    val subtitle: String?
        get() = null

}
