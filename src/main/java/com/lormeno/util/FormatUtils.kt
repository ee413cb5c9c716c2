/*
 * Gives the alarm screen's date pattern and formats a time as "HH:mm" or "h:mm a" to match the
 * device's 24-hour setting, for example 14:05 or 2:05 PM.
 */
package com.lormeno.util

import android.content.Context
import android.text.format.DateFormat
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

object FormatUtils {
    fun getAlarmDateFormatPattern() = "EEEE, d MMMM"

    fun getFormattedTime(time: LocalTime, context: Context): String = time.format(
        DateTimeFormatter.ofPattern(if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a", Constants.currentCountry)
    )
}
