/*
 * Starts loading a native ad as soon as it is constructed. A loaded ad is shown in the frame as a
 * single headline TextView.
 */
package com.zalvavex.ghostdetector.ghostfinder.ads_machlu;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * Loads a native ad into the frame. On a failed load the frame is hidden.
 */
public class native_ads_Machlu {
    public native_ads_Machlu(FrameLayout frameLayout, Activity activity, String adId) {
        AdLoader adLoader = new AdLoader.Builder(activity, adId)
                .forNativeAd(nativeAd -> {
                    TextView headline = new TextView(activity);
                    headline.setText(nativeAd.getHeadline());
                    frameLayout.removeAllViews();
                    frameLayout.addView(headline);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // The frame stays visible while the ad loads and is hidden only on
                        // failure.
                        frameLayout.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
