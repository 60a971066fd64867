/*
 * Event that DownloadAppFragment uses to mark a package installed or uninstalled.
 */
package com.ralnevex.main.function.aicards.downloadapp.event

data class InstallAppEvent(val packageName: String, val isInstall: Boolean)
