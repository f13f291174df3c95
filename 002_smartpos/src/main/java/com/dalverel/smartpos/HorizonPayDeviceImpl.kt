/*
 * Adapts the Horizon Pay library to the POSDevice interface. The public create builds a printer
 * and an EMV reader factory, then returns an instance. Each instance loads keys by blocking on the
 * library's setPinKeyUseCase. The serial number is also copied into the shared Constants, and the
 * company logo lives in the companion, so every instance shares it.
 */
package com.dalverel.smartpos

import android.content.Context
import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import com.dalverel.smartpos.shared.Constants
import com.dalverel.smartpos.shared.interfaces.device.DevicePrinter
import com.dalverel.smartpos.shared.interfaces.device.EmvCardReader
import com.dalverel.smartpos.shared.interfaces.device.POSDevice
import com.dalverel.smartpos.shared.utils.KeyboardResult
import com.lovisgod.iswhpay.domain.use_cases.AllUseCases
import kotlinx.coroutines.runBlocking

/**
 * Device implementation for Horizon Pay POS
 */
class HorizonPayDeviceImpl(
    private val factory: () -> EmvCardReader,
    private val context: Context,
    override val printer: DevicePrinter
) : POSDevice {

    companion object {

        // name for Horizon Pay device
        const val DEVICE_NAME = "HORIZON_PAY"

        private var isSetup = false
        /**
         * This is lateinit, so reading it before setCompanyLogo has run throws
         * UninitializedPropertyAccessException.
         */
        internal lateinit var companyLogo: Bitmap
            private set
        private fun setupDevice() {
            // mark device as set up
            isSetup = true
        }

        @JvmStatic
        fun create(context: Context): HorizonPayDeviceImpl {
            val printer = HorizonPayPrinterImpl(context)
            // The factory builds a new HorizonPayEmvImpl each time it is called, so each
            // read of emvCardReader returns a fresh reader.
            return create(context, printer) { HorizonPayEmvImpl(context) }
        }

        private fun create(
            context: Context, printer: DevicePrinter, factory: () -> EmvCardReader
        ): HorizonPayDeviceImpl {

            // perform initialization of the device
            setupDevice()

            ContextCompat.getDrawable(context, R.drawable.isw_logo)!!

            // create implementation
            return HorizonPayDeviceImpl(factory, context, printer)
        }

        const val INDEX_TMK = 1

        const val INDEX_TIK = 1

        const val INDEX_TPK = 3
    }

    /**
     * This is read once at construction, so the instance keeps the use-case object the container
     * held at that moment.
     */
    val applicationHandler: AllUseCases = HPayApplicationUtil.hPayUseCases

    override val emvCardReader get() = factory()

    // device name
    override val name get() = DEVICE_NAME

    // device serial number
    override fun serialNumber(): String {
        // Stores the serial in the shared Constants as a side effect, then reads it again for the
        // return value.
        Constants.DEVICE_SERIAL_NUMBER = HPayApplicationUtil.getSerialNumber()
        return HPayApplicationUtil.getSerialNumber()
    }

    override val hasFingerPrintReader: Boolean
        get() = true

    // load initial key
    override fun loadInitialKey(initialKey: String, ksn: String) {
        // runBlocking holds the calling thread until the suspending use case finishes. This is the
        // only call that passes true and a real KSN.
        runBlocking {
                    applicationHandler.setPinKeyUseCase.invoke(
                        true,
                        initialKey,
                        ksn
                    )
        }
    }

    // returns constant of keyboard
    override fun doesDeviceHaveKeyboard(): Int = KeyboardResult.INVALID.ordinal

    /**
     * The master key and the PIN key take the same call with false and an empty KSN, so they
     * differ only in the key string.
     */
    override fun loadMasterKey(masterKey: String) {

        runBlocking {
            applicationHandler.setPinKeyUseCase.invoke(
                false,
                masterKey,
                ""
            )
        }
    }

    override fun loadPinKey(pinKey: String) {
        runBlocking {
                    applicationHandler.setPinKeyUseCase.invoke(
                        false,
                        pinKey,
                        ""
                    )
        }
    }

    /**
     * Stored in the companion, so the last bitmap set replaces the logo for all instances.
     */
    override fun setCompanyLogo(bitmap: Bitmap) {
        companyLogo = bitmap
    }

}
