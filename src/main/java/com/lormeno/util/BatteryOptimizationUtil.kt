/*
 * Builds a non-cancelable prompt whose button opens the system battery-optimization settings, or
 * returns null when the app is already exempt, so callers show the dialog only when it is needed.
 */
package com.lormeno.util

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.provider.Settings
import com.lormeno.R

object BatteryOptimizationUtil {
    fun getBatteryOptimizationDialog(context: Context): AlertDialog? =
        if ((context.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(context.packageName)) null
        else AlertDialog.Builder(context).setMessage(R.string.battery_optimization_message).setCancelable(false)
            .setPositiveButton(R.string.settings) { _, _ ->
                context.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
            }.create()
}
