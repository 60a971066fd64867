/*
 * Exchange result holding an award id, a status flag and the remaining skin days.
 */
package com.ralnevex.main.function.settings.entity

data class SkinExchangeResponseEntity(
        val awardId: Long?,
        val status: Boolean?,
        val surplusDays: Int?
)
