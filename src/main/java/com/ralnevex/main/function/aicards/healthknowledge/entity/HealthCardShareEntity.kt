/*
 * Holds a share's link, image, title and id, each defaulting to empty or zero.
 */
package com.ralnevex.main.function.aicards.healthknowledge.entity

data class HealthCardShareEntity(
    val link: String = "",
    val image: String = "",
    val title: String = "",
    val shareId: Long = 0
)
