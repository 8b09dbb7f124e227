/*
 * Treats a package as installed only if it exists and its application is enabled.
 */
package com.melmeren.getresponse.extensions

import android.content.pm.PackageManager

fun PackageManager.isPackageInstalled(packageName: String): Boolean {
    return try {
        val appInfo = getApplicationInfo(packageName, 0)
        appInfo.enabled
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
