/*
 * One selectable option: a display title with its string id.
 */
package com.ralnevex.main.function.health.huofar.entity

data class HabitusOptionEntity(
    val title: String,
    val id: String
)
