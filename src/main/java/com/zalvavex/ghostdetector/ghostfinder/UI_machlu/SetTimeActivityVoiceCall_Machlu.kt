/*
 * Lets the user schedule a simulated incoming voice call after about 5, 10 or 15 seconds, or open
 * the call screen at once. The timed buttons write a call-time type to TinyDB and pass the delay
 * in milliseconds to MyService, which is started only when it is not already running. When a
 * network is available, a native ad is placed in the ad frame. A non-cancelable wait dialog covers
 * the screen for the first three seconds. Leaving, by the back arrow or system back, goes through
 * onBackPressed, which may load and show a Facebook interstitial before finishing.
 */
package com.zalvavex.ghostdetector.ghostfinder.UI_machlu

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.zalvavex.ghostdetector.ghostfinder.Helper_machlu.Helper
import com.zalvavex.ghostdetector.ghostfinder.R
import com.zalvavex.ghostdetector.ghostfinder.Services_machlu.AlarmReceiver
import com.zalvavex.ghostdetector.ghostfinder.Services_machlu.MyService
import com.zalvavex.ghostdetector.ghostfinder.Utils_machlu.TinyDB
import com.zalvavex.ghostdetector.ghostfinder.ads_machlu.native_ads_Machlu

class SetTimeActivityVoiceCall_Machlu : AppCompatActivity() {
    private lateinit var iv_five: ImageView
    private lateinit var iv_ten: ImageView
    private lateinit var iv_select_ghost: ImageView
    private lateinit var iv_instant_call: ImageView
    private lateinit var iv_fifteen: ImageView
    private lateinit var iv_back: ImageView
    private lateinit var alarmMgr: AlarmManager
    private lateinit var alarmIntent: PendingIntent
    private var frameLayout: FrameLayout? = null
    private var tinyDB: TinyDB? = null
    private var buttonClickMp: MediaPlayer? = null
    /**
     * A new instance is created on each back press made with a network, and it is destroyed in
     * onDestroy.
     */
    private var mInterstitialAd_fb: InterstitialAd? = null
    /**
     * Holds the wait dialog now on screen. It is null when none is shown, so removeWorkingDialog
     * does nothing when called again.
     */
    private var loading_dialog: AlertDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_time_voice_machlu)
        tinyDB = TinyDB(this)
        alarmMgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Broadcast for AlarmReceiver. From Android 12 (S) a PendingIntent must declare its
        // mutability, so FLAG_IMMUTABLE is used there, while older versions get
        // FLAG_UPDATE_CURRENT.
        alarmIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getBroadcast(
                    this,
                    0,
                    Intent(this, AlarmReceiver::class.java),
                    PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getBroadcast(
                    this,
                    0,
                    Intent(this, AlarmReceiver::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
        buttonClickMp = MediaPlayer.create(this, R.raw.button_click)
        iv_back = findViewById(R.id.iv_back)
        iv_five = findViewById(R.id.iv_five)
        iv_ten = findViewById(R.id.iv_ten)
        iv_fifteen = findViewById(R.id.iv_fifteen)
        iv_instant_call = findViewById(R.id.iv_instant_call)
        frameLayout = this.findViewById(R.id.ad_frame)

        // Routes through onBackPressed, so the arrow gets the same ad-then-finish handling as the
        // system back key.
        iv_back.setOnClickListener {
            onBackPressed()
        }

        // Each timed button passes 500 ms less than its label: 5 s gives 4500 ms, 10 s gives 9500
        // ms and 15 s gives 14500 ms. The click sound plays only when getIsComputerVoice returns
        // true.
        iv_five.setOnClickListener {
            if (tinyDB!!.getIsComputerVoice()) buttonClickMp!!.start()
            tinyDB?.setCalltime_type(1)
            startCallService(4500L)
            Toast.makeText(this, "Call Set 5 seconds", Toast.LENGTH_SHORT).show()
        }
        iv_ten.setOnClickListener {
            if (tinyDB!!.getIsComputerVoice()) buttonClickMp!!.start()
            tinyDB?.setCalltime_type(1)
            startCallService(9500L)
            Toast.makeText(this, "Call Set 10 seconds", Toast.LENGTH_SHORT).show()
        }
        iv_fifteen.setOnClickListener {
            if (tinyDB!!.getIsComputerVoice()) buttonClickMp!!.start()
            tinyDB?.setCalltime_type(1)
            Toast.makeText(this, "Call Set 15 seconds", Toast.LENGTH_SHORT).show()
            startCallService(14500L)
        }
        // Opens the call screen immediately, without MyService and without writing a call-time
        // type.
        iv_instant_call.setOnClickListener {
            if (tinyDB!!.getIsComputerVoice()) buttonClickMp!!.start()
            startActivity(Intent(this, IncomingVoiceCallActivity_Machlu::class.java))
        }
        // With no network the frame keeps its layout visibility and no native ad is requested.
        if (Helper.isNetworkAvailable(this)) {
            frameLayout!!.visibility = View.VISIBLE
            native_ads_Machlu(
                frameLayout,
                this,
                resources.getString(R.string.native_id)
            )
        }
        // The dialog is dismissed after a fixed 3000 ms whether or not any ad has loaded.
        showWorkingDialog()
        Handler().postDelayed({ removeWorkingDialog() }, 3000)


    }

    /**
     * If MyService is already running the request is dropped. A second tap while a call is pending
     * therefore leaves the first delay in place, even though the toast still shows and the type is
     * still written. From Android O a background start must use startForegroundService. The delay
     * travels in the "timesec" extra, in milliseconds, with action "true", and start failures are
     * only logged.
     */
    fun startCallService(timerMillis: Long) {
        try {
            if (!isMyServiceRunning()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(
                        Intent(this, MyService::class.java)
                            .putExtra("timesec", timerMillis)
                            .setAction("true")
                    )
                } else {
                    startService(
                        Intent(this, MyService::class.java)
                            .putExtra("timesec", timerMillis)
                            .setAction("true")
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Matches running services against MyService's class name. From Android O, getRunningServices
     * returns only the caller's own services, which covers this check. Any exception is logged and
     * reported as not running.
     */
    private fun isMyServiceRunning(): Boolean {
        try {
            val manager: ActivityManager =
                getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (service in manager.getRunningServices(Int.MAX_VALUE)) {
                if (MyService::class.java.name == service.service.className) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Each call builds a new non-cancelable dialog and replaces the stored reference, so
     * removeWorkingDialog dismisses only the latest one.
     */
    private fun showWorkingDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Please Wait")
        builder.setMessage("Ad is loading...")
        this.loading_dialog = builder.create()
        this.loading_dialog!!.setCancelable(false)
        this.loading_dialog!!.show()
    }

    /**
     * Clearing the reference lets the timer, the ad callbacks and onDestroy all call this without
     * double-dismissing.
     */
    private fun removeWorkingDialog() {
        if (this.loading_dialog != null) {
            this.loading_dialog!!.dismiss()
            this.loading_dialog = null
        }
    }

    /**
     * The wait dialog stays up until the ad loads or fails. The activity then finishes either
     * after the ad is dismissed or right after an error.
     */
    private fun initInterstitial_fb() {

        showWorkingDialog()
        mInterstitialAd_fb = InterstitialAd(this, getString(R.string.interstitial_fb));

        val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {
            }

            override fun onInterstitialDismissed(ad: Ad) {
                finish()
            }

            override fun onError(ad: Ad, adError: AdError) {
                Log.d("iiiiiiii", adError.errorMessage + adError.errorCode)
                removeWorkingDialog()
                finish()
            }

            override fun onAdLoaded(ad: Ad) {
                removeWorkingDialog()
                // Shown straight from the load callback, so the ad appears as soon as it is ready.
                mInterstitialAd_fb!!.show()
            }

            override fun onAdClicked(ad: Ad) {
            }

            override fun onLoggingImpression(ad: Ad) {
            }
        }


        mInterstitialAd_fb!!.loadAd(
            mInterstitialAd_fb!!.buildLoadAdConfig().withAdListener(interstitialAdListener).build()
        );
    }


    override fun onBackPressed() {
        // With no network the activity finishes at once. Otherwise closing waits on the
        // interstitial.
        if (Helper.isNetworkAvailable(this)) initInterstitial_fb() else finish()
    }

    /**
     * Dismisses any open dialog so it does not outlive the window, and frees the click player and
     * the ad object.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeWorkingDialog()
        buttonClickMp?.release()
        mInterstitialAd_fb?.destroy()
    }
}
