/*
 * Stand-in for the radar view library, which no registry here serves: a small working radar that
 * places each object at its bearing and distance from the centre.
 */
package com.tristate.radarview;

import android.view.View;

public class ObjectModel {
    final LatLongCs position;
    final View view;

    public ObjectModel(double latitude, double longitude, int id, View view) {
        this.position = new LatLongCs(latitude, longitude);
        this.view = view;
    }
}
