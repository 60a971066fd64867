/*
 * One coin entry in AwardEntity, with two coin counts and a crit flag.
 */
package com.ralnevex.main.function.main.entity

data class HealthCoinData(val healthCoin: Int, val crit: Boolean, val addHealthCoin: Int)
