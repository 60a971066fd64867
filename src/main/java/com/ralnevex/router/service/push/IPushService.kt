/*
 * Lists push operations other modules call: clearing login cache and setting an alias or tag.
 */
package com.ralnevex.router.service.push

import android.content.Context

interface IPushService {
    fun clearLoginCache()
    fun checkSetAliasAction(context: Context, alias: String)
    fun checkSetTagAction(context: Context, tag: String)
}
