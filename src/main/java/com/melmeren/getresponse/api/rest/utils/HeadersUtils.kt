/*
 * Wraps HTTP response headers and exposes a few named values, each read from a lower-cased,
 * single-valued map built once at construction. An absent header gives -1 or an empty string.
 */
package com.melmeren.getresponse.api.rest.utils

class HeadersUtils(serverHeaders: Map<String, List<String>>?) {

    // Header names are stored lower-cased so lookups are case-insensitive; only the first value is kept
    private val headers: Map<String, String>

    init {
        headers = if (serverHeaders != null) {
            // If two names differ only in case, mapKeys keeps the later entry's value.
            serverHeaders.mapKeys { it.key.toLowerCase() }.mapValues { it.value.first() }
        } else {
            emptyMap()
        }
    }

    val totalPages: Int get() = getIntHeaderValue("TotalPages")

    val totalCount: Int get() = getIntHeaderValue("TotalCount")

    val limit: Int get() = getIntHeaderValue("X-RateLimit-Limit")

    val timezone: String get() = getStringHeaderValue("X-Time-Zone")

    val userType: String get() = getStringHeaderValue("User-Type")

    /**
     * A present value that is not a plain integer makes toInt throw rather than return -1.
     */
    private fun getIntHeaderValue(header: String) = headers[header.toLowerCase()]?.toInt() ?: -1

    private fun getStringHeaderValue(header: String): String = headers[header.toLowerCase()] ?: ""

}
