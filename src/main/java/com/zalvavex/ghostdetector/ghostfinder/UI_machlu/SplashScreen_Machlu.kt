/*
 * Shows a full-screen splash whose progress bar fills over six seconds, then moves on to the next
 * screen. When the animation ends, startAct opens AgreementActivity_Machlu if PrefsUtil reports
 * that the user agreement dialog should be shown, and StartActivity_Machlu otherwise, finishing
 * the splash either way. An AdMob interstitial path is also present. initInterstitial loads an ad
 * and, on success, shows it and registers interstitialCallBack so that dismissing the ad leads to
 * startAct. A failed load goes straight to startAct.
 */
package com.zalvavex.ghostdetector.ghostfinder.UI_machlu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.zalvavex.ghostdetector.ghostfinder.R
import com.zalvavex.ghostdetector.ghostfinder.Utils_machlu.AdUtils
import com.zalvavex.ghostdetector.ghostfinder.Utils_machlu.PrefsUtil
import com.zalvavex.ghostdetector.ghostfinder.Utils_machlu.TinyDB

class SplashScreen_Machlu : AppCompatActivity() {
    lateinit var text_loading: TextView
    lateinit var progressBar: ProgressBar
    private var tinyDB: TinyDB? = null
    private var mInterstitialAd: InterstitialAd? = null
    private var loading_dialog: AlertDialog? = null

    var nativeAdLoad: AdUtils? = null
    private var imgView: ImageView? = null
    private var TAG = "ADS"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts the AdMob SDK before any ad request. The completion callback is empty, so nothing
        // waits for it.
        MobileAds.initialize(
            this
        ) {}
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.splash_activty_machlu)

        tinyDB = TinyDB(this)

        val button: Button = findViewById(R.id.start_button)
        text_loading = findViewById(R.id.text_loading)
        progressBar = findViewById(R.id.progressBar)


        button.setOnClickListener {

        }

        // Runs from 0 to the bar's maximum, set by the layout, over 6000 ms. For example, with a
        // maximum of 100 the bar gains about one step every 60 ms.
        val animator: ValueAnimator = ValueAnimator.ofInt(0, progressBar.getMax())
        animator.duration = 6000
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                progressBar.setProgress(animation.animatedValue as Int)
            }
        })
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                super.onAnimationStart(animation, isReverse)

            }

            // Hides the loading widgets and moves on. Exceptions are only logged, so a failure
            // here leaves the splash on screen instead of crashing.
            override fun onAnimationEnd(animation: Animator) {
                try {

                    progressBar.visibility = View.GONE
                    text_loading.visibility = View.GONE
                    startAct()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                super.onAnimationEnd(animation)
            }
        })

        animator.start()

    }

    /**
     * Each call builds a new non-cancelable dialog and replaces the stored reference, so only the
     * latest one can be dismissed.
     */
    private fun showWorkingDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Please Wait")
        builder.setMessage("Ad is loading...");
        this.loading_dialog = builder.create()
        this.loading_dialog!!.setCancelable(false)
        this.loading_dialog!!.show()
    }

    private fun removeWorkingDialog() {
        if (this.loading_dialog != null) {
            this.loading_dialog!!.dismiss()
            this.loading_dialog = null
        }
    }

    /**
     * The ad unit id is read from string resources and logged before the request is sent.
     */
    private fun initInterstitial() {
        val adRequest: AdRequest = AdRequest.Builder().build()
        var interstitial_id: String = resources.getString(R.string.interestital_id)
        Log.d("Main Interstitial_admob", interstitial_id)
        InterstitialAd.load(
            this,
            interstitial_id,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    removeWorkingDialog()
                    // interstitialCallBack runs right after show() in this same main-thread
                    // callback, so the dismiss handling is in place before the user can close the
                    // ad.
                    interstitialAd.show(this@SplashScreen_Machlu)
                    interstitialCallBack()


                }

                // A failed load still goes on to the next screen, so the user is not left on the
                // splash.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    mInterstitialAd = null
                    removeWorkingDialog()
                    startAct()

                }
            })
    }

    /**
     * Callbacks are attached only while an ad is held.
     */
    private fun interstitialCallBack() {
        if (mInterstitialAd != null) {
            mInterstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() {
                    // Dropping the reference once the ad is on screen keeps the same ad from being
                    // shown twice.
                    mInterstitialAd = null
                }

                override fun onAdDismissedFullScreenContent() {
                    startAct()
                }
            }
        }
    }

    /**
     * Finishing after each startActivity takes the splash off the back stack, so pressing back on
     * the next screen does not return here.
     */
    private fun startAct() {
        if (PrefsUtil.showUserAgreementDialog(applicationContext)) {
            startActivity(Intent(this, AgreementActivity_Machlu::class.java))
            finish()

        } else {
            startActivity(Intent(this, StartActivity_Machlu::class.java))
            finish()

        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
