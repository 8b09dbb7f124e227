package com.melmeren.getresponse.repository

/**
 * Keeps both sizes (bytes) so the message shown can name the file size and the limit.
 */
class FileToBigForUploadError(val fileSize: Long, val maxSize: Long) : Exception("File too big for upload: $fileSize > $maxSize")
