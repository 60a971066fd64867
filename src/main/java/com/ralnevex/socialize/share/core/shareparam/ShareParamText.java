package com.ralnevex.socialize.share.core.shareparam;

/**
 * Shares plain text.
 */
public class ShareParamText extends BaseShareParam {

    public ShareParamText(String title, String content) {
        super(title, content);
    }
}
