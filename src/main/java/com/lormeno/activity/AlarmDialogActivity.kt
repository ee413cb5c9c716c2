/*
 * Hosts the alarm as a non-cancelable AlarmScreenDialog shown over the lock screen, passing the
 * launching intent's extras to it as arguments. When the dialog reports that alarming stopped, the
 * activity restarts the alarm scheduler service, clears the keep-screen-on flag and finishes.
 */
package com.lormeno.activity

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.lormeno.dialog.AlarmScreenDialog
import com.lormeno.sync.AlarmSchedulerService

class AlarmDialogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
                km?.requestDismissKeyguard(this, object : KeyguardManager.KeyguardDismissCallback() {
                    override fun onDismissCancelled() {
                        Log.d("AlarmActivity", "onDismissCancelled")
                    }

                    override fun onDismissError() {
                        Log.d("AlarmActivity", "onDismissError")
                    }

                    override fun onDismissSucceeded() {
                        Log.d("AlarmActivity", "onDismissSucceeded")
                    }
                })
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
                window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            // Without an intent nothing is shown and the activity stays open with only its window
            // flags set.
            if (intent != null) {
                val alarmScreen = AlarmScreenDialog.getInstance(object : AlarmScreenDialog.AlarmDialogListener {
                    override fun onStopAlarming() {
                        AlarmSchedulerService.startService(this@AlarmDialogActivity)
                        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        finish()
                    }
                })
                // Non-cancelable so back or an outside touch cannot close the dialog without going
                // through onStopAlarming.
                alarmScreen.isCancelable = false
                alarmScreen.setArguments(intent.extras)
                alarmScreen.show(supportFragmentManager, AlarmScreenDialog::class.java.name)
            }
        } catch (ex: Exception) {
            // Any failure while setting the flags or showing the dialog is only printed, and the
            // activity is not finished.
            ex.printStackTrace()
        }
    }

    companion object {
        const val TAG: String = "AlarmDialogActivity"
    }
}
