package com.zalmemex.rvadapter

import java.lang.reflect.Type

/**
 * Map key in the adapter; with no condition given, every instance of the type matches.
 */
data class TypeResolver<DataType>(
    val type: Type,
    val condition: (DataType) -> Boolean = { true }
)
