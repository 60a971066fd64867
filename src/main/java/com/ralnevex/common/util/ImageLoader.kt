package com.ralnevex.common.util

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.ralnevex.common.ext.loadImage
import com.ralnevex.common.ext.loadImageWithPlaceholder

/**
 * Object form of the ImageView loading extensions; a null view loads nothing.
 */
object ImageLoader {

    fun load(view: ImageView?, url: String?, @DrawableRes placeholderRes: Int, @DrawableRes errorRes: Int) {
        view?.loadImageWithPlaceholder(url, placeholderRes, errorRes)
    }

    fun load(view: ImageView?, url: String?) {
        view?.loadImage(url)
    }
}
