/*
 * Pairs a nullable channel code, defaulting to 0, with a nullable job number.
 */
package com.ralnevex.signin.activation.entity

data class CardChannel (
    val channel: Int? = 0,
    val jobNumber: String?
)
