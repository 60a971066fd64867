/*
 * One shared card record with its title, app, greeting, link and counts; Gson reads the JSON field
 * "id" into shareId.
 */
package com.ralnevex.main.function.aicards.healthknowledge.entity

import com.google.gson.annotations.SerializedName

data class HealthCardRecordEntity(
        val cardId: Long,
        val title: String,
        val appName: String,
        val greetings: String,
        val link: String,
        @SerializedName(value = "id")
        val shareId: Long,
        val unumber: Long,
        val browseCount: Long
)
