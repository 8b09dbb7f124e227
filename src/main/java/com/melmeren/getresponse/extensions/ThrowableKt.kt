package com.melmeren.getresponse.extensions

import com.github.kubatatami.judonetworking.exceptions.JudoException
import com.melmeren.getresponse.connection.errors.MainRestErrorLogger

/**
 * True for a login refused for wrong credentials (the rule MainRestErrorLogger applies).
 */
fun Throwable.isWrongCredentialsException(): Boolean =
    this is JudoException && MainRestErrorLogger.isWrongCredentialsException(this, MainRestErrorLogger.parseErrorBody(this))
