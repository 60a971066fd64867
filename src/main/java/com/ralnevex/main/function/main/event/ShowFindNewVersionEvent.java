/*
 * Event with one flag telling whether a new version was found.
 */
package com.ralnevex.main.function.main.event;

public class ShowFindNewVersionEvent {
    public boolean findNewVersion;
    public ShowFindNewVersionEvent(boolean findNewVersion) {
        this.findNewVersion = findNewVersion;
    }
}
