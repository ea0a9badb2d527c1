/*
 * Stores in private SharedPreferences whether the user agreed to the terms, so the agreement
 * dialog appears only until then.
 */
package com.zalvavex.ghostdetector.ghostfinder.Utils_machlu;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user has agreed to the terms, kept across launches.
 */
public class PrefsUtil {
    private static final String AGREED = "userAgreed";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("PrefsUtil", Context.MODE_PRIVATE);
    }

    public static boolean showUserAgreementDialog(Context context) {
        // True until userIsAgreed has stored the flag, since an unset key reads as false.
        return !preferences(context).getBoolean(AGREED, false);
    }

    public static void userIsAgreed(Context context) {
        preferences(context).edit().putBoolean(AGREED, true).apply();
    }
}
