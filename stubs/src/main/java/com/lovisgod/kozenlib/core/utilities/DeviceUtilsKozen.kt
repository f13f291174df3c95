/*
 * Stand-in for the Kozen device library (com.lovisgod.kozenlib), which cannot be had here.
 * The serial is the platform's.
 */
package com.lovisgod.kozenlib.core.utilities

import android.os.Build

object DeviceUtilsKozen {
    fun getDeviceSerialKozen(): String? = Build.getSerial()
}
