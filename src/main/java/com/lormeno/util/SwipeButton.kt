/*
 * Button that reports a right swipe when a touch is released more than half its width to the right
 * of where it went down; normal button handling still runs on every event.
 */
package com.lormeno.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatButton

class SwipeButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    interface SwipeListener {
        fun onSwipeRight()
    }

    private var listener: SwipeListener? = null
    private var downX = 0f

    fun setSwipeListener(listener: SwipeListener?) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) downX = event.x
        // With a width of 200 the threshold is 100: a touch down at 20 and up at 130 moves 110 and
        // fires, while an up at 110 does not.
        if (event.action == MotionEvent.ACTION_UP && event.x - downX > width / 2f) listener?.onSwipeRight()
        return super.onTouchEvent(event)
    }
}
