/*
 * Persists one counter in private SharedPreferences.
 */
package com.zalvavex.ghostdetector.ghostfinder.Utils_machlu;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the ad-gated taps, kept in SharedPreferences.
 */
public class SessionManager {
    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences("SessionManager", Context.MODE_PRIVATE);
    }

    public int getAdDisplayCount() {
        // 0 until a count has been stored.
        return preferences.getInt("adDisplayCount", 0);
    }

    /**
     * apply() writes in the background; the new value is readable at once.
     */
    public void setAdDisplayCount(int count) {
        preferences.edit().putInt("adDisplayCount", count).apply();
    }
}
