package com.ralnevex.utils.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands files to other apps: a content:// Uri from the app's FileProvider on Android 7 and later
 * (file:// Uris are refused there), a file:// Uri before. The provider must be declared in the
 * manifest with the authority "{applicationId}.android7.fileprovider".
 */
public class FileProvider7 {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".android7.fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Lets the app that receives intent read and write its content Uri.
     */
    public static void grantIntent(Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * Sets file as the intent's data with the given MIME type, granting read access (and write
     * access when writable) on Android 7 and later.
     */
    public static void setIntentDataAndType(Context context, Intent intent, String type, File file, boolean writable) {
        intent.setDataAndType(getUriForFile(context, file), type);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writable) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
    }
}
