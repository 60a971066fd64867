/*
 * Calls the parent's inflate2 extension with the layout and attachToRoot unchanged and returns the
 * View it gives back.
 */
package com.ralnevex.common.util

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.ralnevex.common.ext.inflate2

/**
 * Object form of [inflate2].
 */
object ViewInflater {

    fun inflate(parent: ViewGroup, @LayoutRes layoutRes: Int, attachToRoot: Boolean): View =
        parent.inflate2(layoutRes, attachToRoot)
}
