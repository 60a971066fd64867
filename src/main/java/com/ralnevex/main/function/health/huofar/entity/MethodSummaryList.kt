/*
 * Wraps a mutable java.util.ArrayList of MethodSummaryEntity items in a single field.
 */
package com.ralnevex.main.function.health.huofar.entity

import java.util.ArrayList

data class MethodSummaryList(
    val methodSummaryList: ArrayList<MethodSummaryEntity>
)
