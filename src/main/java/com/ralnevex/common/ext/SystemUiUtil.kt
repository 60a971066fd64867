/*
 * Activity helpers that toggle the navigation bar through system UI flags and launch a chooser for
 * one openable image. The chosen image comes back to onActivityResult under the given request
 * code.
 */
package com.ralnevex.common.ext

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View

/**
 * 显示隐藏虚拟导航栏
 *
 * @param isVis true表示显示，false表示隐藏
 */
fun Activity.setSystemNavigationBar(isVis: Boolean) {
    val window = this.window
    val decorView = window.decorView
    var vis = 0
    // API 12 to 18 can only hide the navigation bar. From 19, hiding also uses sticky immersive
    // fullscreen and showing sets the layout flags. At 11 or below vis stays 0, which clears all
    // flags.
    if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { //for lower api versions.
        vis = if (isVis) View.SYSTEM_UI_FLAG_VISIBLE else View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    } else if (Build.VERSION.SDK_INT >= 19) { //for new api versions.
        vis = if (isVis) {
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        } else {
            (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }
    decorView.systemUiVisibility = vis
}

/**
 * 选择本机图片
 */
fun Activity.startImageChooser(requestCode: Int) {
    val intent = Intent(Intent.ACTION_GET_CONTENT)
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    intent.type = "image/*"
    startActivityForResult(Intent.createChooser(intent, "Image Chooser"), requestCode)
}
