/*
 * Stand-in for the Kozen device library (com.lovisgod.kozenlib), which cannot be had here.
 * Draws the rows of a print job: text, rules and gaps, black on white, as wide as a print head.
 */
package com.lovisgod.kozenlib.core.utilities

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface

object GenerateBitmap {
    /** The width of a print head row, in pixels. */
    const val WIDTH = 384

    enum class AlignEnum { LEFT, CENTER }

    fun str2Bitmap(text: String?, size: Int, align: AlignEnum, bold: Boolean, italic: Boolean): Bitmap {
        val style = (if (bold) Typeface.BOLD else 0) or (if (italic) Typeface.ITALIC else 0)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = size.toFloat()
            typeface = Typeface.create(Typeface.MONOSPACE, style)
            textAlign = if (align == AlignEnum.CENTER) Paint.Align.CENTER else Paint.Align.LEFT
        }
        val metrics = paint.fontMetricsInt
        val row = generateGap(metrics.descent - metrics.ascent)
        val x = if (align == AlignEnum.CENTER) WIDTH / 2f else 0f
        Canvas(row).drawText(text.orEmpty(), x, -metrics.ascent.toFloat(), paint)
        return row
    }

    fun generateLine(height: Int): Bitmap = generateGap(height).apply { eraseColor(Color.BLACK) }

    fun generateGap(height: Int): Bitmap =
        Bitmap.createBitmap(WIDTH, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
}
