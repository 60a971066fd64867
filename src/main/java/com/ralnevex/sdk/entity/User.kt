/*
 * Data record in which every field is nullable, including entries of the careFor list.
 */
package com.ralnevex.sdk.entity

data class User(
    val nickName: String?,
    val sex: String?,
    val birthday: String?,
    val cardNo: String?,
    val activationCode: String?,
    val habits: Habits?,
    val careFor: List<String?>?,
    val userId:String?
)
