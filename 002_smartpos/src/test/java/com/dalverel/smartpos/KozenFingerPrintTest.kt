/*
 * Runs KozenFingerPrintImpl's setup and then createFinger, and checks the Fingerprint steps sent
 * on the channel. capture's prepare block runs between the two with the impl as receiver, so a
 * test can set ret and call close first.
 */
package com.dalverel.smartpos

import com.dalverel.smartpos.shared.models.fingerprint.Fingerprint
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KozenFingerPrintTest {
    private fun capture(prepare: KozenFingerPrintImpl.() -> Unit): List<Fingerprint> = runBlocking {
        val channel = Channel<Fingerprint>(Channel.UNLIMITED)
        KozenFingerPrintImpl().apply {
            setup(RuntimeEnvironment.getApplication(), "08012345678", channel)
            prepare()
            createFinger()
        }
        channel.close()
        channel.toList()
    }

    @Test
    fun capturesAFinger() {
        val messages = capture {}
        assertEquals(Fingerprint.SetupComplete, messages[0])
        val image = (messages[1] as Fingerprint.Detected).bitmap
        assertEquals(300 to 300, image.width to image.height)
        assertEquals(listOf(Fingerprint.Success), messages.drop(2))
    }

    @Test
    fun closeEndsAWaitingCapture() {
        // With ret set to -1 and close called before createFinger, only SetupComplete is expected:
        // no Detected image and no Success.
        val messages = capture { ret = -1; close() }
        assertEquals(listOf(Fingerprint.SetupComplete), messages)
    }
}
