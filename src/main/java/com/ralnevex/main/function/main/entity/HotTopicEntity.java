package com.ralnevex.main.function.main.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the hot topic ranking shown by the daily reminder.
 */
public class HotTopicEntity {

    @SerializedName("topicName")
    private String topicName;

    /**
     * Tag text shown beside the topic; empty for no tag.
     */
    @SerializedName("level")
    private String level;

    /**
     * Link opened when the topic is tapped.
     */
    @SerializedName("href")
    private String href;

    public String getTopicName() {
        return topicName;
    }

    public String getLevel() {
        return level;
    }

    public String getHref() {
        return href;
    }
}
