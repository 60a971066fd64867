/*
 * Event that pairs a name with a head string, both public and mutable.
 */
package com.ralnevex.main.function.healthdata.event;

public class UpdateHeadEvent {
    public String head;
    public String name;

    public UpdateHeadEvent(String name, String head) {
        this.name = name;
        this.head = head;
    }
}
