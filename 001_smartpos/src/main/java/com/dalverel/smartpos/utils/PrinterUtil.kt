/*
 * Renders a print job into one bitmap by stacking row bitmaps in a CombBitmap, and turns printer
 * result codes into PrintStatus values. generateBitmap drives the flow. For receipts it first adds
 * the company logo, scaled by getScaledDownBitmap and centred by left padding. It then hands each
 * PrintObject to additem, which draws lines, raw bitmaps or text, and finally appends blank rows
 * and a bottom gap. Text is centred by padding strings with StringUtils.center before drawing.
 */
package com.dalverel.smartpos.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix

import com.dalverel.smartpos.KozenDeviceImpl
import com.dalverel.smartpos.shared.models.posconfig.PrintObject
import com.dalverel.smartpos.shared.models.printer.info.PrintStatus
import com.dalverel.smartpos.shared.utilities.printerUtils.PrinterUtil as SharedPrinterUtil
import com.lovisgod.kozenlib.core.utilities.CombBitmap
import com.lovisgod.kozenlib.core.utilities.GenerateBitmap

object PrinterUtil {


    val SCREEN_LARGE_LENGTH = 24
    /**
     * Besides text rows, this width sets the logo padding in printCompanyLogo, where 32 × 12.5
     * gives a 400-pixel target row.
     */
    val SCREEN_NORMAL_LENGTH = 32
   var LARGE_FONT = 25
   var NORMAL_FONT = 18


    /**
     * Shrinks the bitmap so its longer side equals threshold while keeping the aspect ratio. If
     * that side is already within threshold, the same bitmap comes back untouched. For example,
     * 600×200 at 150 becomes 150×50, and 400×400 becomes 150×150.
     */
    fun getScaledDownBitmap(
        bitmap: Bitmap,
        threshold: Int = 150,
        isNecessaryToKeepOrig: Boolean = false
    ): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        var newWidth = width
        var newHeight = height

