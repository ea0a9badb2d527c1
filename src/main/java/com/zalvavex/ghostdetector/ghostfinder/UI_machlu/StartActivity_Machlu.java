/*
 * Serves as the home menu, where each tile opens a feature screen. Three tiles (detector, radar
 * and audio call) first try to show a Google Mobile Ads interstitial when a network is available.
 * Those tiles increase the session's ad display count, store their destination in ad_flag and call
 * initInterstitialAd. The load and full-screen callbacks then read ad_flag and start the chosen
 * activity once the ad is dismissed or fails to load. Offline, the same tiles open their screens
 * directly, and settings, video call and wallpapers always do. The overflow menu offers share,
 * rate, privacy policy and stories, and back opens a confirmation dialog before finishing.
 */
package com.zalvavex.ghostdetector.ghostfinder.UI_machlu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zalvavex.ghostdetector.ghostfinder.Helper_machlu.Helper;
import com.zalvavex.ghostdetector.ghostfinder.MainActivity_Machlu;
import com.zalvavex.ghostdetector.ghostfinder.R;
import com.zalvavex.ghostdetector.ghostfinder.Utils_machlu.PrivacyPolicy_Machlu;
import com.zalvavex.ghostdetector.ghostfinder.Utils_machlu.SessionManager;
import com.zalvavex.ghostdetector.ghostfinder.Utils_machlu.TinyDB;
import com.zalvavex.ghostdetector.ghostfinder.ads_machlu.native_ads_Machlu;

