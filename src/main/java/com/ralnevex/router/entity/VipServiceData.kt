/*
 * Holds a tip, end date, and a phone that may be reassigned.
 */
package com.ralnevex.router.entity

data class VipServiceData(
    val tip: String,
    var phone: String,
    val endDate: String
)
