/*
 * Stand-in for the radar view library, which no registry here serves: a small working radar that
 * places each object at its bearing and distance from the centre.
 */
package com.tristate.radarview;

public class LatLongCs {
    final double latitude;
    final double longitude;

    public LatLongCs(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
