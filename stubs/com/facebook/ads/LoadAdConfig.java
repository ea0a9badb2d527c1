/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves. It loads no ad:
 * every load reports a failed load (no fill) to its listener on the main thread, and nothing shows.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** What buildLoadAdConfig() builds: the listener that a load reports to. */
public class LoadAdConfig<L extends AdListener> {
    private final Ad ad;
    private L listener;

    LoadAdConfig(Ad ad) {
        this.ad = ad;
    }

    public LoadAdConfig<L> withAdListener(L listener) {
        this.listener = listener;
        return this;
    }

    public LoadAdConfig<L> build() {
        return this;
    }

    /** Reports no fill to the listener, posted on the main thread. */
    void load() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(ad, AdError.NO_FILL));
        }
    }
}
