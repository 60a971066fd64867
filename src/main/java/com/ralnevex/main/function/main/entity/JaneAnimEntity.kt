/*
 * Maps one name to a JSON file and asset folder.
 */
package com.ralnevex.main.function.main.entity

data class JaneAnimEntity(private val name: String) {
    fun jsonName() = "${name}.json"
    fun assetsFolder() = "${name}/"
}
