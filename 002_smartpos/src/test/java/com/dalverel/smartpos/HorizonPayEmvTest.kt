/*
 * Runs HorizonPayDeviceImpl's emvCardReader on a card placed in HPayApplicationUtil.hPayUseCases.
 * It checks the EmvMessage sequence, the EmvData, the EmvResult, and what the read leaves in the
 * use cases and in the utils Constants (not the shared one). Unlike the Kozen reader, the pin
 * block and ksn come from the card's EMV_CARD_PIN_DATA, and the ksn is expected unchanged.
 */
package com.dalverel.smartpos

import com.dalverel.smartpos.models.CardDataHorizonPay
import com.dalverel.smartpos.shared.models.core.TerminalInfo
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.CardType
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.EmvMessage
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.EmvResult
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.request.EmvData
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.response.TransactionResponse
import com.dalverel.smartpos.utils.Constants
import com.lovisgod.iswhpay.utils.models.iccData.RequestIccData
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HorizonPayEmvTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun icc(track2: String) = RequestIccData().apply {
        TRACK_2_DATA = track2
        APP_PAN_SEQUENCE_NUMBER = "1"
        DEDICATED_FILE_NAME = "A0000000031010"
        EMV_CARD_PIN_DATA = RequestIccData.PinData(ksn = "FFFF02", cardPinBlock = "PINBLOCK")
    }

    /** Presents the card, runs the read through the device's reader and returns what reached the channel. */
    private fun read(card: RequestIccData): Pair<List<EmvMessage>, EmvResult> = runBlocking {
        // Starting the library first provides the hPayUseCases that the card is then set on.
        HPayApplicationUtil.createHPayApplication(app, app) {}
        HPayApplicationUtil.hPayUseCases.card = card
        val reader = HorizonPayDeviceImpl.create(app).emvCardReader
        val channel = Channel<EmvMessage>(Channel.UNLIMITED)
        reader.setupTransaction(5000, TerminalInfo(terminalId = "2ISW0002"), channel, this, null)
        val result = reader.startTransaction()
        channel.close()
        channel.toList() to result
    }

    @Test
    fun readsACard() {
        val (messages, result) = read(icc("4187451234567890D2512201000F"))
        // EmvProcessed is at index 5, not last: a second ProcessingTransaction is expected after
        // it, for seven messages in all.
        val processed = messages[5] as EmvMessage.EmvProcessed
        assertEquals(listOf(EmvMessage.InsertCard, EmvMessage.CardDetected, EmvMessage.CardRead(CardType.VISA, "4187451234567890"),
            EmvMessage.EnterPin, EmvMessage.ProcessingTransaction, processed, EmvMessage.ProcessingTransaction), messages)
        // The EmvData is positional: expiry 2512 and 201 from the part after D, PSN 01, the AID
        // from icc, and ksn FFFF02 as given in the pin data.
        assertEquals(EmvData("2512", "PINBLOCK", "4187451234567890", "4187451234567890D2512201000F", "201", "01", "A0000000031010",
            processed.emvData.iccData, "FFFF02"), processed.emvData)
        assertEquals(EmvResult.ONLINE_REQUIRED, processed.result)
        assertEquals(EmvResult.ONLINE_REQUIRED, result)
        assertEquals(processed.emvData, Constants.emvData)
        // After the read, an online response with code 00 is expected in the use cases, and
        // cardDetected is expected to be set.
        assertEquals("00", HPayApplicationUtil.hPayUseCases.onlineResponse?.respCode)
        assertEquals("2ISW0002", HPayApplicationUtil.hPayUseCases.terminalInfo?.terminalId)
        assertTrue(Constants.cardDetected)
    }

    @Test
    fun completesByTheHostAnswer() {
        val reader = HorizonPayDeviceImpl.create(app).emvCardReader
        assertEquals(EmvResult.OFFLINE_APPROVED, reader.completeTransaction(TransactionResponse("00")))
        assertEquals(EmvResult.OFFLINE_DENIED, reader.completeTransaction(TransactionResponse("51")))
    }

    @Test
    fun cancelsACardWithNoPan() {
        // An empty PAN before D is expected to cancel with code -17, as on the Kozen reader.
        val (messages, _) = read(icc("D2512201F"))
        assertEquals(-17, (messages.last() as EmvMessage.TransactionCancelled).code)
    }

    @Test
    fun parsesTrackTwo() {
        val log = ByteArrayOutputStream()
        val out = System.out
        // System.out is redirected so the test can check that the PAN is never printed; finally
        // restores it even if create throws.
        System.setOut(PrintStream(log))
        val card = try { CardDataHorizonPay.create(icc("5399831234567890D2612601F")) } finally { System.setOut(out) }
        assertFalse(log.toString().contains("5399831234567890"))
        assertEquals(listOf("5399831234567890", "2612", "601", "01"), listOf(card.pan, card.cardExpiry, card.srcKozen, card.cardSequenceNumber))
        // With only 26 after D, the test expects IndexOutOfBoundsException; assertThrows also
        // accepts its subclasses.
        assertThrows(IndexOutOfBoundsException::class.java) { CardDataHorizonPay.create(icc("5399831234567890D26")) }
    }
}
