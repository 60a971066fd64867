/*
 * Orders elements by their HabitusScoreEntity code using compareValues, casting both arguments, so
 * any other element type throws ClassCastException.
 */
package com.ralnevex.main.function.health.huofar.fragment

import com.ralnevex.main.function.health.huofar.entity.HabitusScoreEntity

import kotlin.comparisons.compareValues

class HabitusCodeComparator<T> : Comparator<T> {
    override fun compare(p1: T, p2: T): Int = compareValues((p1 as HabitusScoreEntity).code,
            (p2 as HabitusScoreEntity).code)
}
