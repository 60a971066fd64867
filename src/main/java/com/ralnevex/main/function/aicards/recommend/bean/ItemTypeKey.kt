/*
 * Pairs a type with a subType as a value key, equal when both fields match.
 */
package com.ralnevex.main.function.aicards.recommend.bean

data class ItemTypeKey(val type: String, val subType: String) {
    override fun toString(): String {
        return "ItemHealthService(type=$type, subType=$subType)"
    }
}
