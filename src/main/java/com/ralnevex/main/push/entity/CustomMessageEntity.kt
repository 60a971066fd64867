package com.ralnevex.main.push.entity

/**
 * 极光透传的自定义消息（Gson 解析）。resouce 为服务端字段名
 */
class CustomMessageEntity {
    var channel: Int? = null
    var target: Int = 0
    var resouce: Resouce? = null

    class Resouce {
        var title: String? = null
        var summary: String? = null
        var extra: Extra? = null
    }

    class Extra {
        var healthTip: Tip? = null
        var infoTip: Tip? = null
        var extraType: Int = 0
        var servicePhone: String? = null
        var endDateTime: String? = null
    }

    class Tip {
        var url: String? = null
        var title: String? = null
        var content: String? = null
        var type: Int = 0
    }
}
