/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves. It loads no ad:
 * every load reports a failed load (no fill) to its listener on the main thread, and nothing shows.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
