/*
 * Holds a data id and URL, taking an appId constructor parameter.
 */
package com.ralnevex.main.function.aicards.downloadapp.entity

class DownloadURLEntity(val dataId: Long, val url: String, appId: String)
