/*
 * Builds the text and button labels for a JavaScript dialog from the page's message. The message
 * is read as JSON first, and a plain message falls back to default labels. The static activity
 * reference is set in create before fixData reads it.
 */
package com.ralnevex.widget.webview

import android.app.Activity
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.lang.ref.WeakReference

data class JsDialogData(
    var content: String?,
    var no: String?,
    var yes: String?
) {

    private val isValid: Boolean
        private get() = !content.isNullOrEmpty()

    /**
     * Fills only empty labels; if the activity has already been collected, the label stays null.
     */
    private fun fixData() {
        if (no.isNullOrEmpty()) {
            val activity = mActivityRef?.get()
            no = activity?.getString(android.R.string.cancel)
        }
        if (yes.isNullOrEmpty()) {
            val activity = mActivityRef?.get()
            yes = activity?.getString(android.R.string.ok)
        }
    }

    companion object {
        /**
         * Shared by every instance and overwritten on each create call, so fixData uses the most
         * recent activity.
         */
        var mActivityRef: WeakReference<Activity>? = null
        fun create(message: String, context: Activity): JsDialogData {
            mActivityRef = WeakReference(context)
            try {
                val data = Gson().fromJson(message, JsDialogData::class.java)
                if (data.isValid) {
                    data.fixData()
                    return data
                }
            } catch (e: JsonSyntaxException) {
            } catch (e: NullPointerException) {
            }
            // Reached when parsing throws or content is empty; for example, the message "Leave
            // page?" becomes the content with Cancel and OK labels.
            return JsDialogData(message, context.getString(android.R.string.cancel), context.getString(android.R.string.ok))
        }
    }
}
