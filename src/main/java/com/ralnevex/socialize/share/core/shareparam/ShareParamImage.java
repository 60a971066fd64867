package com.ralnevex.socialize.share.core.shareparam;

/**
 * Shares an image.
 */
public class ShareParamImage extends BaseShareParam {

    private ShareImage image;

    public ShareParamImage() {
    }

    public ShareParamImage(String title, String content) {
        super(title, content);
    }

    public ShareImage getImage() {
        return image;
    }

    public void setImage(ShareImage image) {
        this.image = image;
    }
}