public class StartActivity_Machlu extends AppCompatActivity {
    private TinyDB tinyDB;
    private FrameLayout frameLayout;
    private MediaPlayer buttonClickMp;
    private AlertDialog loading_dialog;
    private SessionManager sessionManager;
    /**
     * Destination code read by the ad callbacks: 1 radar, 2 settings, 3 voice-call timer, 4
     * video-call timer, 5 main detector. Any other value, such as the starting 0, matches no
     * branch, so no screen opens.
     */
    private int ad_flag=0;
    /**
     * Holds the loaded ad from onAdLoaded until it is dismissed or fails to show; both of those
     * callbacks clear it.
     */
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_machlu);

        tinyDB = new TinyDB(StartActivity_Machlu.this);
        sessionManager = new SessionManager(StartActivity_Machlu.this);
        frameLayout=findViewById(R.id.ad_frame);

        Toolbar toolbar =findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Runs after setSupportActionBar, which is what makes the support action bar available
        // here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setOverflowIcon(getDrawable(R.drawable.dots));

        // The native ad is requested only when online; otherwise the frame keeps the visibility
        // the layout gives it.
        if (Helper.isNetworkAvailable(StartActivity_Machlu.this))
        {
            frameLayout.setVisibility(View.VISIBLE);
            new native_ads_Machlu(frameLayout,StartActivity_Machlu.this,
                    getResources().getString(R.string.native_id));
        }

        buttonClickMp  = MediaPlayer.create(StartActivity_Machlu.this,R.raw.button_click);

        //detector
        findViewById(R.id.iv_detector).setOnClickListener(view ->{
            if (Helper.isNetworkAvailable(StartActivity_Machlu.this)) {
                // The count rises on every online tap of an ad-gated tile. It returns to zero only
                // when an ad is dismissed, not when loading fails.
                sessionManager.setAdDisplayCount(sessionManager.getAdDisplayCount() + 1);
                // The destination must be stored before loading starts, because the callbacks run
                // later and ad_flag is the only thing telling them where to go.
                ad_flag = 5;
                initInterstitialAd();
            }else {
                startActivity(new Intent(StartActivity_Machlu.this,MainActivity_Machlu.class));
            }
        });

        //radar
        findViewById(R.id.iv_radar).setOnClickListener(view ->{
            if (Helper.isNetworkAvailable(StartActivity_Machlu.this)) {
                sessionManager.setAdDisplayCount(sessionManager.getAdDisplayCount() + 1);
                ad_flag = 1;
                initInterstitialAd();
            }else {
                startActivity(new Intent(StartActivity_Machlu.this,RadarActivity_Machlu.class));
            }
        });
       // setting
        findViewById(R.id.iv_settings).setOnClickListener(view -> {
            // Settings opens directly, with no ad attempt and no change to the count.
            startActivity(new Intent(StartActivity_Machlu.this,SettingActivity_Machlu.class));
        });
        //audio call
        findViewById(R.id.iv_audio_call).setOnClickListener(view -> {
            if (Helper.isNetworkAvailable(StartActivity_Machlu.this)) {
                sessionManager.setAdDisplayCount(sessionManager.getAdDisplayCount() + 1);
                ad_flag = 3;
                initInterstitialAd();
            }else {
                startActivity(new Intent(StartActivity_Machlu.this,SetTimeActivityVoiceCall_Machlu.class));
            }
        });
        // video call
        findViewById(R.id.iv_video_call).setOnClickListener(view -> {
            // Video call opens directly, even though the ad callbacks can also route to this
            // screen when ad_flag is 4.
            startActivity(new Intent(StartActivity_Machlu.this,SetTimeActivityVideoCall_Machlu.class));
        });

        // wallpapers
        findViewById(R.id.iv_wallpapers).setOnClickListener(view -> {
            startActivity(new Intent(StartActivity_Machlu.this,ApplyWallpaperActivity_Machlu.class));
        });
        // Every time this screen is created, the same three-second wait dialog appears,
        // independent of the native ad's progress; removeWorkingDialog's null check lets the timer
        // run safely after an ad callback has already dismissed it.
        showWorkingDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeWorkingDialog();
            }
        }, 3000);
    }
    private void showWorkingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity_Machlu.this);
        builder.setTitle("Please Wait");
        builder.setMessage("Ad is loading...");
        loading_dialog = builder.create();
        loading_dialog.setCancelable(false);
        loading_dialog.show();
    }

    private void removeWorkingDialog() {
        if (loading_dialog != null) {
            loading_dialog.dismiss();
            loading_dialog = null;
        }
    }
    //load Interstitial
    private void initInterstitialAd() {
        // The dialog cannot be cancelled and stays up until onAdLoaded or onAdFailedToLoad removes
        // it, which keeps the user from tapping another tile and changing ad_flag mid-load.
        showWorkingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.interestital_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        removeWorkingDialog();
                        // Kept in the field so the full-screen callbacks can clear it once the ad
                        // is finished with.
                        mInterstitialAd = interstitialAd;

                        // The callback is attached before show, so dismissal is routed through
                        // ad_flag to the chosen screen.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                sessionManager.setAdDisplayCount(0);
                                mInterstitialAd = null;
                                // These are separate checks, but ad_flag holds a single value, so
                                // at most one activity starts; for example, 1 opens the radar
                                // screen.
                                if(ad_flag==1)
                                {
                                    startActivity(new Intent(StartActivity_Machlu.this,RadarActivity_Machlu.class));
                                }
                                if(ad_flag==2)
                                {
                                    startActivity(new Intent(StartActivity_Machlu.this,SettingActivity_Machlu.class));
                                }
                                if(ad_flag==3)
                                {
                                    startActivity(new Intent(StartActivity_Machlu.this,SetTimeActivityVoiceCall_Machlu.class));
                                }
                                if(ad_flag==4)
                                {
                                    startActivity(new Intent(StartActivity_Machlu.this,SetTimeActivityVideoCall_Machlu.class));
                                }
                                if (ad_flag == 5) {
                                    startActivity(new Intent(StartActivity_Machlu.this, MainActivity_Machlu.class));
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(StartActivity_Machlu.this);
                        }

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        removeWorkingDialog();
                        mInterstitialAd = null;
                        // A failed load still opens the screen tied to ad_flag, so a missing ad
                        // never blocks navigation from the tile.
                        if(ad_flag==1)
                        {
                            startActivity(new Intent(StartActivity_Machlu.this,RadarActivity_Machlu.class));
                        }
                        if(ad_flag==2)
                        {
                            startActivity(new Intent(StartActivity_Machlu.this,SettingActivity_Machlu.class));
                        }
                        if(ad_flag==3)
                        {
                            startActivity(new Intent(StartActivity_Machlu.this,SetTimeActivityVoiceCall_Machlu.class));
                        }
                        if(ad_flag==4)
                        {
                            startActivity(new Intent(StartActivity_Machlu.this,SetTimeActivityVideoCall_Machlu.class));
                        }
                        if (ad_flag == 5) {
                            startActivity(new Intent(StartActivity_Machlu.this, MainActivity_Machlu.class));
                        }
                    }
                });
    }


    //dots
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.treedoted, menu);
        // Returning true makes the inflated overflow menu appear.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id==R.id.share){
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.setType("text/plain");
            // The shared text includes the store listing address built from this package name, so
            // it follows the app's id.
            share.putExtra(Intent.EXTRA_TEXT, "Download this amazing "+ "Ghost Detector" +" app from https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(share);
        }
        if (id==R.id.rate){
            // The market scheme needs an app that can handle it; when none is installed,
            // ActivityNotFoundException switches to the web listing in a browser.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }
        if(id==R.id.policymenu)
        {
            startActivity(new Intent(StartActivity_Machlu.this, PrivacyPolicy_Machlu.class));
        }
        if (id == R.id.stories) {
            startActivity(new Intent(StartActivity_Machlu.this, StoriesActivity_Machlu.class));
        }
        // Returns true for every selection, including ids not matched above, so each one counts as
        // handled.
        return true;
    }
    //on Back_press
    @Override
    public void onBackPressed() {
        // Back never finishes directly; the exit dialog decides.
        showExitDialog();
    }

    private void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so only the yes and no buttons close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.exit_dialog_machlu);
        // A transparent window background lets only the layout's own drawing show around the
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView yes = dialog.findViewById(R.id.tv_yes);
        TextView no = dialog.findViewById(R.id.tv_no);

        yes.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });

        no.setOnClickListener(v -> {
            frameLayout.removeAllViews();
            dialog.dismiss();
        });
        // Not shown once the activity is finishing, so no dialog is attached to a window that is
        // going away.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeWorkingDialog();
        // MediaPlayer.create returns null when the sound cannot be prepared, so release is
        // guarded.
        if (buttonClickMp != null) {
            buttonClickMp.release();
        }
    }
}
