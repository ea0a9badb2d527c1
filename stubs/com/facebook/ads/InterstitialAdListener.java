/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves. It loads no ad:
 * every load reports a failed load (no fill) to its listener on the main thread, and nothing shows.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
