/*
 * Runs the startup screen: it creates the ad, database and billing singletons, loads the logo off
 * the UI thread, then on each resume either shows the battery optimization dialog once, requests
 * one interstitial ad, or moves on to the main screen. The interstitial callback is attached
 * between onStart and onStop, and both its close and failure paths lead to showMainScreen, so the
 * launch screen does not wait on an ad that fails.
 */
package com.lormeno

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.lormeno.database.DBHelper
import com.lormeno.util.AdmobHelper
import com.lormeno.util.BatteryOptimizationUtil
import com.lormeno.util.CustomizationHelper
import com.lormeno.util.ImageUtil
import com.lormeno.util.PlayBillingClient
import com.google.android.gms.ads.MobileAds

class LaunchActivity : AppCompatActivity() {

    private var adHelper: AdmobHelper? = null
    /**
     * Set once the battery dialog has been shown, so the resume that follows its dismissal goes on
     * to the ad instead of showing the dialog again.
     */
    private var batteryDialogWasShown: Boolean = false
    /**
     * Guards against requesting a second interstitial; once set, a later resume goes straight to
     * the main screen.
     */
    private var adWasRequested: Boolean = false

    private val mIntListener = object : AdmobHelper.InterstitialCallback {
        override fun onCloseAdCallback() {
            Log.e("SettingsActivity", "Interstitial ad onCloseAdCallback")
            showMainScreen()
        }

        override fun onFailedCallback(error: String?) {
            Log.e("SettingsActivity", "Interstitial ad error: $error")
            showMainScreen()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        setContentView(R.layout.activity_launch)
        val ivLaunchLogo = findViewById<ImageView>(R.id.ivLaunchLogo)
        // Decodes the logo sampled down to about 120 by 120 on a background thread; only the
        // setImageBitmap call runs on the UI thread.
        Thread {
            val bm = ImageUtil.decodeSampledBitmapFromResource(resources, R.drawable.forex_metatrader, 120, 120)
            runOnUiThread { ivLaunchLogo?.setImageBitmap(bm) }
        }.start()
    }

    override fun onResume() {
        super.onResume()
        showBatteryDialog()
    }

    override fun onStart() {
        super.onStart()
        adHelper?.addInterstitialCallback(mIntListener)
    }

    override fun onStop() {
        adHelper?.removeInterstitialCallback(mIntListener)
        super.onStop()
    }

    private fun showBatteryDialog() {
        if (!batteryDialogWasShown) {
            val batteryOptimizationDialog = BatteryOptimizationUtil.getBatteryOptimizationDialog(this)
            if (batteryOptimizationDialog != null) {
                batteryDialogWasShown = true
                batteryOptimizationDialog.show()
            } else {
                if (!adWasRequested)
                    showAd()
                else
                    showMainScreen()
            }
        } else {
            if (!adWasRequested)
                showAd()
            else
                showMainScreen()
        }
    }

    private fun showMainScreen() {
        finish()
        MainActivity.startActivity(this)
        CustomizationHelper.setFirstRun(this, false)
    }

    private fun init() {
        // Each singleton has its own try block, so a failure in one still lets the others start.
        try {
            MobileAds.initialize(this@LaunchActivity) { getString(R.string.admob_app_id) }
            adHelper = AdmobHelper.getInstance(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            DBHelper.getInstance(this)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            PlayBillingClient.getInstance(application)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun showAd() {
        adWasRequested = true
        Handler().postDelayed({ adHelper?.showInterstitialAd(this@LaunchActivity) }, 300)
    }
}
