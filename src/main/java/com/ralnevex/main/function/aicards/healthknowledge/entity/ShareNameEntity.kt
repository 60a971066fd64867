/*
 * Pairs a mutable name with a mutable selection flag that starts unselected.
 */
package com.ralnevex.main.function.aicards.healthknowledge.entity

data class ShareNameEntity(
    var name:String,
    var isSelected: Boolean = false
)
