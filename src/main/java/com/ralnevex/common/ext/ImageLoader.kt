/*
 * ImageView shortcuts that delegate to GlideImageLoader. One takes placeholder and error
 * drawables; the other loads either a GIF or a still image without them.
 */
package com.ralnevex.common.ext

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.ralnevex.imageloader.GlideImageLoader

/**
 * 加载图片，带占位图和错误图
 */
public fun ImageView.loadImageWithPlaceholder(
    urlOrPath: String?,
    @DrawableRes placeholderRes: Int,
    @DrawableRes errorRes: Int
) {

    GlideImageLoader.loadBitmap(context, urlOrPath, placeholderRes, errorRes, this)
}

/**
 * 加载图片，不带占位图
 *
 * @param path
 */
public fun ImageView.loadImage(path: String?) {
    GlideImageLoader.loadGifOrImage(context, path, this)
}
