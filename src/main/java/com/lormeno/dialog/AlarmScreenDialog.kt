/*
 * Dialog fragment for a ringing alarm. Its view shows the title passed in the "extraEventTitle"
 * argument, today's date and the current time, plus a swipe button that dismisses the dialog and
 * then tells the listener. The alarm sound loops from onStart until onStop releases it, so the
 * sound lasts only while the fragment is started. The listener is set only through getInstance.
 */
package com.lormeno.dialog

import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lormeno.R
import com.lormeno.util.Constants
import com.lormeno.util.CustomizationHelper
import com.lormeno.util.FormatUtils
import com.lormeno.util.SwipeButton
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

class AlarmScreenDialog : DialogFragment() {

    interface AlarmDialogListener {
        fun onStopAlarming()
    }

    /**
     * Null unless the dialog was built with getInstance; the swipe handler skips the call when it
     * is null.
     */
    private var listener: AlarmDialogListener? = null
    /**
     * Null while stopped, or when the player could not be created; onStop relies on this to
     * release at most once.
     */
    private var mp: MediaPlayer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.activity_alarm, container, false).apply {
            findViewById<TextView>(R.id.tvEventName).text = arguments?.getString("extraEventTitle")
            // The formatter uses the default locale, so day and month names follow the device
            // language.
            findViewById<TextView>(R.id.tvDate).text =
                LocalDate.now().format(DateTimeFormatter.ofPattern(FormatUtils.getAlarmDateFormatPattern(), Constants.currentCountry))
            // FormatUtils picks 12- or 24-hour style from the device setting.
            findViewById<TextView>(R.id.tvTime).text = FormatUtils.getFormattedTime(LocalTime.now(), context)
            findViewById<SwipeButton>(R.id.btnDismissSwipe).setSwipeListener(object : SwipeButton.SwipeListener {
                // Dismissing stops the fragment, and so the sound.
                override fun onSwipeRight() = dismiss().also { listener?.onStopAlarming() }
            })
        }

    override fun onStart() {
        super.onStart()
        // MediaPlayer.create returns null when the sound cannot be prepared; the safe call then
        // skips playback, so the dialog still shows, just silently.
        mp = MediaPlayer.create(context, CustomizationHelper.getAlarmSound(requireContext()))?.apply {
            isLooping = true
            start()
        }
    }

    override fun onStop() {
        mp?.release()
        // Clearing the reference stops a second onStop from releasing an already released player.
        mp = null
        super.onStop()
    }

    companion object {
        fun getInstance(listener: AlarmDialogListener) = AlarmScreenDialog().apply { this.listener = listener }
    }
}
