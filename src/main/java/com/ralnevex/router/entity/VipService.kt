/*
 * Pairs an Int type and mutable status with its VipServiceData.
 */
package com.ralnevex.router.entity

data class VipService(
    val type: Int,
    var status: Int,
    val data: VipServiceData
)
