/*
 * Saves the first-run flag in the private "customization" preferences, asynchronously through
 * apply, and gives the system's default alarm sound URI.
 */
package com.lormeno.util

import android.content.Context
import android.media.RingtoneManager

object CustomizationHelper {
    fun setFirstRun(context: Context, value: Boolean) =
        context.getSharedPreferences("customization", Context.MODE_PRIVATE).edit().putBoolean("firstRun", value).apply()

    fun getAlarmSound(context: Context) = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
}
