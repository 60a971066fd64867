/*
 * Maps numeric function ids to their entry titles and decides whether each entry may be used,
 * tying a fixed set of ids to the user's active status.
 */
package com.ralnevex.main.function.main.helper

import com.ralnevex.main.common.helper.UserStatusHelper

object FunctionEntryHelper {

    /**
     * A newline inside a title splits it onto two lines; id 4 and any id not listed give an empty
     * string.
     */
    fun getFunctionTitle(functionId: Int): String {
        return when (functionId) {
            0 -> "名医\n专家"
            1 -> "心率\n自测"
            2 -> "周边\n美食"
            3 -> "健康\n百科"
            5 -> "健康\n课程"
            6 -> "饮食\n调养"
            7 -> "健康\n资讯"
            8 -> "疾病\n自测"
            9 -> "中医\n体质"
            10 -> "公交"
            11 -> "导航"
            12 -> "百科"
            13 -> "闲聊"
            14 -> "今日\n天气"
            15 -> "计步"
            16 -> "翻译"
            17 -> "新闻"
            18 -> "菜谱"
            19 -> "应用\n下载"
            20 -> "生活\n助理"
            21 -> "饮食\n推荐"
            else -> ""
        }
    }


    /**
     * 判断功能是否可用
     */
    fun isFunctionEnabled(functionId: Int): Boolean {
        // Only ids 0, 1, 3, 5, 6, 7, 8, 9 and 21 need an active user; every other id, even an
        // unknown one, is always enabled.
        when (functionId) {
            0,
            1,
            3,
            5,
            6,
            7,
            8,
            9,
            21 -> return UserStatusHelper.isUserActive()
            else -> return true
        }
    }
}
