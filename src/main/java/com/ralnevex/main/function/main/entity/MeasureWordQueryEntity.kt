/*
 * Wraps the wordList array read by Gson; null when the key is missing.
 */
package com.ralnevex.main.function.main.entity

import com.google.gson.annotations.SerializedName

data class MeasureWordQueryEntity(
        @SerializedName("wordList") val wordList: List<MeasureWordQueryDataEntity>?
)
