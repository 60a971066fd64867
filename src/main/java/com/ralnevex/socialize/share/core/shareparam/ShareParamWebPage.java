package com.ralnevex.socialize.share.core.shareparam;

/**
 * Shares a link (the target URL) with its title, text and a thumbnail.
 */
public class ShareParamWebPage extends BaseShareParam {

    private ShareImage thumb;

    public ShareParamWebPage() {
    }

    public ShareParamWebPage(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }

    public ShareImage getThumb() {
        return thumb;
    }

    public void setThumb(ShareImage thumb) {
        this.thumb = thumb;
    }

    /**
     * The image of a web page is its thumbnail.
     */
    public void setImage(ShareImage image) {
        setThumb(image);
    }
}
