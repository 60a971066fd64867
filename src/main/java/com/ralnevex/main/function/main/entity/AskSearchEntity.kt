/*
 * Holds one search response: plain question strings, plus article and expert-answer lists sharing
 * one item type.
 */
package com.ralnevex.main.function.main.entity

import com.google.gson.annotations.SerializedName

/**
 * Each list is nullable, so Gson leaves it null when its key is missing from the JSON.
 */
data class AskSearchEntity(
    @SerializedName("askList")
    val askList: List<String>?,
    @SerializedName("infoList")
    val infoList: List<AskSearchDataEntity>?,
    @SerializedName("expertAnswerList")
    val expertAnswerList: List<AskSearchDataEntity>?
)
