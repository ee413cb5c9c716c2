/*
 * Decodes a resource bitmap shrunk by the largest power of two that keeps both sides at least the
 * requested size.
 */
package com.lormeno.util

import android.content.res.Resources
import android.graphics.BitmapFactory

object ImageUtil {
    fun decodeSampledBitmapFromResource(res: Resources, resId: Int, reqWidth: Int, reqHeight: Int) = BitmapFactory.Options().run {
        inJustDecodeBounds = true
        inSampleSize = 1
        BitmapFactory.decodeResource(res, resId, this)
        // For a 4000x3000 image and a 1000x700 request, the factor goes 1→2→4, and 8 fails because
        // 500 < 1000, giving 1000x750.
        while (outWidth / (inSampleSize * 2) >= reqWidth && outHeight / (inSampleSize * 2) >= reqHeight) inSampleSize *= 2
        inJustDecodeBounds = false
        BitmapFactory.decodeResource(res, resId, this)
    }
}
