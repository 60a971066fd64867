/*
 * Black full-screen container that consumes any touch no child handles, so it never passes through
 * to views behind it.
 */
package com.ralnevex.widget.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.widget.FrameLayout

@SuppressLint("ViewConstructor")
class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {
    init {
        setBackgroundColor(Color.BLACK)
    }

    override fun onTouchEvent(evt: MotionEvent): Boolean {
        return true
    }
}
