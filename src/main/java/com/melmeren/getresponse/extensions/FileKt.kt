/*
 * Reads the whole file into memory and returns it as single-line Base64.
 */
package com.melmeren.getresponse.extensions

import android.util.Base64
import java.io.File

fun File.readBase64Content(): String = Base64.encodeToString(readBytes(), Base64.NO_WRAP)
