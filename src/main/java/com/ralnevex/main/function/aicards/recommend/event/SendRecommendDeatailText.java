/*
 * Holds one final detail text string, passed around as an event object.
 */
package com.ralnevex.main.function.aicards.recommend.event;

public class SendRecommendDeatailText {

    public final String text;

    public SendRecommendDeatailText(String text) {
        this.text = text;
    }
}
