package com.dalverel.smartpos.shared.models.posconfig

import android.graphics.Bitmap

/** One item of a slip: a rule, a ready bitmap or a row of text. */
sealed class PrintObject {
    object Line : PrintObject()
    data class BitMap(val bitmap: Bitmap) : PrintObject()
    data class Data(val value: String, val config: PrintConfig = PrintConfig()) : PrintObject()
}

data class PrintConfig(val isTitle: Boolean = false, val isBold: Boolean = false, val displayCenter: Boolean = false)
