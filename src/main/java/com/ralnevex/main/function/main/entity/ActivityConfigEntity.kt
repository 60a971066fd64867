package com.ralnevex.main.function.main.entity

/**活动配置实体*/
data class ActivityConfigEntity(
    val name: String,//名称
    val status: Int,//状态
    val type: Int,//类型
    val url: String,//链接
) {

    /**
     * Codes for the status and type fields; only TYPE_COIN is defined as a type.
     */
    companion object{
        const val TYPE_COIN = 1    //金币池

        const val STATUS_AVAILABLE = 1 //有效
        const val STATUS_UNAVAILABLE = 0 //无效
    }
}
