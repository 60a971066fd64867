/*
 * Sharing history totals plus the records from JSON "records", which may be null when absent.
 */
package com.ralnevex.main.function.aicards.healthknowledge.entity

import com.google.gson.annotations.SerializedName

data class HealthCardRecordHistoryEntity(
        val lastShareTime: String,
        val shareCount: Long,
        val browsedCount: Long,
        @SerializedName(value = "records") val healthCardRecords: List<HealthCardRecordEntity>?
)
