// Stand-in for Google Mobile Ads, which no registry serves: a blank ad that closes when shown.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

object MobileAds {
    fun initialize(context: Context, listener: (Any) -> Unit) = listener(Unit)
}

open class AdListener {
    open fun onAdClosed() {}
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false

    fun loadAd() = Handler(Looper.getMainLooper()).postDelayed({ isLoaded = true }, 100)

    fun show() {
        isLoaded = false
        adListener?.onAdClosed()
    }
}
