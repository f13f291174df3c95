/*
 * Renders a list of print items into one receipt bitmap for the printer. generateBitmap can first
 * add a scaled, centred company logo, then adds one bitmap per item through CombBitmap, then a
 * 40-unit trailing gap. The scaling helpers recycle their input unless told to keep it, so a
 * caller passing a shared bitmap must copy it first. getPrintStatus turns a printer result code
 * into an Ok or Error status.
 */
package com.dalverel.smartpos.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import com.dalverel.smartpos.HorizonPayDeviceImpl
import com.dalverel.smartpos.shared.models.posconfig.PrintObject
import com.dalverel.smartpos.shared.models.printer.info.PrintStatus
import com.dalverel.smartpos.shared.utilities.printerUtils.PrinterUtil as SharedPrinterUtil
import com.lovisgod.kozenlib.core.utilities.CombBitmap
import com.lovisgod.kozenlib.core.utilities.GenerateBitmap

object PrinterUtil {

    val SCREEN_LARGE_LENGTH = 24
    val SCREEN_NORMAL_LENGTH = 32
    var LARGE_FONT = 25
    var NORMAL_FONT = 18

    /**
     * Shrinks only when the longer side exceeds threshold, and keeps the aspect ratio. With
     * threshold 150, a 600x400 bitmap becomes 150x100 (400*150/600). A bitmap within the threshold
     * comes back as the same object and is not recycled.
     */
    fun getScaledDownBitmap(bitmap: Bitmap, threshold: Int = 150, isNecessaryToKeepOrig: Boolean = false): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        var newWidth = width
        var newHeight = height
        if (width > height && width > threshold) { //landscape
            newWidth = threshold
            newHeight = (height.toFloat() * newWidth / width).toInt()
        } else if (height > width && height > threshold) { //portrait
            newHeight = threshold
            newWidth = (width.toFloat() * newHeight / height).toInt()
        } else if (width == height && width > threshold) { //square
            newWidth = threshold
            newHeight = newWidth
        } else {
            return bitmap
        }
        return getResizedBitmap(bitmap, newWidth, newHeight, isNecessaryToKeepOrig)
    }

    /**
     * Builds a scaled copy through a Matrix. Unless isNecessaryToKeepOrig is true, the source
     * bitmap is recycled and must not be drawn again.
     */
    private fun getResizedBitmap(bm: Bitmap, newWidth: Int, newHeight: Int, isNecessaryToKeepOrig: Boolean): Bitmap {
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

    /**
     * Line items become a drawn line and BitMap items are added as they are. Data items become
     * text bitmaps. Any other PrintObject type adds nothing.
     */
    private fun additem(combBitmap: CombBitmap, item: PrintObject) {

        if (item is PrintObject.Line) {
            combBitmap.addBitmap(GenerateBitmap.generateLine(2))
        } else if (item is PrintObject.BitMap) {
            combBitmap.addBitmap(item.bitmap)
        } else if (item is PrintObject.Data) {
            val printConfig = item.config
            val fontSize = if (printConfig.isTitle) SharedPrinterUtil.LARGE_FONT
            else SharedPrinterUtil.NORMAL_FONT

            val isBold =
                if (printConfig.isBold) true
                else if (printConfig.isTitle) true
                else true

            val alignment =
                if (printConfig.displayCenter) GenerateBitmap.AlignEnum.CENTER
                else GenerateBitmap.AlignEnum.LEFT

            // Centred text is padded with spaces to the shared line width for its font size before
            // rendering, and font size and width both come from the shared PrinterUtil rather than
            // this object's fields.
            if (printConfig.displayCenter) {
                val screenLength =
                    if (fontSize == SharedPrinterUtil.LARGE_FONT) SharedPrinterUtil.SCREEN_LARGE_LENGTH
                    else SharedPrinterUtil.SCREEN_NORMAL_LENGTH

                val formattedString =
                    StringUtils.center(item.value, screenLength, ' ')

                combBitmap.addBitmap(GenerateBitmap.str2Bitmap(formattedString, fontSize, alignment, isBold, false))
            } else {
                combBitmap.addBitmap(GenerateBitmap.str2Bitmap(item.value, fontSize, alignment, isBold, false))
            }
        }
    }

    private fun printCompanyLogo(combBitmap: CombBitmap) {
        val logo = HorizonPayDeviceImpl.companyLogo
        // The copy protects HorizonPayDeviceImpl.companyLogo, because getScaledDownBitmap runs
        // with its default and recycles any bitmap it scales.
        val companyLogo = logo.copy(logo.config, logo.isMutable)
        // Square logos are capped at 150 pixels, and others at 300 on their longer side.
        val bitmap = if (companyLogo.width == companyLogo.height) getScaledDownBitmap(companyLogo)
        else getScaledDownBitmap(companyLogo, 300)

        // adjust padding to properly align logo in center
        // The line is taken as SCREEN_NORMAL_LENGTH * 12.5 = 400 pixels wide. A 300-pixel logo
        // gets (400 - 300) / 2 = 50 pixels of left padding, giving a 350-pixel output.
        val paddingLeft = ((SCREEN_NORMAL_LENGTH * 12.5) - bitmap.width) / 2
        val outputBitmap = Bitmap.createBitmap(
            paddingLeft.toInt() + bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(outputBitmap)
        // Filling with white first stops the padding from staying transparent.
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, paddingLeft.toFloat(), 0f, null)

        combBitmap.addBitmap(outputBitmap)
    }

    fun generateBitmap(slips: List<PrintObject>, isReceipt: Boolean): Bitmap? {
        val combBitmap = CombBitmap()

        if (isReceipt) {
            // add company logo
            printCompanyLogo(combBitmap)
        }

        for (slip in slips) {
            additem(combBitmap, slip)
        }
        combBitmap.addBitmap(GenerateBitmap.generateGap(40))
        return combBitmap.combBitmap
    }

    /**
     * Known codes map to a fixed message and unlisted ones to "Unknown error". Only code 0 gives
     * Ok, and every other code gives Error.
     */
    fun getPrintStatus(code: Int): PrintStatus {
        val printerErrorMap = mapOf(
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

        val message = printerErrorMap[code] ?: "Unknown error"
        return if (code == 0)
            PrintStatus.Ok(code, message)
        else
            PrintStatus.Error(code, message)
    }


    /**
     * String util
     */
    object StringUtils {

        @JvmOverloads
        fun center(s: String?, size: Int, pad: Char = ' ', newLine: Boolean = false): String? {
            var s = s ?: return null
            if (size <= s.length) return s
            val sb = StringBuilder(size)
            val hasSize = (size - s.length) / 2
            for (i in 0 until hasSize) {
                sb.append(pad)
            }
            sb.append(s)
            while (sb.length < size) {
                sb.append(pad)
            }
            if (newLine) sb.append("\n")
            s = sb.toString()
            return s
        }

    }

}
