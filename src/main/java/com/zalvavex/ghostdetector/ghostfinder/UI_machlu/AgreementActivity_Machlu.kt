/*
 * Shows a terms screen and records the user's consent before moving on to StartActivity_Machlu. A
 * background thread reads the HTML asset into total, then posts it to the main looper, where it is
 * rendered into privacyTv. At the same time a native ad is requested; its listener fills the ad
 * slot on success or hides the slot on error. A non-cancellable dialog covers the first three
 * seconds, and onDestroy dismisses it as well. The agree button shows only while the checkbox is
 * ticked.
 */
package com.zalvavex.ghostdetector.ghostfinder.UI_machlu

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.zalvavex.ghostdetector.ghostfinder.R
import com.zalvavex.ghostdetector.ghostfinder.Utils_machlu.AdUtils
import com.zalvavex.ghostdetector.ghostfinder.Utils_machlu.PrefsUtil
import com.zalvavex.ghostdetector.ghostfinder.Utils_machlu.TinyDB
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class AgreementActivity_Machlu : AppCompatActivity() {
    private var nativeAd: NativeAd? = null
    private var nativeAdLayout: NativeAdLayout? = null
    private var adView: LinearLayout? = null
    private var rl_native_ad: RelativeLayout? = null
    private var tinyDB: TinyDB? = null
    var nativeAdLoad: AdUtils? = null
    private var TAG = "ADS"
    var reader: BufferedReader? = null
    /**
     * Asset lines are appended here with no separator, because readLine drops line terminators, so
     * the last word of one line runs straight into the first word of the next.
     */
    var total = StringBuilder()


    @SuppressLint("CheckResult", "WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.terms_activty_machlu)

        tinyDB = TinyDB(this)

        // All views are looked up before the reader thread starts, so privacyTv is already set
        // when the posted block runs.
        sv_main = findViewById<ScrollView>(R.id.sv_main)
        this.agreechkbox = findViewById(R.id.agreedChkbox)
        this.agreeBtn = findViewById(R.id.agreeBtn)
        rl_native_ad = findViewById<RelativeLayout>(R.id.rl_native_ad)
        this.privacyTv = findViewById(R.id.agreementTv)
        // The asset is read off the main thread. If an IOException occurs, it is printed, and
        // whatever text was read before it is still displayed.
        Thread {
            try {
                reader = BufferedReader(InputStreamReader(assets.open("html.txt")))
                var mLine: String?
                while (reader!!.readLine().also { mLine = it } != null) {
                    total.append(mLine)
                }
                reader!!.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            val handler = Handler(Looper.getMainLooper())
            // Views may only be changed on the main thread, so the rendered text is posted to the
            // main looper.
            handler.post {
                // The trim predicate it <= ' ' strips leading and trailing spaces and control
                // characters before the HTML is parsed.
                privacyTv?.text = Html.fromHtml(total.toString().trim { it <= ' ' })
            }
        }.start()
        // The button is made INVISIBLE rather than GONE, so it keeps its space in the layout and
        // the screen does not shift when the box is toggled.
        this.agreechkbox?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                agreeBtn?.visibility = View.VISIBLE
            } else {
                agreeBtn?.visibility = View.INVISIBLE
            }
        }
        this.agreeBtn?.setOnClickListener {
            navigateToMain()
        }

        // The dialog closes after 3000 ms whether or not the ad has loaded by then.
        showWorkingDialog()
        Handler().postDelayed({
            removeWorkingDialog()
        }, 3000)

        loadNativeAd()

    }


    /**
     * When this is null, no dialog is showing. removeWorkingDialog resets it to null, so calling
     * that method again does nothing.
     */
    private var loading_dialog: AlertDialog? = null
    var agreeBtn: Button? = null
    var privacyTv: TextView? = null
    var agreechkbox: CheckBox? = null
    var sv_main: ScrollView? = null

    private fun showWorkingDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Please Wait")
        builder.setMessage("Ad is loading...")
        loading_dialog = builder.create()
        // Because the dialog is not cancellable, neither the back key nor an outside tap can close
        // it before the timer does.
        loading_dialog!!.setCancelable(false)
        loading_dialog!!.show()
    }

    private fun removeWorkingDialog() {
        if (loading_dialog != null) {
            loading_dialog!!.dismiss()
            loading_dialog = null
        }
    }

    private fun loadNativeAd() {
        nativeAd = NativeAd(this, resources.getString(R.string.native_large_fb))
        val nativeAdListener = object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad) {
            }

            override fun onError(ad: Ad, adError: AdError) {
                rl_native_ad!!.visibility = View.GONE
            }

            override fun onAdLoaded(ad: Ad) {
                // Callbacks for any Ad other than the instance held in nativeAd are ignored.
                if (nativeAd == null || nativeAd !== ad) {
                    return
                }
                inflateAd(nativeAd!!)
            }

            override fun onAdClicked(ad: Ad) {
            }

            override fun onLoggingImpression(ad: Ad) {
            }
        }
        nativeAd!!.loadAd(
            nativeAd!!.buildLoadAdConfig()
                .withAdListener(nativeAdListener)
                .build()
        )
    }

    private fun inflateAd(nativeAd: NativeAd) {
        rl_native_ad!!.visibility = View.VISIBLE
        // Clears any earlier interaction registration before the views are rebound to this ad.
        nativeAd.unregisterView()
        nativeAdLayout = findViewById(R.id.native_ad_container)
        val inflater = LayoutInflater.from(this)
        // The layout is inflated with attachToRoot false, so the view is added to the container
        // explicitly on the next line.
        adView = inflater.inflate(R.layout.native_ad_fb_large, nativeAdLayout, false) as LinearLayout
        nativeAdLayout!!.addView(adView)
        val adChoicesContainer: LinearLayout = findViewById(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(this, nativeAd, nativeAdLayout)
        // The container is emptied first, so it never holds more than one AdOptionsView.
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)
        val nativeAdIcon: MediaView = adView!!.findViewById(R.id.native_ad_icon)
        val nativeAdTitle: TextView = adView!!.findViewById(R.id.native_ad_title)
        val nativeAdMedia: MediaView = adView!!.findViewById(R.id.native_ad_media)
        val nativeAdSocialContext: TextView = adView!!.findViewById(R.id.native_ad_social_context)
        val nativeAdBody: TextView = adView!!.findViewById(R.id.native_ad_body)
        val sponsoredLabel: TextView = adView!!.findViewById(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction: Button = adView!!.findViewById(R.id.native_ad_call_to_action)
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText
        nativeAdSocialContext.text = nativeAd.adSocialContext
        nativeAdCallToAction.visibility =
            if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeAd.adCallToAction
        sponsoredLabel.text = nativeAd.sponsoredTranslation
        // Only the title and the call-to-action are registered as clickable. The media and icon
        // views are passed to registerViewForInteraction separately.
        val clickableViews: MutableList<View> = ArrayList()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        nativeAd.registerViewForInteraction(
            adView,
            nativeAdMedia,
            nativeAdIcon,
            clickableViews
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the dialog if the activity is destroyed before the three-second timer fires.
        removeWorkingDialog()
    }


    /*
    navigating to Main Activity
    */
    private fun navigateToMain() {
        // Consent is stored before the next screen starts. Calling finish removes the terms screen
        // from the back stack.
        PrefsUtil.userIsAgreed(applicationContext)
        startActivity(Intent(applicationContext, StartActivity_Machlu::class.java))
        finish()
    }
}
