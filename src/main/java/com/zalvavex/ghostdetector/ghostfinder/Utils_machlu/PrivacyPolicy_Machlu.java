/*
 * Screen whose whole content, the privacy policy, comes from its layout; it has no logic beyond
 * inflating it.
 */
package com.zalvavex.ghostdetector.ghostfinder.Utils_machlu;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvavex.ghostdetector.ghostfinder.R;

/**
 * Shows the app's privacy policy.
 */
public class PrivacyPolicy_Machlu extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_machlu);
    }
}
