package com.dalverel.smartpos.shared.utilities.printerUtils

import android.content.Context

/** The print sizes that both terminals use, and the context that transaction slips format dates with. */
object PrinterUtil {
    const val LARGE_FONT = 25
    const val NORMAL_FONT = 18
    const val SCREEN_LARGE_LENGTH = 24
    const val SCREEN_NORMAL_LENGTH = 32

    internal var slipContext: Context? = null

    fun setContext(context: Context) {
        slipContext = context
    }
}
