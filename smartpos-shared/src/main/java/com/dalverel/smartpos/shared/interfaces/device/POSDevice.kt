package com.dalverel.smartpos.shared.interfaces.device

import android.graphics.Bitmap

/** A payment terminal: its printer, card reader, serial number and key slots. */
interface POSDevice {
    val printer: DevicePrinter
    val emvCardReader: EmvCardReader
    val name: String
    val hasFingerPrintReader: Boolean

    fun serialNumber(): String
    fun setCompanyLogo(bitmap: Bitmap)
    fun doesDeviceHaveKeyboard(): Int
    fun loadPinKey(pinKey: String)
    fun loadMasterKey(masterKey: String)
    fun loadInitialKey(initialKey: String, ksn: String)
}
