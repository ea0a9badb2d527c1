/*
 * Lets the user turn two saved preferences, background music and computer voice, on or off, each
 * shown as a switch image. TinyDB holds both values: onCreate reads each one to pick its starting
 * image, and each tap reads the current value, writes the opposite and swaps the image to match.
 * When the screen opens, a wait dialog is shown and a delayed handler dismisses it three seconds
 * later, while a native ad loads into the ad frame if a network is available. Back either finishes
 * at once when offline or loads an interstitial whose error or dismissal finishes the activity,
 * and onDestroy dismisses any dialog still up and destroys the ad.
 */
package com.zalvavex.ghostdetector.ghostfinder.UI_machlu;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zalvavex.ghostdetector.ghostfinder.Helper_machlu.Helper;
import com.zalvavex.ghostdetector.ghostfinder.R;
import com.zalvavex.ghostdetector.ghostfinder.Utils_machlu.TinyDB;
import com.zalvavex.ghostdetector.ghostfinder.ads_machlu.native_ads_Machlu;

public class SettingActivity_Machlu extends AppCompatActivity {

    /**
     * Null until a back press starts an ad load; onDestroy destroys it only when it was set.
     */
    private InterstitialAd mInterstitialAd_fb = null;
    /**
     * Stores both toggles. Each tap reads it fresh, so the image always follows the saved value
     * rather than a copy held in memory.
     */
    private TinyDB tinyDB;
    private AlertDialog loading_dialog;
    private ImageView backgroundMusic,computerVoice;
    private FrameLayout frameLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_machlu);

        tinyDB = new TinyDB(SettingActivity_Machlu.this);
        backgroundMusic = findViewById(R.id.iv_background_voice);
        computerVoice = findViewById(R.id.iv_computer_voice);

        frameLayout=findViewById(R.id.ad_frame);
        if (Helper.isNetworkAvailable(SettingActivity_Machlu.this))
        {
            frameLayout.setVisibility(View.VISIBLE);
            new native_ads_Machlu(frameLayout,SettingActivity_Machlu.this,
                    getResources().getString(R.string.native_id));
        }

        //background_voice
        if (tinyDB.getIsBGMusic()){
            // The starting image reflects the saved value, so the switch matches whatever the last
            // tap stored.
            backgroundMusic.setImageResource(R.drawable.switch_on);
            // Multiplying by opaque white keeps each image's own colours, so on and off show as drawn.
            backgroundMusic.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }else {
            backgroundMusic.setImageResource(R.drawable.switch_off);
            backgroundMusic.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }
        backgroundMusic.setOnClickListener(view -> {
            // The tap reads the stored value, then writes its opposite and sets the matching
            // image; for example, a stored true becomes false and shows the off image.
            if (tinyDB.getIsBGMusic()){
                tinyDB.setIsBGMusic(false);
                backgroundMusic.setImageResource(R.drawable.switch_off);
                backgroundMusic.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }else {
                tinyDB.setIsBGMusic(true);
                backgroundMusic.setImageResource(R.drawable.switch_on);
                backgroundMusic.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }
        });

        //computer voice
        if (tinyDB.getIsComputerVoice()){
            // Same pattern as background music, applied to the computer-voice preference.
            computerVoice.setImageResource(R.drawable.switch_on);
            computerVoice.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }else {
            computerVoice.setImageResource(R.drawable.switch_off);
            computerVoice.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }
        computerVoice.setOnClickListener(view -> {
            // Reads, inverts and saves the computer-voice flag, then shows the image that matches
            // the new value.
            if (tinyDB.getIsComputerVoice()){
                tinyDB.setIsComputerVoice(false);
                computerVoice.setImageResource(R.drawable.switch_off);
                computerVoice.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }else {
                tinyDB.setIsComputerVoice(true);
                computerVoice.setImageResource(R.drawable.switch_on);
                computerVoice.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }
        });

        //back
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            // The toolbar back button takes the same ad-or-finish path as the system back.
            onBackPressed();
        });

        // The dialog stays up for a fixed three seconds, whether or not the native ad has loaded.
        // If the activity is destroyed first, onDestroy dismisses it and clears the field, so the
        // delayed run finds null and does nothing.
        showWorkingDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeWorkingDialog();
            }
        }, 3000);

    }

    /**
     * Builds a new dialog that cannot be cancelled and keeps it in loading_dialog, which is the
     * only reference removeWorkingDialog uses.
     */
    private void showWorkingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity_Machlu.this);
        builder.setTitle("Please Wait");
        builder.setMessage("Ad is loading...");
        loading_dialog = builder.create();
        loading_dialog.setCancelable(false);
        loading_dialog.show();
    }

    /**
     * The null guard lets both the timer and the ad callbacks call this in any order; clearing the
     * field makes later calls do nothing.
     */
    private void removeWorkingDialog() {
        if (loading_dialog != null) {
            loading_dialog.dismiss();
            loading_dialog = null;
        }
    }

    /**
     * Shows the wait dialog and starts loading a fresh interstitial. Its listener ends the screen
     * either way: a loaded ad is shown and finishes the activity when dismissed, and a load error
     * removes the dialog and finishes at once.
     */
    private void initInterstitial_fb() {
        showWorkingDialog();
        mInterstitialAd_fb = new InterstitialAd(this, getString(R.string.interstitial_fb));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                removeWorkingDialog();
                finish();

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                removeWorkingDialog();
                // Shown immediately after loading, once the wait dialog is gone, so the dialog
                // never covers the ad.
                mInterstitialAd_fb.show();
                // Show the ad
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        mInterstitialAd_fb.loadAd(
                mInterstitialAd_fb.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    @Override
    public void onBackPressed() {
        // The ad is attempted only when a network is available; otherwise there is nothing to wait
        // for and the screen closes straight away.
        if (Helper.isNetworkAvailable(SettingActivity_Machlu.this)) {
            initInterstitial_fb();
        }else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a wait dialog that is still showing, so it is not left attached to a destroyed
        // activity.
        removeWorkingDialog();
        if (mInterstitialAd_fb != null) {
            mInterstitialAd_fb.destroy();
        }
    }
}
