/*
 * Shows the wallpapers string-array in a RecyclerView through WallpapersAdapter_Machlu and returns
 * to StartActivity_Machlu when the apply icon is tapped. While the device is online, each tap
 * increments the ad counter in SessionManager. An even count loads an interstitial behind a
 * blocking dialog, while an odd count navigates at once. When the device is offline, the app
 * navigates without touching the counter. Dismissing a shown interstitial resets the counter to 0.
 * Both the back arrow and the system back key simply finish this activity.
 */
package com.zalvavex.ghostdetector.ghostfinder.UI_machlu

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.zalvavex.ghostdetector.ghostfinder.Helper_machlu.Helper
import com.zalvavex.ghostdetector.ghostfinder.R
import com.zalvavex.ghostdetector.ghostfinder.Utils_machlu.SessionManager
import com.zalvavex.ghostdetector.ghostfinder.adapters_machlu.WallpapersAdapter_Machlu

class ApplyWallpaperActivity_Machlu : AppCompatActivity() {
    private lateinit var mWallpapersAdapterMachlu: WallpapersAdapter_Machlu
    private var wallpapers: ArrayList<String>? = null
    private var recyclerView: RecyclerView? = null
    private lateinit var iv_back: ImageView
    var position = 0
    private lateinit var okapply: ImageView
    var sessionManager: SessionManager?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_wallpapers_machlu)
        sessionManager = SessionManager(this)
        // The resource array is copied into a mutable ArrayList, which is the list handed to the
        // adapter.
        wallpapers = ArrayList(resources.getStringArray(R.array.wallpapers).asList())
        iv_back = findViewById(R.id.iv_back)
        recyclerView = findViewById(R.id.recycler_view)
        okapply = findViewById(R.id.iv_apply_wallpaper)

        okapply.setOnClickListener {
            if (Helper.isNetworkAvailable(this))
            {
                // Example: the counter reads 1, and a tap makes it 2, which is even, so an ad
                // loads. After that ad is dismissed the counter is reset to 0, so the next tap
                // makes it 1 and navigates straight away.
                sessionManager!!.setAdDisplayCount(sessionManager!!.getAdDisplayCount() + 1)

                if (sessionManager!!.getAdDisplayCount() % 2 == 0) {
                    initInterstitialAd()
                }
                else
                {
                    startActivity(Intent(this, StartActivity_Machlu::class.java))
                    finish()
                }

            }
            else
            {
                startActivity(Intent(this, StartActivity_Machlu::class.java))
                finish()
            }

        }
        mWallpapersAdapterMachlu = WallpapersAdapter_Machlu(this, wallpapers!!)
        recyclerView!!.adapter = mWallpapersAdapterMachlu

        iv_back.setOnClickListener {


            onBackPressed()

        }
    }

    /**
     * The override only calls finish, so going back always leaves this screen.
     */
    override fun onBackPressed() {
        finish()
    }

    var mInterstitialAd: InterstitialAd? = null
    private var loading_dialog: AlertDialog? = null
    private fun showWorkingDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Please Wait")
        builder.setMessage("Ad is loading...")
        loading_dialog = builder.create()
        loading_dialog!!.setCancelable(false)
        loading_dialog!!.show()
    }

    private fun removeWorkingDialog() {
        if (loading_dialog != null) {
            loading_dialog!!.dismiss()
            loading_dialog = null
        }
    }

    private fun initInterstitialAd() {
        // The dialog stays up until the load callback reports either success or failure.
        showWorkingDialog()
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this, resources.getString(R.string.interestital_id), adRequest, object :
            InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                removeWorkingDialog()
                mInterstitialAd = interstitialAd
                // The callback is attached before show() is called, so the dismiss and failure
                // events reach this code.
                mInterstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        // On dismissal, the activity finishes, the counter is reset, the reference
                        // is dropped, and StartActivity_Machlu is launched.
                        finish()
                        sessionManager!!.setAdDisplayCount(0)
                        mInterstitialAd = null
                        startActivity(Intent(this@ApplyWallpaperActivity_Machlu, StartActivity_Machlu::class.java))
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // This path only clears the reference. No navigation happens, and the
                        // dialog is already gone, so the user stays on this screen.
                        mInterstitialAd = null
                        Log.d("TAG", "The ad failed to show.")
                    }

                    override fun onAdShowedFullScreenContent() {
                        Log.d("TAG", "The ad was shown.")
                    }
                }
                if (mInterstitialAd != null) {
                    mInterstitialAd!!.show(this@ApplyWallpaperActivity_Machlu)
                }
            }

            // On a load failure the dialog is removed and StartActivity_Machlu is started, but
            // this activity is not finished here.
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                removeWorkingDialog()
                mInterstitialAd = null
                startActivity(Intent(this@ApplyWallpaperActivity_Machlu, StartActivity_Machlu::class.java))
            }
        })
    }

}
