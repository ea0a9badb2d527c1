/*
 * Reads and writes three settings in private SharedPreferences, each with a default used when
 * unset.
 */
package com.zalvavex.ghostdetector.ghostfinder.Utils_machlu;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, kept in SharedPreferences.
 */
public class TinyDB {
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = context.getSharedPreferences("TinyDB", Context.MODE_PRIVATE);
    }

    /**
     * Both switches read false until first set.
     */
    public boolean getIsBGMusic() {
        return preferences.getBoolean("isBGMusic", false);
    }

    public void setIsBGMusic(boolean value) {
        preferences.edit().putBoolean("isBGMusic", value).apply();
    }

    public boolean getIsComputerVoice() {
        return preferences.getBoolean("isComputerVoice", false);
    }

    public void setIsComputerVoice(boolean value) {
        preferences.edit().putBoolean("isComputerVoice", value).apply();
    }

    /** 1 for a voice call, 2 for a video call. */
    public int getCalltime_type() {
        // 0 until set, which AlarmReceiver treats as a voice call.
        return preferences.getInt("calltime_type", 0);
    }

    public void setCalltime_type(int value) {
        preferences.edit().putInt("calltime_type", value).apply();
    }
}
