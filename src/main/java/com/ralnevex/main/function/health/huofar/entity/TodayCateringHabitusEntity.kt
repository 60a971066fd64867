/*
 * Wraps a nullable list of user habitus strings.
 */
package com.ralnevex.main.function.health.huofar.entity

data class TodayCateringHabitusEntity(
    val userHabitusList: List<String>?
)
