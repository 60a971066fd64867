/*
 * Wraps one LocationEntity given at construction and returns that same reference, which may be
 * null.
 */
package com.ralnevex.router.event;

import com.ralnevex.router.entity.LocationEntity;

public class LocationChangeEvent {

    public LocationChangeEvent(LocationEntity l) {
        mLocation = l;
    }

    public LocationEntity getLocation() {
        return mLocation;
    }

    private LocationEntity mLocation;

}