        // first check if we need to scale width
        if (width > height) {
            //scale width to fix and check scaled height
            if (width > threshold) {
                newWidth = threshold
                newHeight = (height.toFloat() * newWidth / width).toInt()
            } else if (width <= threshold) return bitmap
        } else if (width < height) {
            //scale height to fix and check scaled width
            if (height > threshold) {
                newHeight = threshold
                newWidth = (width.toFloat() * newHeight / height).toInt()
            } else if (height <= threshold) return bitmap
        } else {
            //image height and width is equal
            if (width > threshold) {
                newWidth = threshold
                newHeight = newWidth
            } else if (width <= threshold) return bitmap
        }
        return getResizedBitmap(bitmap, newWidth, newHeight, isNecessaryToKeepOrig)
    }

    /**
     * Scales through a Matrix into a new bitmap and recycles the source unless
     * isNecessaryToKeepOrig is set. With the default false, the caller must not use bm afterwards.
     */
    private fun getResizedBitmap(
        bm: Bitmap,
        newWidth: Int,
        newHeight: Int,
        isNecessaryToKeepOrig: Boolean
    ): Bitmap {
        val width = bm.width
        val height = bm.height
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        // CREATE A MATRIX FOR THE MANIPULATION
        val matrix = Matrix()
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight)

        // "RECREATE" THE NEW BITMAP
        val resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false)
        if (!isNecessaryToKeepOrig) {
            bm.recycle()
        }
        return resizedBitmap
    }

    private fun additem(combBitmap: CombBitmap, item: PrintObject) {
        when (item) {
            is PrintObject.Line -> {
                combBitmap.addBitmap(GenerateBitmap.generateLine(2))
            }
            is PrintObject.BitMap -> {
                combBitmap.addBitmap(item.bitmap)
            }
            is PrintObject.Data -> {
                val printConfig = item.config

                // get the font size
                val fontSize = if (printConfig.isTitle) SharedPrinterUtil.LARGE_FONT else SharedPrinterUtil.NORMAL_FONT

                // check if string is bold
                val isBold = if (printConfig.isBold) true else if (printConfig.isTitle) true else true


                // get the string policy
                val alignment = if (printConfig.displayCenter) GenerateBitmap.AlignEnum.CENTER else GenerateBitmap.AlignEnum.LEFT

                // get pm the printer configuration
                if (printConfig.displayCenter) {
                    // Centred text is padded with spaces to the shared util's row width for its
                    // font size, and is then also drawn with CENTER alignment.
                    val screenLength = if (fontSize == SharedPrinterUtil.LARGE_FONT)
                        SharedPrinterUtil.SCREEN_LARGE_LENGTH else SharedPrinterUtil.SCREEN_NORMAL_LENGTH

                    // A 4-character value in a 32-character row gets 14 spaces on each side.
                    // Values at least as long as the row pass through unchanged.
                    val value = StringUtils.center(item.value, screenLength, newLine = false)

                    combBitmap.addBitmap(
                        GenerateBitmap.str2Bitmap(
                            value,
                            fontSize,
                            alignment,
                            isBold,
                            false
                        )
                    )
                } else {
                    combBitmap.addBitmap(
                        GenerateBitmap.str2Bitmap(
                            item.value,
                            fontSize,
                            alignment,
                            isBold,
                            false
                        )
                    )
                }
            }
        }
    }

    private fun printCompanyLogo(combBitmap: CombBitmap) {
        val logo = KozenDeviceImpl.companyLogo
        // Works on a copy because scaling with the default flag recycles its input, which would
        // otherwise destroy the shared logo.
        val org = logo.copy(logo.config, logo.isMutable)
        // Square logos are capped at 150 pixels per side and others at 300 on their longer side.
        // The scaled width therefore never exceeds 300, and the padding below stays positive.
        val scaledDown: Bitmap = if (org.width == org.height) {
            getScaledDownBitmap(org)
        } else {
            getScaledDownBitmap(org, 300)
        }

        // Now we know the height of the image, so we can align the logo
        // need to get the pixel value to balance the block equally
        val padding = (SCREEN_NORMAL_LENGTH * 12.5 - scaledDown.width) / 2

        //Write the image to an offscreen buffer
        val offscreen = Bitmap.createBitmap(
            scaledDown.width + padding.toInt(),
            scaledDown.height,
            Bitmap.Config.ARGB_8888
        )
        // The logo is drawn at x = padding on white. A 150-pixel-wide logo gives padding (400 −
        // 150) / 2 = 125, a 275-pixel buffer and a left margin of 125.
        val canvas = Canvas(offscreen)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(scaledDown, padding.toFloat(), 0f, null)
        combBitmap.addBitmap(offscreen)
    }

    object StringUtils {
        @JvmOverloads
        fun center(s: String?, size: Int, pad: Char = ' ', newLine: Boolean = false): String? {
            if (s == null || size <= s.length) return s
            val sb = StringBuilder(size)
            repeat((size - s.length) / 2) { sb.append(pad) }
            sb.append(s)
            while (sb.length < size) sb.append(pad)

            // add a trailing new line if requested
            if (newLine) sb.append("\n")

            return sb.toString()
        }
    }

    /**
     * The order is fixed: logo, then slips in list order, then four blank text rows and a 40-unit
     * gap at the bottom.
     */
    fun generateBitmap(
        slips: List<PrintObject>,
        isReceipt: Boolean
    ): Bitmap? {
        val combBitmap = CombBitmap()

        if (isReceipt) printCompanyLogo(combBitmap)

        // add the print object to the bitmap
        for (data in slips) {
            additem(combBitmap, data)
        }

        // print 4 empty space
        val count = 4
        // The same blank item is added four times, each drawn as a row of spaces to leave room
        // after the content.
        val empty = PrintObject.Data("    ") // add 4 space for the margin
        for (i in 0 until count) {
            additem(combBitmap, empty)
        }

        // add the bottom gap
        combBitmap.addBitmap(GenerateBitmap.generateGap(40))
        return combBitmap.combBitmap
    }

    /**
     * The code table is rebuilt on each call. Only code 0 gives PrintStatus.Ok, and any code
     * missing from the table gives an Error with the reason Unknown error.
     */
    fun getPrintStatus(code: Int): PrintStatus {

        val errorMap = mapOf<Int, String>(
            0 to "Success",
            1 to "Printer is busy",
            2 to "Out of paper",
            3 to "The format of print data packet error",
            4 to "Printer malfunctions",
            8 to "Printer over heats",
            9 to "Printer voltage is too low",
            -16 to "Printing is unfinished",
            -6 to "Cut jam error (only support: E500, E800)",
            -5 to "Cover open error (only support: E500, E800)",
            -4 to "The printer has not installed font library",
            -2 to "Data package is too long"
        )


        val reason = errorMap[code] ?: "Unknown error"

        return if (code == 0) PrintStatus.Ok(code, reason)
        else PrintStatus.Error(code, reason)
    }
}
