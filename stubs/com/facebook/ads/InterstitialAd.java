/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves. It loads no ad:
 * every load reports a failed load (no fill) to its listener on the main thread, and nothing shows.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public LoadAdConfig<InterstitialAdListener> buildLoadAdConfig() {
        return new LoadAdConfig<>(this);
    }

    public void loadAd(LoadAdConfig<InterstitialAdListener> config) {
        config.load();
    }

    /** No ad is ever loaded, so none shows. */
    public boolean show() {
        return false;
    }

    /** Holds no ad, so there is nothing to free. */
    public void destroy() {
    }
}
