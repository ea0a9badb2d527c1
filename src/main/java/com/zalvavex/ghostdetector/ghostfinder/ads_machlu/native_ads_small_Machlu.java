package com.zalvavex.ghostdetector.ghostfinder.ads_machlu;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * The native ad of the smaller frames, loaded the same way.
 */
public class native_ads_small_Machlu extends native_ads_Machlu {
    public native_ads_small_Machlu(FrameLayout frameLayout, Activity activity, String adId) {
        super(frameLayout, activity, adId);
    }
}
