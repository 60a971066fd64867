package com.ralnevex.socialize.share.core.shareparam;

/**
 * What is shared: a title, a text and the link the share opens.
 */
public abstract class BaseShareParam {

    private String title;
    private String content;
    private String targetUrl;

    public BaseShareParam() {
    }

    public BaseShareParam(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public BaseShareParam(String title, String content, String targetUrl) {
        this(title, content);
        this.targetUrl = targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
