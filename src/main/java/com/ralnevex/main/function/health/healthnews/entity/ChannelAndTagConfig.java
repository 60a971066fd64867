/*
 * Holds the news channel list and a separate list of tag lists, one per channelId. A channel's
 * tags are found by matching Channel.id against ChannelTag.channelId. Every type is a read-only
 * holder, and the lists stay null when never set.
 */
package com.ralnevex.main.function.health.healthnews.entity;

import java.util.ArrayList;

/**
 * The news channels of the config, and the tags of each channel.
 */
public class ChannelAndTagConfig {

    private ArrayList<Channel> channels;
    private ArrayList<ChannelTag> channelTags;

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public ArrayList<ChannelTag> getChannelTags() {
        return channelTags;
    }

    public static class Channel {
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Linked to a Channel only through channelId. Nothing here keeps the two lists in step.
     */
    public static class ChannelTag {
        private long channelId;
        private ArrayList<ChannelTagMap> tags;

        public long getChannelId() {
            return channelId;
        }

        public ArrayList<ChannelTagMap> getTags() {
            return tags;
        }
    }

    public static class ChannelTagMap {
        private long tagId;
        private String name;

        public long getTagId() {
            return tagId;
        }

        public String getName() {
            return name;
        }
    }
}
