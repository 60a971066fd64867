/*
 * Parcelable holder of birthday, sex, height and weight, with a check that all four fields match
 * another instance.
 */
package com.ralnevex.main.function.health.huofar.entity

import android.os.Parcelable
import android.text.TextUtils

import kotlinx.android.parcel.Parcelize

@Parcelize
data class TodayCateringInfoEntity(
    var birthday: String?
    ,var sex: String?
    ,var height: Double?
    ,var weight: Double?
) : Parcelable {
    /**
     * Returns false for a null argument. TextUtils.equals treats two null strings as equal, and a
     * null height or weight matches only null.
     */
    fun isSameTo(entity: TodayCateringInfoEntity?): Boolean {
        return null != entity
                && TextUtils.equals(birthday, entity.birthday)
                && TextUtils.equals(sex, entity.sex)
                && height == entity.height
                && weight == entity.weight
    }
}
