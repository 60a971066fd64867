/*
 * Holds one titled section whose content is a string list.
 */
package com.ralnevex.main.function.health.huofar.entity

data class HabitusDetailsContentEntity(
    val title: String,
    val content: List<String>
)
