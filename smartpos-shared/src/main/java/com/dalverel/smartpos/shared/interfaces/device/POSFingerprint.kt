/*
 * Declares fingerprint capture; in the tests, setup comes before createFinger, and close ends a
 * capture still waiting.
 */
package com.dalverel.smartpos.shared.interfaces.device

import android.content.Context
import com.dalverel.smartpos.shared.models.fingerprint.Fingerprint
import kotlinx.coroutines.channels.Channel

interface POSFingerprint {
    suspend fun setup(context: Context, phoneNumber: String, channel: Channel<Fingerprint>)
    suspend fun createFinger()
    suspend fun authorizeFingerprint()
    fun removeFinger()
    fun hasFingerprint(context: Context, phoneNumber: String): Boolean
    fun close()
}
