/*
 * Builds the five frequency options in display order, with ids "1" to "5".
 */
package com.ralnevex.main.function.health.huofar.entity

/**
 * 选项数据辅助对象
 */
object HabitusOptionHelper {
    
    /**
     * 创建默认的频率选项列表（没有/很少/有时/经常/总是）
     */
    fun createDefaultOptions(): MutableList<HabitusOptionEntity> {
        // A new mutable list is built on each call, so callers can edit it freely.
        return mutableListOf(
            HabitusOptionEntity("没有", "1"),
            HabitusOptionEntity("很少", "2"),
            HabitusOptionEntity("有时", "3"),
            HabitusOptionEntity("经常", "4"),
            HabitusOptionEntity("总是", "5")
        )
    }
}
