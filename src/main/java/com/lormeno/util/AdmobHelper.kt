/*
 * Process-wide holder of one interstitial ad that passes its outcomes to registered callbacks. The
 * ad begins loading at construction and reloads after every close. showInterstitialAd shows the ad
 * when it is loaded and otherwise reports a failure to every callback. Screens add and remove
 * their callbacks around their own lifecycle.
 */
package com.lormeno.util

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.lormeno.R

class AdmobHelper private constructor(context: Context) {

    interface InterstitialCallback {
        fun onCloseAdCallback()
        fun onFailedCallback(error: String?)
    }

    /**
     * The linked set keeps callbacks in registration order and ignores a second add of the same
     * callback.
     */
    private val callbacks = LinkedHashSet<InterstitialCallback>()

    private val interstitialAd = InterstitialAd(context).apply {
        adUnitId = context.getString(R.string.admob_interstitial_id)
        adListener = object : AdListener() {
            override fun onAdClosed() {
                // Iterating over a copy lets a callback remove itself during notification without
                // breaking the loop.
                callbacks.toList().forEach { it.onCloseAdCallback() }
                loadAd()
            }
        }
        loadAd()
    }

    /**
     * Returns false when the callback is already registered.
     */
    fun addInterstitialCallback(callback: InterstitialCallback) = callbacks.add(callback)

    fun removeInterstitialCallback(callback: InterstitialCallback) = callbacks.remove(callback)

    fun showInterstitialAd(activity: Activity) =
        if (interstitialAd.isLoaded) interstitialAd.show()
        else callbacks.toList().forEach { it.onFailedCallback("Interstitial ad not loaded") }

    companion object {
        private var instance: AdmobHelper? = null

        @Synchronized
        fun getInstance(context: Context) = instance ?: AdmobHelper(context.applicationContext).also { instance = it }
    }
}
