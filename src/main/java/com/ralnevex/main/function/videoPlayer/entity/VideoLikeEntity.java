package com.ralnevex.main.function.videoPlayer.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the video like query; likeStatus 1 means the user has liked the video.
 */
public class VideoLikeEntity {
    @SerializedName("likeStatus")
    private int likeStatus;

    public int getLikeStatus() {
        return likeStatus;
    }
}
