/*
 * Pairs a display name with a code, both non-null strings.
 */
package com.ralnevex.main.function.health.huofar.entity

data class HabitusDescEntity(
    val name: String,
    val code: String
)
