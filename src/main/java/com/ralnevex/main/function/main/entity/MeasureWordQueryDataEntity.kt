/*
 * Holds one word entry mapped by Gson; either field may be null when absent.
 */
package com.ralnevex.main.function.main.entity

import com.google.gson.annotations.SerializedName

data class MeasureWordQueryDataEntity(
        @SerializedName("type") val type:String?,
        @SerializedName("content") val content:String?,
)
