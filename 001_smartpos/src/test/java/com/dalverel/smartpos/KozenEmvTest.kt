/*
 * Runs KozenDeviceImpl's emvCardReader on cards placed in ApplicationHandler.card. It checks the
 * EmvMessage sequence, the EmvData built from the card's ICC data, the EmvResult, and how
 * CardDataKozen splits track 2. The reader's result is expected to outlive the device: a fresh
 * KozenDeviceImpl returns the same EmvData, and ApplicationHandler.terminalInfo keeps the terminal
 * given at setup.
 */
package com.dalverel.smartpos

import com.dalverel.smartpos.models.CardDataKozen
import com.dalverel.smartpos.shared.models.core.TerminalInfo
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.CardType
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.EmvMessage
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.EmvResult
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.request.EmvData
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.response.TransactionResponse
import com.lovisgod.kozenlib.ApplicationHandler
import com.lovisgod.kozenlib.core.data.models.EmvCardType
import com.lovisgod.kozenlib.core.data.utilsData.RequestIccData
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KozenEmvTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Fixes the PSN, AID and issuer data so that only track 2 varies; CardDataKozen prefixes the
     * PSN 1 with 0, giving 01.
     */
    private fun icc(track2: String) = RequestIccData().apply {
        TRACK_2_DATA = track2
        APP_PAN_SEQUENCE_NUMBER = "1"
        DEDICATED_FILE_NAME = "A0000000041010"
        ISSUER_APP_DATA = "0110A000"
    }

    /** Presents the card, runs the read through the device's reader and returns what reached the channel. */
    private fun read(card: ApplicationHandler.Card): Pair<List<EmvMessage>, EmvResult> = runBlocking {
        ApplicationHandler.card = card
        val device = KozenDeviceImpl.create(app)
        // With unlimited capacity no send waits for a receiver while startTransaction runs on this
        // same runBlocking thread.
        val channel = Channel<EmvMessage>(Channel.UNLIMITED)
        device.emvCardReader.setupTransaction(5000, TerminalInfo(terminalId = "2ISW0001"), channel, this, null)
        val result = device.emvCardReader.startTransaction()
        // toList reads until the channel is closed, so without this close the test would hang.
        channel.close()
        channel.toList() to result
    }

    @Test
    fun readsAnInsertedCard() {
        // Track 2 cut at F and split at D gives PAN 5399831234567890, expiry 2512 and 201, which
        // the expected EmvData holds as track2Data. pan holds the whole raw track 2, and ksn is
        // expected as 0000FFFF01 for the card's FFFF01.
        val (messages, result) = read(ApplicationHandler.Card(icc("5399831234567890D2512201000F"), EmvCardType.MASTERCARD, true, "PINBLOCK", "FFFF01"))
        val processed = messages.last() as EmvMessage.EmvProcessed
        assertEquals(listOf(EmvMessage.InsertCard, EmvMessage.CardDetected, EmvMessage.CardRead(CardType.MASTER, "5399831234567890"),
            EmvMessage.EnterPin, EmvMessage.ProcessingTransaction, processed), messages)
        assertEquals(EmvData(expDate = "2512", pinBlock = "PINBLOCK", cardPAN = "5399831234567890", pan = "5399831234567890D2512201000F",
            track2Data = "201", psn = "01", aid = "A0000000041010", iccData = processed.emvData.iccData, ksn = "0000FFFF01"), processed.emvData)
        assertEquals("0110A000", processed.emvData.iccData.ISSUER_APP_DATA)
        assertEquals(EmvResult.ONLINE_REQUIRED, processed.result)
        assertEquals(EmvResult.ONLINE_REQUIRED, result)
        assertEquals(processed.emvData, KozenDeviceImpl.create(app).emvCardReader.getTransactionInfo())
        assertEquals("2ISW0001", ApplicationHandler.terminalInfo?.terminalId)
    }

    @Test
    fun readsATappedCard() {
        // Here the third Card argument is false, and CardDetected is expected to be followed by
        // SetClssCardType and ClssCardDetected instead of CardRead.
        val (messages, _) = read(ApplicationHandler.Card(icc("4187451234567890D2512201F"), EmvCardType.VISA, false))
        assertEquals(listOf(EmvMessage.InsertCard, EmvMessage.CardDetected, EmvMessage.SetClssCardType(CardType.VISA), EmvMessage.ClssCardDetected),
            messages.take(4))
    }

    @Test
    fun completesByTheHostAnswer() {
        val reader = KozenDeviceImpl.create(app).emvCardReader
        // Only a response code is given and no card is read: 00 is expected to give
        // OFFLINE_APPROVED and 51 OFFLINE_DENIED.
        assertEquals(EmvResult.OFFLINE_APPROVED, reader.completeTransaction(TransactionResponse("00")))
        assertEquals(EmvResult.OFFLINE_DENIED, reader.completeTransaction(TransactionResponse("51")))
    }

    @Test
    fun cancelsACardWithNoPan() {
        // D2512201F leaves an empty string before D, so the PAN is empty and the read is expected
        // to end in TransactionCancelled with code -17.
        val (messages, _) = read(ApplicationHandler.Card(icc("D2512201F"), EmvCardType.VERVE, true))
        assertEquals(-17, (messages.last() as EmvMessage.TransactionCancelled).code)
    }

    @Test
    fun parsesTrackTwo() {
        val card = CardDataKozen.create(icc("5061234567890123D2612601000F"))
        assertEquals(listOf("5061234567890123", "2612", "601", "01"), listOf(card.track2?.pan, card.cardExpiry, card.srcKozen, card.cardSequenceNumber))
        // With no D, split returns one element, and destructuring a second one throws
        // IndexOutOfBoundsException before any substring is taken.
        assertThrows(IndexOutOfBoundsException::class.java) { CardDataKozen.create(icc("50612345678901232612601")) }
    }
}
