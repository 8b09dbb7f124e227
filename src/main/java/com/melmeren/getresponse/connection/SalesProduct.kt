/*
 * One item of the sales template request body; the price is already formatted as text.
 */
package com.melmeren.getresponse.connection

data class SalesProduct(val productName:String, val productPrice:String, val productImageUrl: String)
