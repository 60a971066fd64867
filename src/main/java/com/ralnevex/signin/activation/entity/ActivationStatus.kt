package com.ralnevex.signin.activation.entity

/**
 * 激活结果：status 为 1 表示已激活，同时返回权益卡号和卡密
 */
data class ActivationStatus(
    val status: Int,
    val cardNo: String?,
    val cardPwd: String?
)
