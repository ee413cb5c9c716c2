/*
 * Shows a full-screen alarm over the lock screen with the event title and the current date and
 * time, and plays the chosen alarm sound on a loop. The sound ends either by a right swipe or by a
 * 60-second timeout; both paths go through stopAlarming, which releases the player, restarts the
 * alarm scheduler service and finishes the activity.
 */
package com.lormeno.activity

import android.app.KeyguardManager
import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lormeno.R
import com.lormeno.sync.AlarmSchedulerService
import com.lormeno.util.Constants
import com.lormeno.util.CustomizationHelper
import com.lormeno.util.FormatUtils
import com.lormeno.util.SwipeButton
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

class AlarmActivity : AppCompatActivity() {

    private var mTitle: String? = null

    private val mHandler = Handler()
    private val mRunnable = Runnable {
        stopAlarming()
    }

    private var mp: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 27 and newer the activity methods and keyguard request replace the window flags
        // used on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
            km?.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
        // Kept on while ringing and cleared in stopAlarming before finishing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_alarm)

        mTitle = intent?.getStringExtra("extraEventTitle")
        findViewById<TextView>(R.id.tvEventName).text = mTitle

        val currentTime = LocalTime.now()
        val currentDate = LocalDate.now()
        val formatter = DateTimeFormatter.ofPattern(FormatUtils.getAlarmDateFormatPattern(), Constants.currentCountry)
        findViewById<TextView>(R.id.tvDate).text = currentDate.format(formatter)
        findViewById<TextView>(R.id.tvTime).text = FormatUtils.getFormattedTime(currentTime, this)

        val btnDismissSwipe = findViewById<SwipeButton?>(R.id.btnDismissSwipe)
        btnDismissSwipe?.setSwipeListener(object : SwipeButton.SwipeListener {
            override fun onSwipeRight() {
                // Removes the pending timeout first so stopAlarming does not run a second time
                // after the activity has finished.
                mHandler.removeCallbacks(mRunnable)
                stopAlarming()
            }
        })

        try {
            val alarmSound = CustomizationHelper.getAlarmSound(this)
            mp = MediaPlayer.create(this, alarmSound)
            mp?.run {
                // Loops until a swipe, the timeout or onDestroy stops it.
                isLooping = true
                start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Timeout of 60,000 ms, that is one minute of ringing before the alarm stops by itself.
        mHandler.postDelayed(mRunnable, 60_000)
    }

    private fun stopAlarming() {
        try {
            mp?.run {
                stop()
                release()
            }
            // Cleared so onDestroy does not release the same player again.
            mp = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Restarts the alarm scheduler service once the alarm has been handled, whether by swipe
        // or by timeout.
        AlarmSchedulerService.startService(this)
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        finish()
    }

    // Back or a rotation ends it unswiped; the timeout still restarts the scheduler.
    override fun onDestroy() {
        // Releases a player still held when the activity ends without stopAlarming; mp is already
        // null if stopAlarming ran.
        mp?.release()
        mp = null
        super.onDestroy()
    }

    companion object {
        const val TAG: String = "AlarmActivity"
    }
}
