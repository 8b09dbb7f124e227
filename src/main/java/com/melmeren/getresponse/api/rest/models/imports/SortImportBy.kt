package com.melmeren.getresponse.api.rest.models.imports

/**
 * Enum for sorting imports; toString gives the sort field name
 */
enum class SortImportBy {
    /**
     * Sort by createdOn
     */
    CREATED_ON,

    /**
     * Sort by finishedOn
     */
    FINISHED_ON;

    /**
     * With no else branch, a new constant fails to compile until given a field name.
     */
    override fun toString(): String {
        return when (this) {
            FINISHED_ON -> "finishedOn"
            CREATED_ON -> "createdOn"
        }
    }
}
