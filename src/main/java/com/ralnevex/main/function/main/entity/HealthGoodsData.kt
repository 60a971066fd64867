/*
 * One goods reward in AwardEntity that @Parcelize makes Parcelable, holding a Long id and name,
 * image and URL strings.
 */
package com.ralnevex.main.function.main.entity

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class HealthGoodsData(val rewardId: Long, val goodsName: String, val goodsImg: String, val rewardUrl: String) : Parcelable
