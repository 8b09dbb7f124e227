/*
 * Signals an unsupported file extension, keeping the extension and naming it in the message.
 */
package com.melmeren.getresponse.repository

class UnsupoortedFileExtensionError(val extension: String): Exception("Unsupported file extension: $extension")
