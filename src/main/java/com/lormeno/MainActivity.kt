/*
 * Main screen that, on creation, shows its layout and starts AlarmSchedulerService so the next
 * event's alarm is set. Between onStart and onStop it registers its interstitial callback with the
 * process-wide AdmobHelper, so the helper reaches it only while the screen is started.
 */
package com.lormeno

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lormeno.activity.BaseActivity
import com.lormeno.sync.AlarmSchedulerService
import com.lormeno.util.AdmobHelper

class MainActivity : BaseActivity() {

    /**
     * The same instance must be passed to add and remove, because the helper's set removes by
     * equality.
     */
    private val mIntListener = MainActivityAdmobIntCallback()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        AlarmSchedulerService.startService(this)
    }

    override fun onStart() {
        super.onStart()
        AdmobHelper.getInstance(this).addInterstitialCallback(mIntListener)
    }

    override fun onStop() {
        // Removing the callback before super.onStop keeps the long-lived helper from holding a
        // stopped activity's callback.
        AdmobHelper.getInstance(this).removeInterstitialCallback(mIntListener)
        super.onStop()
    }

    companion object {
        fun startActivity(context: Context) = context.startActivity(Intent(context, MainActivity::class.java))
    }
}
