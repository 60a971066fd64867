package com.ralnevex.main.function.main.entity

/**广告信息实体*/
data class AdvertisingEntity(
    val type: Int,          // 1专家问诊，2图文问诊，3电话问诊，4视频问诊，5预约专家  [1,2,3,4]
    val image: String,      // Url
    val url: String,        // Url
    val frontImage: String,
    val backImage: String
)
