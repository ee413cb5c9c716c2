/*
 * Interstitial callback that ignores a closed ad and only logs the error when an ad fails.
 */
package com.lormeno

import android.util.Log
import com.lormeno.util.AdmobHelper

class MainActivityAdmobIntCallback internal constructor() : AdmobHelper.InterstitialCallback {

    override fun onCloseAdCallback() {
    }

    override fun onFailedCallback(error: String?) {
        Log.e("MainActivity", "Interstitial ad error: $error")
    }
}
