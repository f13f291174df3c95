/*
 * Connects a card-reader library's ApplicationHandler to the app's EmvCardReader contract by
 * turning the library's callbacks into EmvMessage values sent on a coroutine channel.
 * setupTransaction must run first: it stores the amount, the Kimono flag and the channel, loads
 * the terminal configuration, sends InsertCard and starts card detection. The start methods then
 * reuse that stored state to run the EMV flow. EmvListener reports progress and the assembled card
 * data through the same channel. The finished card data is kept in the global Constants.emvData,
 * which getTransactionInfo returns.
 */
package com.dalverel.smartpos

import android.content.Context
import android.util.Log
import com.dalverel.smartpos.models.CardDataKozen
import com.dalverel.smartpos.shared.interfaces.device.EmvCardReader
import com.dalverel.smartpos.shared.interfaces.device.RemoteTransactionLogger
import com.dalverel.smartpos.shared.models.core.TerminalInfo
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.CardType
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.EmvMessage
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.EmvResult
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.request.EmvData
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.request.IccData
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.response.TransactionResponse
import com.dalverel.smartpos.utils.Constants
import com.lovisgod.kozenlib.ApplicationHandler
import com.lovisgod.kozenlib.core.data.dataInteractor.EMVEvents
import com.lovisgod.kozenlib.core.data.models.EmvCardType
import com.lovisgod.kozenlib.core.data.utilsData.RequestIccData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking

/**
 * Per-transaction state lives in mutable fields, so one instance serves one transaction at a time,
 * and each setupTransaction call overwrites the previous values.
 */
