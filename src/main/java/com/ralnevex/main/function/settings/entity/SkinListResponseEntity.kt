/*
 * Response wrapper holding the skin list, which may itself be null.
 */
package com.ralnevex.main.function.settings.entity

data class SkinListResponseEntity(
    val skinList: List<SkinEntity>?
)
