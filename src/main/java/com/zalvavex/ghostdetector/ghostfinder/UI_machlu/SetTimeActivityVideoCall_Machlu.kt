/*
 * Lets the user schedule a simulated incoming video call after a delay, or open one at once, and
 * shows ads around that. Each delay button stores calltime_type 2 in TinyDB and starts MyService
 * with the delay in milliseconds in the "timesec" extra. MyService is started only when it is not
 * already running. onCreate wires the buttons and shows a "Please Wait" dialog for three seconds.
 * Later, the back path reuses that same dialog field while a Facebook interstitial loads. The
 * activity finishes after the ad is dismissed or fails, or right away when offline.
 */
package com.zalvavex.ghostdetector.ghostfinder.UI_machlu

import android.app.Activity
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

class SetTimeActivityVideoCall_Machlu : AppCompatActivity() {

    private lateinit var iv_back: ImageView
    private lateinit var iv_instant_call: ImageView
    private lateinit var iv_five: ImageView
    private lateinit var iv_ten: ImageView
    private lateinit var iv_fifteen: ImageView
    private lateinit var iv_select_ghost: ImageView
    private var tinyDB: TinyDB? = null
    private var loading_dialog: AlertDialog? = null
    private var mInterstitialAd_fb: InterstitialAd? = null
    private lateinit var alarmMgr: AlarmManager
    private lateinit var alarmIntent: PendingIntent
    private var frameLayout: FrameLayout? = null
    private var buttonClickMp: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_time_video_machlu)

        tinyDB = TinyDB(this)

        alarmMgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // From Android 12 on, a PendingIntent has to declare its mutability, so FLAG_IMMUTABLE is
        // used there. Older versions use FLAG_CANCEL_CURRENT, which replaces any matching
        // broadcast intent with request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alarmIntent = PendingIntent.getBroadcast(
                this,
                0,
                Intent(this, AlarmReceiver::class.java),
                PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            alarmIntent = PendingIntent.getBroadcast(
                this,
                0,
                Intent(this, AlarmReceiver::class.java),
                PendingIntent.FLAG_CANCEL_CURRENT
            )
        }
        buttonClickMp = MediaPlayer.create(this, R.raw.button_click)
        iv_back = findViewById(R.id.iv_back)
        iv_five = findViewById(R.id.iv_five)
        iv_ten = findViewById(R.id.iv_ten)
        iv_fifteen = findViewById(R.id.iv_fifteen)
        iv_instant_call = findViewById(R.id.iv_instant_call)
        frameLayout = findViewById(R.id.ad_frame)

        iv_back.setOnClickListener {
            onBackPressed()

        }

        iv_five.setOnClickListener {
            // The click sound plays only when TinyDB's isComputerVoice is on. The !! holds because
            // tinyDB and buttonClickMp are both assigned earlier in onCreate.
            if (tinyDB!!.isComputerVoice) {
                buttonClickMp!!.start()
            }
            tinyDB?.calltime_type = 2
            // The delay passed is 4500 ms, half a second under the labelled 5 seconds; the ten and
            // fifteen buttons follow the same pattern with 9500 and 14500.
            startCallService(4500)
            Toast.makeText(
                this,
                "Call Set 5 seconds",
                Toast.LENGTH_SHORT
            ).show()
        }

        iv_ten.setOnClickListener {
            if (tinyDB!!.isComputerVoice) {
                buttonClickMp!!.start()
            }
            tinyDB?.calltime_type = 2
            startCallService(9500)
            Toast.makeText(
                this,
                "Call Set 10 seconds",
                Toast.LENGTH_SHORT
            ).show()
        }

        iv_fifteen.setOnClickListener {
            if (tinyDB!!.isComputerVoice) {
                buttonClickMp!!.start()
            }
            // This button shows its toast before starting the service, the reverse of the other
            // two. In every case the toast appears even when startCallService skips the start
            // because MyService is already running.
            tinyDB?.calltime_type = 2
            Toast.makeText(
                this,
                "Call Set 15 seconds",
                Toast.LENGTH_SHORT
            ).show()
            startCallService(14500)
        }
        iv_instant_call.setOnClickListener {
            if (tinyDB!!.isComputerVoice) {
                buttonClickMp!!.start()
            }
            // An instant call skips the service and opens IncomingVideoCallActivity_Machlu
            // directly, leaving calltime_type unchanged.
            val intent = Intent(this, IncomingVideoCallActivity_Machlu::class.java)
            startActivity(intent)
        }
        // The native ad is requested only when a network is available; otherwise the frame keeps
        // whatever visibility the layout gives it.
        if (Helper.isNetworkAvailable(this)) {
            frameLayout!!.visibility = View.VISIBLE
            native_ads_Machlu(
                frameLayout,
                this,
                this.resources.getString(R.string.native_id)
            )
        }
        // The dialog is non-cancelable, so only the 3000 ms callback or onDestroy removes it. If
        // onDestroy runs first, the delayed call finds loading_dialog null and does nothing.
        showWorkingDialog()
        Handler().postDelayed({ removeWorkingDialog() }, 3000)
    }

    /**
     * On Android 8 and later this uses startForegroundService, which obliges MyService to call
     * startForeground shortly after starting. Any exception is printed and swallowed, so a click
     * never crashes the screen.
     */
    fun startCallService(timerMillis: Long) {
        try {
            if (!isMyServiceRunning) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(
                        Intent(this, MyService::class.java).putExtra("timesec", timerMillis)
                            .setAction("true")
                    )
                } else {
                    startService(
                        Intent(this, MyService::class.java).putExtra("timesec", timerMillis)
                            .setAction("true")
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Compares each running service's class name with MyService. Int.MAX_VALUE puts no cap on how
     * many entries are returned. Any exception makes this report false.
     */
    private val isMyServiceRunning: Boolean
        get() {
            try {
                var manager: ActivityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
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

    private fun showWorkingDialog() {
        var builder = AlertDialog.Builder(this@SetTimeActivityVideoCall_Machlu)
        builder.setTitle("Please Wait")
        builder.setMessage("Ad is loading...")

        loading_dialog = builder.create()
        loading_dialog!!.setCancelable(false)
        loading_dialog!!.show()
    }

    private fun removeWorkingDialog() {
        // The null check and reset make repeated calls harmless, whether they come from the timer,
        // the ad callbacks or onDestroy.
        if (loading_dialog != null) {
            loading_dialog!!.dismiss()
            loading_dialog = null
        }
    }

    /**
     * Shows the wait dialog, then loads the interstitial. Once loaded, it hides the dialog and
     * shows the ad. A load error hides the dialog and finishes the activity.
     */
    private fun initInterstitial_fb() {
        showWorkingDialog()
        mInterstitialAd_fb = InterstitialAd(this, getString(R.string.interstitial_fb))
        val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {}
            override fun onInterstitialDismissed(ad: Ad) {
                // The dialog was already removed in onAdLoaded, so closing the ad only finishes
                // the activity.
                finish()
            }

            override fun onError(ad: Ad, adError: AdError) {
                removeWorkingDialog()
                finish()
            }

            override fun onAdLoaded(ad: Ad) {
                removeWorkingDialog()
                mInterstitialAd_fb!!.show()
            }

            override fun onAdClicked(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
        }
        mInterstitialAd_fb!!.loadAd(
            mInterstitialAd_fb!!
                .buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build()
        )
    }

    /**
     * Both the system back action and iv_back reach this method. When online, the activity closes
     * only after the interstitial's error or dismiss callback fires.
     */
    override fun onBackPressed() {
        if (Helper.isNetworkAvailable(this)) {
            initInterstitial_fb()
        } else finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        removeWorkingDialog()
        // Releases the MediaPlayer and the interstitial, which hold resources beyond the
        // activity's lifetime.
        buttonClickMp?.release()
        mInterstitialAd_fb?.destroy()
    }
}
