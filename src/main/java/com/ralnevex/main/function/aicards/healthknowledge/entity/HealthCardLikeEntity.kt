/*
 * Carries a card's like status, false when not given.
 */
package com.ralnevex.main.function.aicards.healthknowledge.entity

data class HealthCardLikeEntity(val status: Boolean = false)
