/*
 * One physique test question, whose options fall back to the helper's defaults; selection and
 * canExpand are mutable, so answer state changes in place.
 */
package com.ralnevex.main.function.health.huofar.entity

data class PhysiqueTestQuestionEntity(
    val title: String,
    val sex: Int,
    val reverse: Boolean,
    val group: String,
    val options: List<HabitusOptionEntity> = HabitusOptionHelper.createDefaultOptions(),
    var selection: Set<Int>? = null,
    var canExpand: Boolean = false
)
