/*
 * Stand-in for the Kozen device library (com.lovisgod.kozenlib), which cannot be had here.
 * memoryPinData holds the PIN block and KSN of the last PIN entry.
 */
package com.lovisgod.kozenlib.core.data.utilsData

object Constants {
    class PinData(var pinBlock: String = "", var ksn: String = "")

    val memoryPinData = PinData()

    /** The stand-in holds no CMS key, so it has none to give. */
    fun getCMS(isEpms: Boolean): String = ""
}
