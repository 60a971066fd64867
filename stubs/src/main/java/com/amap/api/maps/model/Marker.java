// Stand-in for the AMap map SDK's Marker: a marker kept in its map's marker list until removed.
// Nothing is rendered, so showing the info window only records that it is shown.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> owner;
    private final String title;
    private boolean infoWindowShown;

    /** Made by the map, which passes its own marker list. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        this.title = options.title;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void remove() {
        owner.remove(this);
    }
}