class KozenEmvImpl(
    val context: Context,
    private val remoteLogger: RemoteTransactionLogger = RemoteTransactionLogger.NO_OP
) : EmvCardReader {

    /**
     * Kept as Int although setupTransaction receives a Long; the start methods widen it back with
     * toLong().
     */
    private var amount: Int = 0
    /**
     * Selects the PIN mode passed to startTransaction: 2 when true, 1 otherwise.
     */
    private var isKimono: Boolean = false
    /**
     * Because this is lateinit, calling either start method before setupTransaction throws
     * UninitializedPropertyAccessException when the listener is built.
     */
    private lateinit var channel: Channel<EmvMessage>
    /**
     * The same handler is used for terminal loading, card checks and transactions.
     */
    private val applicationHandler = ApplicationHandler()

    private var channelScope: CoroutineScope? = null

    /**
     * Runs the load steps in order: save the terminal info, read it back, load the terminal, then
     * load all configuration. It stops silently if the read-back returns null or loadTerminal
     * returns false. Any exception is logged and swallowed, so the caller cannot tell whether
     * loading succeeded.
     */
    suspend fun downloadAndLoadTerminalDetails(terminalInfo: TerminalInfo) {
        try {
            // with(Constants) brings the toKozenTerminalInfo extension declared in Constants into
            // scope.
            val kozenTerminalInfo = with(Constants) { terminalInfo.toKozenTerminalInfo() }
            applicationHandler.saveTerminalInfo(kozenTerminalInfo)
            val loadedTerminalKey = applicationHandler.readterminalDetails() ?: return
            val kozenTerminalInfo2 = with(Constants) { terminalInfo.toKozenTerminalInfo() }
            val isTerminalLoaded = applicationHandler.loadTerminal(kozenTerminalInfo2)
            if (!isTerminalLoaded) return
            applicationHandler.loadAllConfig()
        }
        catch (e: Exception) {
            Log.e("terminal load error==>", e.stackTraceToString())
        }
    }


    /**
     * Forwards each library event as one or more EmvMessage values. Each callback wraps its sends
     * in runBlocking, so the library's calling thread waits until the channel accepts the message.
     */
    class EmvListener(
        private val channel: Channel<EmvMessage>
    ) : EMVEvents {

        override fun onCardRead(pan: String, cardType: EmvCardType) = runBlocking {
            // DEFAULT maps to None, and any library type without its own case maps to Unknown.
            val mpCardType = when (cardType) {
                EmvCardType.DEFAULT -> CardType.None
                EmvCardType.VISA -> CardType.VISA
                EmvCardType.MASTERCARD -> CardType.MASTER
                EmvCardType.AMERICAN_EXPRESS -> CardType.AMERICANEXPRESS
                EmvCardType.VERVE -> CardType.VERVE
                EmvCardType.AFRIGO -> CardType.AFRIGO
                else -> CardType.Unknown
            }
            // Branches on the global IS_CONTACT flag that onCardDetected sets, so detection must
            // happen before the read. A contact read sends CardRead with the PAN; a contactless
            // read sends the card type and then ClssCardDetected, without the PAN.
            if (com.dalverel.smartpos.shared.Constants.IS_CONTACT) channel.send(EmvMessage.CardRead(mpCardType, pan))
            else {
                channel.send(EmvMessage.SetClssCardType(mpCardType))
                channel.send(EmvMessage.ClssCardDetected)
            }
        }

        override fun onEmvProcessing(message: String)= runBlocking {
            println(message)
            channel.send(EmvMessage.ProcessingTransaction)
        }

        override fun onCardDetected(contact: Boolean)= runBlocking {
            channel.send(EmvMessage.CardDetected)
            // Stores the interface kind globally for the later branch in onCardRead.
            com.dalverel.smartpos.shared.Constants.IS_CONTACT = contact
        }

        override fun onInsertCard()= runBlocking {
            channel.send(EmvMessage.InsertCard)
        }

        override fun onTransactionCancelled(message: String)= runBlocking {
            // Uses cancellation code -10, the same code as onUserCanceled.
            channel.send(EmvMessage.TransactionCancelled(-10, message))
        }

        override fun onRemoveCard(isContactlessTransLimit: Boolean, message: String)= runBlocking {
            // Reaching the contactless limit is reported as a cancellation with code 999 rather
            // than as CardRemoved.
            if (isContactlessTransLimit) {
                channel.send(EmvMessage.TransactionCancelled(999, message))
            } else channel.send(EmvMessage.CardRemoved)
        }

        override fun onPinInput()= runBlocking {
            channel.send(EmvMessage.EnterPin)
        }

        override fun onUserCanceled(message: String)= runBlocking {
            channel.send(EmvMessage.TransactionCancelled(-10, message))
        }

        /**
         * Casts the payload to RequestIccData, so any other type throws ClassCastException inside
         * runBlocking. It copies the ICC fields into IccData and builds EmvData from CardDataKozen
         * plus the library's in-memory PIN data. It stores the result globally and sends
         * EmvProcessed only when a PAN was extracted.
         */
        override fun onEmvProcessed(data: Any) = runBlocking {
            println("this is called for emvfinished")
            val response = data as RequestIccData
            val icc = IccData(
                response.TRANSACTION_AMOUNT,
                response.ANOTHER_AMOUNT,
                response.APPLICATION_INTERCHANGE_PROFILE,
                response.APPLICATION_TRANSACTION_COUNTER,
                response.AUTHORIZATION_REQUEST,
                response.CRYPTOGRAM_INFO_DATA,
                response.CARD_HOLDER_VERIFICATION_RESULT,
                response.ISSUER_APP_DATA,
                response.TRANSACTION_CURRENCY_CODE,
                response.TERMINAL_VERIFICATION_RESULT,
                response.TERMINAL_COUNTRY_CODE,
                response.TERMINAL_TYPE,
                response.TERMINAL_CAPABILITIES,
                response.TRANSACTION_DATE,
                response.TRANSACTION_TYPE,
                response.UNPREDICTABLE_NUMBER,
                response.DEDICATED_FILE_NAME
            )
            // These fields are not constructor parameters, so they are assigned after
            // construction.
            icc.iccAsString = response.iccAsString
            icc.INTERFACE_DEVICE_SERIAL_NUMBER = response.INTERFACE_DEVICE_SERIAL_NUMBER
            icc.APP_VERSION_NUMBER = response.APP_VERSION_NUMBER
            icc.APP_PAN_SEQUENCE_NUMBER = response.APP_PAN_SEQUENCE_NUMBER
            icc.CARD_HOLDER_NAME = response.CARD_HOLDER_NAME
            val cardData = CardDataKozen.create(response)

            // Overwrites the global value that getTransactionInfo returns; a missing track2 yields
            // empty strings for cardPAN and pan rather than null.
            Constants.emvData = EmvData(
                expDate = cardData.cardExpiry,
                pinBlock = com.lovisgod.kozenlib.core.data.utilsData.Constants.memoryPinData.pinBlock,
                cardPAN = cardData.track2?.pan.orEmpty(),
                pan = cardData.track2?.track2.orEmpty(),
                track2Data = cardData.srcKozen,
                aid = response.DEDICATED_FILE_NAME,
                psn = cardData.cardSequenceNumber,
                iccData = icc,
                ksn = "0000" + com.lovisgod.kozenlib.core.data.utilsData.Constants.memoryPinData.ksn,
                pinKey = ""
            )

            // An empty PAN, for example when track2 is null, ends the flow with cancellation code
            // -17 instead of EmvProcessed.
            if (Constants.emvData.cardPAN.length > 0) {
               channel.send(EmvMessage.EmvProcessed(Constants.emvData, EmvResult.ONLINE_REQUIRED))
            } else {
                channel.send(
                    EmvMessage.TransactionCancelled(
                        -17,
                        "Transaction Errored Kindly remove card and try again"
                    )
                )
            }
        }
    }

     /**
      * In the snapshot, amountChanged is true only when a nonzero amount was stored before and
      * differs from the new one. For example, previous 500 and new 700 gives true, while previous
      * 0 and new 700 gives false.
      */
     override suspend fun setupTransaction(
        amount: Long,
        terminalInfo: TerminalInfo,
        channel: Channel<EmvMessage>,
        scope: CoroutineScope,
        txType: Byte?
    ) {
        // Capture previous value before overwriting
        val previousAmount = this.amount

        // Snapshot before state changes
        remoteLogger.logStateSnapshot("KOZEN_EMV_SET_AMOUNT", mapOf(
            "previousAmount" to previousAmount,
            "newAmount" to amount,
            "amountChanged" to (previousAmount.toLong() != amount && previousAmount != 0)
        ))

        this.amount = amount.toInt()
        this.isKimono = terminalInfo.isKimono
        // This saved channel is the one the start methods hand to their new listeners, so every
        // stage reports on the same channel.
        this.channel = channel
        this.channelScope = scope

        // Terminal loading errors do not stop setup, and InsertCard is still sent afterwards.
        downloadAndLoadTerminalDetails(terminalInfo)

        remoteLogger.logEmvSetup(amount, terminalInfo.terminalId, false, null)

        // prompt user to insert card
        channel.send(EmvMessage.InsertCard)
        // short pause before checking for a card
        delay(500)
        val listener = EmvListener(channel)
        // check for a card; results arrive through the listener callbacks
        applicationHandler.checkCard(true, true, amount, 0, 0, listener)
    }

    /**
     * Same flow as startTransaction but uses the given context; runBlocking blocks the caller
     * until the handler returns. A true result maps to ONLINE_REQUIRED and false to
     * OFFLINE_DENIED, while the card data comes through onEmvProcessed.
     */
    override fun startTransactionWithEvent(context: Context): EmvResult {
        return runBlocking {
            val pinMode = if (isKimono) 2 else 1
            val path =
                applicationHandler.startTransaction(true, true, amount.toLong(), 0, pinMode, 0, context, EmvListener(channel))

            if (path) EmvResult.ONLINE_REQUIRED
            else EmvResult.OFFLINE_DENIED
        }
    }

    /**
     * Uses the context supplied to the constructor.
     */
    override fun startTransaction() : EmvResult {
        return runBlocking {
            val pinMode = if (isKimono) 2 else 1
            val path =
                applicationHandler.startTransaction(true, true, amount.toLong(), 0, pinMode, 0, context, EmvListener(channel))

            if (path) EmvResult.ONLINE_REQUIRED
            else EmvResult.OFFLINE_DENIED
        }
    }

    /**
     * Returns CANCELLED without calling the handler.
     */
    override suspend fun startClssTransaction(): EmvResult {
        return EmvResult.CANCELLED
    }

    /**
     * Looks only at the approval flag: approved gives OFFLINE_APPROVED and anything else gives
     * OFFLINE_DENIED; the reader is not called.
     */
    override fun completeTransaction(response: TransactionResponse): EmvResult {
        return if (response.isApproved) EmvResult.OFFLINE_APPROVED else EmvResult.OFFLINE_DENIED
    }

    override fun cancelTransaction() {
    }

    /**
     * Returns the global value written by the last onEmvProcessed. Nothing in this class clears
     * it, so it may hold an earlier transaction's data.
     */
    override fun getTransactionInfo(): EmvData? {
      return Constants.emvData
    }

    override fun getPan(): String? {
        return ""
    }
}
