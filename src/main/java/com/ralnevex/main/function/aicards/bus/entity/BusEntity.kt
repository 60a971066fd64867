/*
 * One bus-list row: a stop name and its joined line names.
 */
package com.ralnevex.main.function.aicards.bus.entity

data class BusEntity(
        val name: String,
        val busLines: String
)
