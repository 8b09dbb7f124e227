package com.zalmemex.rvadapter

/**
 * Map key in the adapter; with no condition given, every instance of the type matches. The type is
 * a Class of DataType, so `TypeResolver(Item::class.java)` needs no type argument.
 */
data class TypeResolver<DataType>(
    val type: Class<DataType>,
    val condition: (DataType) -> Boolean = { true }
)
