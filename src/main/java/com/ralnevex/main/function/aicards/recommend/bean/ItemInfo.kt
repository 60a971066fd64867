/*
 * Holds an optional name and an icon string; toString labels them ItemService.
 */
package com.ralnevex.main.function.aicards.recommend.bean

data class ItemInfo(val name: String?, val icon: String) {
    override fun toString(): String {
        return "ItemService(name=$name, icon=$icon)"
    }
}
