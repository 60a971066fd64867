package com.ralnevex.common.util

import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * The image chooser of [com.ralnevex.common.ext.startImageChooser], started from a fragment so
 * that the fragment's onActivityResult gets the result.
 */
object FileChooser {

    fun open(fragment: Fragment, requestCode: Int) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        fragment.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), requestCode)
    }
}
