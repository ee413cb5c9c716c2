/*
 * Started service that sets one exact wake-up alarm for the next stored event after the current
 * time, then stops itself. The alarm opens AlarmActivity with the event's title; when no later
 * event exists, nothing is scheduled.
 */
package com.lormeno.sync

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import com.lormeno.activity.AlarmActivity
import com.lormeno.database.DBHelper

class AlarmSchedulerService : Service() {

    override fun onBind(intent: Intent?) = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        DBHelper.getInstance(this).getNextEvent(System.currentTimeMillis())?.let {
            // NEW_TASK is needed because the activity is started from outside any activity's task.
            val alarm = Intent(this, AlarmActivity::class.java).putExtra("extraEventTitle", it.title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            (getSystemService(ALARM_SERVICE) as AlarmManager).setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, it.time,
                PendingIntent.getActivity(this, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        }
        // Passing startId stops the service only if no newer start request has arrived meanwhile.
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        fun startService(context: Context) = context.startService(Intent(context, AlarmSchedulerService::class.java))
    }
}
