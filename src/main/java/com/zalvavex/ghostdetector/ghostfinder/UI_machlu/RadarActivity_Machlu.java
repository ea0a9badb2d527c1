/*
 * Shows how strong the device's magnetic field is on a gauge, and places an interstitial ad
 * between the user and leaving the screen. onCreate looks up the magnetometer and, when a network
 * is available, loads a small native ad into the ad frame. Tapping start registers this activity
 * as the sensor listener, and from then on each reading passes through onSensorChanged into the
 * gauge. Both back paths go through onBackPressed: offline it finishes at once, otherwise it loads
 * an interstitial whose callbacks finish the activity. onDestroy unregisters the listener and
 * destroys any interstitial that was created.
 */
package com.zalvavex.ghostdetector.ghostfinder.UI_machlu;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.anastr.speedviewlib.SpeedView;
import com.zalvavex.ghostdetector.ghostfinder.Helper_machlu.Helper;
import com.zalvavex.ghostdetector.ghostfinder.R;
import com.zalvavex.ghostdetector.ghostfinder.ads_machlu.native_ads_small_Machlu;

public class RadarActivity_Machlu extends AppCompatActivity implements SensorEventListener {
    SpeedView speedView;
    SensorManager sensorManager;
    Sensor sensor;
    private AlertDialog loading_dialog;
    /**
     * Stays null until a back press starts an ad load, so onDestroy destroys it only when that
     * happened.
     */
    private InterstitialAd mInterstitialAd_fb = null;
    private boolean isOn=false;
    private ImageView startBtn,stopBtn;
    private FrameLayout frameLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar_machlu);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Null when the device has no magnetometer; the start button checks for this before
        // registering.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        frameLayout=findViewById(R.id.ad_frame);
        // The native ad frame is made visible only when online; otherwise its visibility stays as
        // the layout sets it.
        if (Helper.isNetworkAvailable(RadarActivity_Machlu.this))
        {
            frameLayout.setVisibility(View.VISIBLE);
            new native_ads_small_Machlu(frameLayout,RadarActivity_Machlu.this,
                    getResources().getString(R.string.native_id));
        }


        speedView= findViewById(R.id.speedView);

        startBtn=findViewById(R.id.iv_start);
        // Registration happens only in this handler, so no readings reach the gauge until the
        // first tap.
        startBtn.setOnClickListener(view -> {
            startBtn.setImageResource(R.drawable.on);

            if(sensor!=null) {
                sensorManager.registerListener(this,sensor,SensorManager.SENSOR_DELAY_NORMAL);
            }
            else
            {
                // Without a magnetometer there is nothing to measure, so the user is told and the
                // screen closes.
                Toast.makeText(this, "NOT SUPPORTED", Toast.LENGTH_SHORT).show();
                finish();
            }

        });

        //back
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            onBackPressed();
        });

    }
    /**
     * The dialog cannot be cancelled, so the user cannot act while the interstitial loads, and the
     * field keeps it so removeWorkingDialog can dismiss it.
     */
    private void showWorkingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RadarActivity_Machlu.this);
        builder.setTitle("Please Wait");
        builder.setMessage("Ad is loading...");
        loading_dialog = builder.create();
        loading_dialog.setCancelable(false);
        loading_dialog.show();
    }

    /**
     * The null check makes repeat calls harmless, and clearing the field stops the same dialog
     * from being dismissed twice.
     */
    private void removeWorkingDialog() {
        if (loading_dialog != null) {
            loading_dialog.dismiss();
            loading_dialog = null;
        }
    }
    /**
     * Called only from onBackPressed when online. It shows the wait dialog and builds a fresh
     * interstitial, and the listener decides how the screen ends: a loaded ad is shown, and either
     * a load error or dismissing the ad finishes the activity.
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
                // On error the wait dialog must go first, since finishing is the only way off this
                // screen once an ad has been requested.
                finish();

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                removeWorkingDialog();
                // Shown as soon as it loads; the activity finishes only after the user dismisses
                // it.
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
    public void onSensorChanged(SensorEvent sensorEvent) {
        float x,y,z;
        // Each axis is rounded to a whole microtesla before the magnitude is taken. For example,
        // readings 20.4, -30.6 and 40.2 become 20, -31 and 40, giving sqrt(400 + 961 + 1600) =
        // sqrt(2961) ≈ 54.4.
        x=Math.round(sensorEvent.values[0]);
        y=Math.round(sensorEvent.values[1]);
        z=Math.round(sensorEvent.values[2]);
        double magnitude=Math.sqrt(x*x+y*y+z*z);
        // The gauge gets the rounded field strength as its value.
        speedView.speedTo((float) magnitude);

    }

    /**
     * Accuracy changes are ignored; every reading is shown as it arrives.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onBackPressed() {
        // Offline there is no ad to wait for, so the activity closes at once.
        if (Helper.isNetworkAvailable(RadarActivity_Machlu.this)) {
            initInterstitial_fb();
        }else {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops sensor callbacks once the activity and its gauge are gone.
        sensorManager.unregisterListener(this);
        if (mInterstitialAd_fb != null) {
            mInterstitialAd_fb.destroy();
        }
    }
}
