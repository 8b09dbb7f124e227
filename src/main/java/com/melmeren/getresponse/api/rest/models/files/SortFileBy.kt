/*
 * File sort keys whose toString returns camelCase names such as "createdOn" instead of the enum
 * constant names.
 */
package com.melmeren.getresponse.api.rest.models.files

enum class SortFileBy {
    NAME,
    CREATED_ON,
    SIZE;

    override fun toString(): String {
        return when (this) {
            NAME -> "name"
            CREATED_ON -> "createdOn"
            SIZE -> "size"
        }
    }
}
