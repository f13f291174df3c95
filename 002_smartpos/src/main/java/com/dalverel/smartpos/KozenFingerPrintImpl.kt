/*
 * Implements the fingerprint interface by reporting progress as messages on a coroutine channel
 * supplied in setup. setup stores the channel, context and phone number and allocates the capture
 * buffers and the image drawn from them, so it must run before createFinger, which sends through
 * that channel. createFinger polls until the capture check passes, the coroutine stops or close
 * sets the cancel flag. On a capture it then sends Detected, waits one second and sends Success;
 * after close or cancellation it sends nothing. hasFingerprint always reports that no fingerprint
 * is stored.
 */
package com.dalverel.smartpos

import android.content.Context
import android.graphics.Bitmap

import com.dalverel.smartpos.shared.interfaces.device.POSFingerprint
import com.dalverel.smartpos.shared.models.fingerprint.Fingerprint

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.channels.Channel

class KozenFingerPrintImpl: POSFingerprint {
    private lateinit var channel: Channel<Fingerprint>
    private lateinit var fingerPrintISO: ByteArray
    private lateinit var fingerPrintData: ByteArray
    private lateinit var context: Context
    private lateinit var phoneNumber: String
    /**
     * Capture result code; the check treats 0 as a captured image.
     */
    var ret = 0
    private lateinit var bitmap: Bitmap
    private var isCancelled: Boolean = false


    override suspend fun setup(context: Context, phoneNumber: String, channel: Channel<Fingerprint>) {
        this.context = context
        this.channel = channel
        fingerPrintData = ByteArray(90000)
        fingerPrintISO = ByteArray(890)
        // The capture buffer is a 300 by 300 grey image, one byte a pixel.
        bitmap = Bitmap.createBitmap(IntArray(90000) { 0x010101 * (fingerPrintData[it].toInt() and 0xFF) or (0xFF shl 24) }, 300, 300, Bitmap.Config.ARGB_8888)
        this.phoneNumber = phoneNumber
        channel.send(Fingerprint.SetupComplete)
    }

    override suspend fun createFinger() {
        // Detected and Success are sent only when the capture check ended this loop, not close or
        // cancellation.
        while (coroutineContext.isActive && !isCancelled) {
            if (checkFingerprint()) {
                break
            }
        }
        if (isCancelled || !coroutineContext.isActive) return
        channel.send(Fingerprint.Detected(bitmap))
        // Keeps a one-second gap between the Detected and Success messages.
        delay(1000)
        channel.send(Fingerprint.Success)
    }

    private fun checkFingerprint(): Boolean {
        return ret == 0
    }


    override suspend fun authorizeFingerprint() {

    }

    override fun removeFinger() {

    }

    override fun hasFingerprint(context: Context, phoneNumber: String): Boolean {
        return false
    }

    override fun close() {
        // Read by createFinger's loop; nothing shown clears it, so it stays set for this instance.
        isCancelled = true
    }
}
