/*
 * A mutable calendar tip that @Parcelize makes Parcelable, with the milliseconds time kept as a
 * String.
 */
package com.ralnevex.main.function.main.entity

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CalendarTipEntity(var id: Int, var hint: String, var milliseconds: String, var isHasSpeed: Boolean) : Parcelable//日历小贴士
