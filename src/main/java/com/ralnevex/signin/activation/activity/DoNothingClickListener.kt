/*
 * Shared click listener that does nothing; getInstance always returns the same instance, used for
 * dialog buttons.
 */
package com.ralnevex.signin.activation.activity

import android.view.View

internal class DoNothingClickListener private constructor() : View.OnClickListener {
    override fun onClick(v: View?) {
    }

    companion object {
        private val instance = DoNothingClickListener()
        fun getInstance(): DoNothingClickListener {
            return instance
        }
    }
}
