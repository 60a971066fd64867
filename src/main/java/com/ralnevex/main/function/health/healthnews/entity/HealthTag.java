package com.ralnevex.main.function.health.healthnews.entity;

/**
 * A row of the news category column: a channel or a channel tag, with its selection state.
 */
public class HealthTag {

    private long tagId;
    private String tagName;
    private boolean selected;

    public HealthTag(long tagId, String tagName) {
        this.tagId = tagId;
        this.tagName = tagName;
    }

    public long getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
