/*
 * Adapts a Kozen terminal to the POSDevice interface. The companion's create wires a printer and
 * an EMV reader factory, marks setup done and requires the logo drawable. Instance methods forward
 * key loading to an ApplicationHandler, blocking until each write ends. The company logo is shared
 * by all instances.
 */
package com.dalverel.smartpos

import android.content.Context
import android.graphics.Bitmap

import androidx.core.content.ContextCompat

import com.dalverel.smartpos.shared.interfaces.device.DevicePrinter
import com.dalverel.smartpos.shared.interfaces.device.EmvCardReader
import com.dalverel.smartpos.shared.interfaces.device.POSDevice
import com.dalverel.smartpos.shared.utils.KeyboardResult
import com.dalverel.smartpos.utils.Constants
import com.lovisgod.kozenlib.ApplicationHandler
import com.lovisgod.kozenlib.core.utilities.DeviceUtilsKozen

import kotlinx.coroutines.runBlocking

class KozenDeviceImpl(private val factory: () -> EmvCardReader, private val context: Context, override val printer: DevicePrinter) : POSDevice {

    companion object {
        /**
         * Set only through setCompanyLogo; reading it before that call throws
         * UninitializedPropertyAccessException.
         */
        internal lateinit var companyLogo: Bitmap
            private set
        private var isSetup = false
        const val DEVICE_NAME = "KOZEN"
        const val INDEX_TPK = 3
        const val INDEX_TMK = 1
        const val INDEX_TIK = 1

        private fun setupDevice() {
            isSetup = true
        }

        /**
         * @param context
         * the context that initiated the call
         * @return
         * the Kozen POS device
         */
        @JvmStatic
        fun create(context: Context): KozenDeviceImpl {
            val printer = KozenPrinterImpl(context)
            // The lambda defers building the EMV reader until emvCardReader is first read.
            return create(context, printer) { KozenEmvImpl(context) }
        }

        private fun create(context: Context, printer: DevicePrinter, factory: () -> EmvCardReader): KozenDeviceImpl {
            setupDevice()
            // the logo must exist in resources, otherwise creation fails
            ContextCompat.getDrawable(context, R.drawable.isw_logo)!!
            return KozenDeviceImpl(factory, context, printer)
        }

        fun getDeviceSerialNumber(): String? {
            return DeviceUtilsKozen.getDeviceSerialKozen()
        }
    }

    /**
     * Each device owns one handler, and all three key loaders use it.
     */
    val applicationHandler: ApplicationHandler = ApplicationHandler()

    /**
     * The factory runs on the first read only, so every access returns the same KozenEmvImpl.
     */
    override val emvCardReader: EmvCardReader by lazy(factory)

    override val name: String
        get() = DEVICE_NAME

    /**
     * A null serial becomes the string "null" through Kotlin's nullable toString.
     */
    override fun serialNumber(): String {
        return getDeviceSerialNumber().toString()
    }

    override val hasFingerPrintReader: Boolean
        get() = true

    override fun setCompanyLogo(bitmap: Bitmap) {
        KozenDeviceImpl.companyLogo = bitmap
    }

    /**
     * Returns the ordinal of KeyboardResult.INVALID rather than a yes/no value.
     */
    override fun doesDeviceHaveKeyboard(): Int {
        return KeyboardResult.INVALID.ordinal
    }

    override fun loadPinKey(pinKey: String) {
        // runBlocking holds the calling thread until the suspending write returns, keeping this
        // override non-suspending.
        runBlocking {
            applicationHandler.writePinKey(Constants.PINKEY_INDEX, pinKey)
        }
    }

    override fun loadMasterKey(masterKey: String) {
        runBlocking {
            applicationHandler.loadMasterKey(masterKey)
        }
    }

    override fun loadInitialKey(initialKey: String, ksn: String) {
        runBlocking {
            // The KSN goes with the initial key, so the slot at INDEX_TIK is written in one call.
            applicationHandler.writeDukptKey(INDEX_TIK, initialKey, ksn)
        }
    }

}
