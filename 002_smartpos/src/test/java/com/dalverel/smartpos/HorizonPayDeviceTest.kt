/*
 * Checks HorizonPayDeviceImpl after HPayApplicationUtil.createHPayApplication has started the
 * library; start sets Build.SERIAL and records the string the start-up callback receives. The
 * serial is expected to reach the callback, the device, the shared Constants and getSerialNumber.
 */
package com.dalverel.smartpos

import com.dalverel.smartpos.shared.Constants
import com.lovisgod.iswhpay.IswHpayApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class HorizonPayDeviceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so startedWith starts null every time.
     */
    private var startedWith: String? = null

    private fun start() {
        ShadowBuild.setSerial("HP0042")
        HPayApplicationUtil.createHPayApplication(app, app) { startedWith = it }
    }

    @Test
    fun createsTheDevice() {
        start()
        assertEquals("HORIZON_PAY", HorizonPayDeviceImpl.create(app).name)
    }

    @Test
    fun startsTheLibraryWithTheSerial() {
        start()
        assertSame(app, IswHpayApplication.application)
        assertEquals("HP0042", startedWith)
        assertSame(IswHpayApplication.container.horizonPayUseCase, HPayApplicationUtil.hPayUseCases)
    }

    @Test
    fun readsTheSerialNumber() {
        start()
        assertEquals("HP0042", HorizonPayDeviceImpl.create(app).serialNumber())
        assertEquals("HP0042", Constants.DEVICE_SERIAL_NUMBER)
        assertEquals("HP0042", HPayApplicationUtil.getSerialNumber())
    }

    @Test
    fun loadsEachKeyInItsSlot() {
        start()
        val device = HorizonPayDeviceImpl.create(app)
        // keys is keyed by a Boolean. false holds the master key and then the PIN key, which
        // replaces it, each paired with an empty string; true holds the initial key with its ksn.
        val keys = HPayApplicationUtil.hPayUseCases.setPinKeyUseCase.keys
        device.loadMasterKey("MASTER")
        assertEquals("MASTER" to "", keys[false])
        device.loadPinKey("PIN")
        assertEquals("PIN" to "", keys[false])
        device.loadInitialKey("IPEK", "FFFF0000")
        assertEquals("IPEK" to "FFFF0000", keys[true])
    }
}
