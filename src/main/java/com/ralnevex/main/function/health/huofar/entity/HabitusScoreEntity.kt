/*
 * Holds a name, a code and an integer score, all required.
 */
package com.ralnevex.main.function.health.huofar.entity

data class HabitusScoreEntity(
    val name:String,
    val code:String,
    val score:Int
)
