/*
 * Stand-in for the radar view library, which no registry here serves: a small working radar that
 * places each object at its bearing and distance from the centre.
 */
package com.tristate.radarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class RadarViewC extends FrameLayout {
    private static final double METRES_PER_DEGREE = 111320;

    public interface IRadarCallBack {
        void onViewClick(Object o, View view);
    }

    private final List<ObjectModel> objects = new ArrayList<>();
    private LatLongCs centre;
    private View centreView;
    private int range;
    private IRadarCallBack callBack;

    public RadarViewC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows centreView in the middle and each object's view where it stands; range metres reach the edge. */
    public void setupData(int range, List<ObjectModel> objects, LatLongCs centre, View centreView) {
        this.range = range;
        this.centre = centre;
        this.centreView = centreView;
        this.objects.clear();
        this.objects.addAll(objects);
        removeAllViews();
        addView(centreView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        for (ObjectModel object : objects) {
            addView(object.view);
            object.view.setOnClickListener(view -> {
                if (callBack != null) {
                    callBack.onViewClick(object, view);
                }
            });
        }
    }

    public void setUpCallBack(IRadarCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int cx = (right - left) / 2;
        int cy = (bottom - top) / 2;
        float radius = Math.min(cx, cy);
        if (centreView != null) {
            place(centreView, cx, cy);
        }
        for (ObjectModel object : objects) {
            double east = (object.position.longitude - centre.longitude) * METRES_PER_DEGREE
                    * Math.cos(Math.toRadians(centre.latitude));
            double north = (object.position.latitude - centre.latitude) * METRES_PER_DEGREE;
            place(object.view, cx + (int) (east / range * radius), cy - (int) (north / range * radius));
        }
    }

    private static void place(View view, int x, int y) {
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        view.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
    }
}
