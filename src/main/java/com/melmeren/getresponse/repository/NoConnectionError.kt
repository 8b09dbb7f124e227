package com.melmeren.getresponse.repository

/**
 * No network connection; shown to the user as a connection error.
 */
class NoConnectionError : Exception("No connection")
