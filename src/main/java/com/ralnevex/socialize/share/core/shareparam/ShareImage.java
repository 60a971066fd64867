package com.ralnevex.socialize.share.core.shareparam;

import android.graphics.Bitmap;

/**
 * An image to share: a bitmap, or the http(s) URL or file path of one.
 */
public class ShareImage {

    private String netImageUrl;
    private Bitmap bitmap;

    public ShareImage(String netImageUrl) {
        this.netImageUrl = netImageUrl;
    }

    public ShareImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getNetImageUrl() {
        return netImageUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
