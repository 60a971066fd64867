/*
 * Event pairing a sync key string with a list of string data.
 */
package com.ralnevex.main.function.main.event

data class SyncFakeCardSuggestDataEvent(
    val syncKey: String,
    val data: List<String>
)
