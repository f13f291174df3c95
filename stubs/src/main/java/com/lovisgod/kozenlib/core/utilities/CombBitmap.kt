/*
 * Stand-in for the Kozen device library (com.lovisgod.kozenlib), which cannot be had here.
 * Stacks the bitmaps added, top to bottom, into one.
 */
package com.lovisgod.kozenlib.core.utilities

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color

class CombBitmap {
    private val bitmaps = mutableListOf<Bitmap>()

    fun addBitmap(bitmap: Bitmap) {
        bitmaps.add(bitmap)
    }

    /** The stacked bitmap, or null when none was added. */
    val combBitmap: Bitmap?
        get() {
            if (bitmaps.isEmpty()) return null
            val result = Bitmap.createBitmap(bitmaps.maxOf { it.width }, bitmaps.sumOf { it.height }, Bitmap.Config.ARGB_8888)
            result.eraseColor(Color.WHITE)
            val canvas = Canvas(result)
            var top = 0f
            for (bitmap in bitmaps) {
                canvas.drawBitmap(bitmap, 0f, top, null)
                top += bitmap.height
            }
            return result
        }
}
