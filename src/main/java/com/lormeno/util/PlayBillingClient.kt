/*
 * Starts a billing connection once per process, on the first request, and logs the setup response
 * code; it keeps no reference to the client.
 */
package com.lormeno.util

import android.app.Application
import android.util.Log
import com.android.billingclient.api.BillingClient

class PlayBillingClient private constructor(application: Application) {

    init {
        BillingClient(application).startConnection { Log.d("PlayBillingClient", "Billing set up: ${it.responseCode}") }
    }

    companion object {
        private var instance: PlayBillingClient? = null

        @Synchronized
        fun getInstance(application: Application) = instance ?: PlayBillingClient(application).also { instance = it }
    }
}
