/*
 * Groups MethodInfoEntity items under one methodType string.
 */
package com.ralnevex.main.function.health.huofar.entity

data class MethodSummaryEntity(
    val methodType:String,
    val methodInfoList:List<MethodInfoEntity>
)
