package com.dalverel.smartpos.shared.utilities

import android.os.Build

object DeviceUtils {
    /** The terminal models that have a printer. */
    private val PRINTER_MODELS = listOf("P10", "B1791R", "K11")

    fun deviceModelCanPrint(): Boolean = PRINTER_MODELS.any { Build.MODEL.contains(it) }
}
