// Stand-in for Anko's dimen(): a dimension resource in whole pixels.
package org.jetbrains.anko

import android.content.Context

fun Context.dimen(id: Int): Int = resources.getDimensionPixelSize(id)
