/*
 * Response for a skin update, carrying only a nullable integer status.
 */
package com.ralnevex.main.function.settings.entity

data class SkinUpdateResponseEntity(
        val status: Int?
)
