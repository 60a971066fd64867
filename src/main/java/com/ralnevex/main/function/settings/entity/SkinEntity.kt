/*
 * Models a skin as a parcelable record and defines two built-in skins. The file helpers name files
 * after the MD5Util encoding of downloadUrl with dashes stripped. getFile and getDownloadTempFile
 * therefore share one stem in StoragePaths.getSkinDir(), and the temp file adds a .tmp suffix.
 * isDownloaded checks only the final file.
 */
package com.ralnevex.main.function.settings.entity

import android.os.Parcelable
import android.text.TextUtils
import com.ralnevex.common.helper.StoragePaths
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.utils.MD5Util
import java.io.File
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SkinEntity(
        val id: Long?,
        val name: String?,
        var surplusDays: Int?,
        val costGoldBe:Int?,
        val downloadUrl:String?,
        val smallIcon:String?,
        val bigIcon:String?
) : Parcelable {

    companion object{
        const val ID_SKIN_DEFAULT = 1L
        const val ID_SKIN_NEW_YEAR = 2L

        /**
         * Built-in entries carry -1 days, zero cost and empty URLs, so their file getters return
         * null. Their names are read from resources when the companion is first initialized.
         */
        val SKIN_DEFAULT = SkinEntity(
                ID_SKIN_DEFAULT,
                MainApplication.HELPER.application.getString(R.string.skin_standard_desc),
                -1,
                0,
                "",
                "",
                ""
        )

        val SKIN_NEW_YEAR = SkinEntity(
                ID_SKIN_NEW_YEAR,
                MainApplication.HELPER.application.getString(R.string.skin_new_year_desc),
                -1,
                0,
                "",
                "",
                ""
        )

        /**
         * Each call builds a new list, but the entries are the shared instances, so changing
         * surplusDays on one changes it everywhere.
         */
        fun generateDefaultSkinList() = mutableListOf(
                SKIN_DEFAULT,
                SKIN_NEW_YEAR
        )
    }

    fun getFile(): File? {
        // A null or empty URL returns null here, which keeps the !! below from throwing.
        if (TextUtils.isEmpty(downloadUrl)) {
            return null
        }
        val dir = StoragePaths.getSkinDir()
        return File(dir, generateName(downloadUrl!!))
    }


    fun getDownloadTempFile(): File?{
        if (TextUtils.isEmpty(downloadUrl)){
            return null
        }
        val tempFileDir = StoragePaths.getSkinDir()
        return File(tempFileDir, "${generateName(downloadUrl!!)}.tmp")
    }

    private fun generateName(url: String): String {
        return MD5Util.encode(url).replace("-", "")
    }

    fun isDownloaded(): Boolean {
        val file = getFile()?:return false
        // A zero-length file counts as not downloaded.
        return (file.exists()&&file.length()>0)
    }

    fun isBuildInSkin():Boolean{
        // Decided by id alone, so a server skin with id 1 or 2 also counts as built-in.
        return id == ID_SKIN_DEFAULT || id == ID_SKIN_NEW_YEAR
    }
}
