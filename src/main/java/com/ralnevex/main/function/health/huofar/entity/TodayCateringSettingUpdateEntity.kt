/*
 * Wraps the status of a catering settings update, and reports whether the user changed it.
 */
package com.ralnevex.main.function.health.huofar.entity

data class TodayCateringSettingUpdateEntity(
    /**
     * 响应状态 0-用户未变更修改 1-用户有变更修改
     */
    val status: Int?
) {

    /**
     * 是否有变更修改
     */
    fun isChanged() :Boolean {
        // A null status or any value other than 1 counts as unchanged.
        return status == 1
    }

}
