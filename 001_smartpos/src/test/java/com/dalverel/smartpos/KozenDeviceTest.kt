/*
 * Checks KozenDeviceImpl under Robolectric: the name it reports, library start-up through
 * KozenModuleHelper, the serial taken from Build, and where each loaded key ends up in
 * ApplicationHandler.
 */
package com.dalverel.smartpos

import android.app.Application
import com.lovisgod.kozenlib.ApplicationHandler
import com.lovisgod.kozenlib.IswApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class KozenDeviceTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun createsTheDevice() {
        assertEquals("KOZEN", KozenDeviceImpl.create(app).name)
    }

    @Test
    fun startsTheLibrary() {
        KozenModuleHelper().createModule(app)
        assertSame(app, IswApplication.application)
    }

    @Test
    fun readsTheSerialNumber() {
        // ShadowBuild.setSerial sets Build.SERIAL, and serialNumber() is expected to return it
        // unchanged.
        ShadowBuild.setSerial("KZ0042")
        assertEquals("KZ0042", KozenDeviceImpl.create(app).serialNumber())
    }

    @Test
    fun loadsEachKeyInItsSlot() {
        val device = KozenDeviceImpl.create(app)
        // Each key goes to its own place: the master key to masterKey, the PIN key to index 2 of
        // pinKeys, and the initial key, paired with its ksn, to INDEX_TIK of dukptKeys.
        device.loadMasterKey("MASTER")
        device.loadPinKey("PIN")
        device.loadInitialKey("IPEK", "FFFF0000")
        assertEquals("MASTER", ApplicationHandler.masterKey)
        assertEquals("PIN", ApplicationHandler.pinKeys[2])
        assertEquals("IPEK" to "FFFF0000", ApplicationHandler.dukptKeys[KozenDeviceImpl.INDEX_TIK])
    }
}
