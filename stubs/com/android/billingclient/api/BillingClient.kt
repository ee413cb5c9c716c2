// Stand-in for Play Billing, which no registry serves: it connects; no purchases (unpaid).
package com.android.billingclient.api

import android.content.Context

class BillingResult(val responseCode: Int)

fun interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
}

class BillingClient(context: Context) {
    fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(BillingResult(0))
}
