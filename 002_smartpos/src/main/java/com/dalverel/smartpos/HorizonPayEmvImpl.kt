/*
 * Adapts a card-reader payment library's use cases to the app's EmvCardReader contract and turns
 * its callbacks into EmvMessage values on a coroutine channel. setupTransaction must run first. It
 * stores the amount, channel and scope, downloads AIDs and terminal config, and then starts the
 * library's payment with an EmvListener bound to that channel. The listener forwards card events.
 * When the library asks to go online, it builds EmvData from the card's ICC data, stores it in the
 * shared Constants.emvData and sends it on. Constants.cardDetected and Constants.emvData are state
 * shared with the rest of the app, and getTransactionInfo reads the latter.
 */
package com.dalverel.smartpos

import android.content.Context
import android.util.Log

import com.dalverel.smartpos.shared.interfaces.device.EmvCardReader
import com.dalverel.smartpos.shared.interfaces.device.RemoteTransactionLogger
import com.dalverel.smartpos.shared.models.core.TerminalInfo
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.EmvMessage
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.EmvResult
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.request.EmvData
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.request.IccData
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.response.TransactionResponse
import com.dalverel.smartpos.shared.utilities.CardTypeUtils
import com.dalverel.smartpos.utils.Constants
import com.dalverel.smartpos.models.CardDataHorizonPay
import com.lovisgod.iswhpay.domain.use_cases.AllUseCases
import com.lovisgod.iswhpay.ui.uiState.ReadCardStates
import com.lovisgod.iswhpay.utils.models.iccData.RequestIccData
import com.lovisgod.iswhpay.utils.models.pay.OnlineRespEntity
import com.lovisgod.iswhpay.utils.models.pay.TransactionResultCode
import com.lovisgod.iswhpay.utils.networkHandler.models.AccountType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.Channel

/**
 * The logger defaults to a no-op, so the snapshot and EMV setup log calls in setupTransaction run
 * without any null check.
 */
class HorizonPayEmvImpl(private val context: Context, private val remoteLogger: RemoteTransactionLogger = RemoteTransactionLogger.NO_OP): EmvCardReader {

    /**
     * Read from the application-wide HPayApplicationUtil holder when the instance is created, so
     * every call here goes through that shared use-case set.
     */
    private val applicationHandler:  AllUseCases = HPayApplicationUtil.hPayUseCases
    /**
     * Amount from the last setupTransaction, 0 until then; the snapshot in setupTransaction reads
     * it as previousAmount before it is replaced.
     */
    private var amount = 0
    /**
     * Assigned only in setupTransaction; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var channel: Channel<EmvMessage>
    private var channelScope: CoroutineScope? = null
    private var isKimono = false

    /**
     * AIDs are downloaded before the terminal config is set. Any exception from either step is
     * logged and swallowed, so setupTransaction goes on to prompt for a card even if loading
     * failed.
     */
    suspend fun downloadAndLoadTerminalDetails(terminalInfo: TerminalInfo) {
        try {

            // start by downloading aids
            applicationHandler.downloadAid()

            // now set terminal config
            applicationHandler.setTerminalConfigUseCase(with(Constants) { terminalInfo.toK11TerminalInfo() })

        }catch (ex: Exception){
            Log.e("terminal load error==>", ex.stackTraceToString())
        }
    }
    /**
     * Blocks the calling thread until the continue-transaction use case returns, then reports
     * ONLINE_REQUIRED whatever that call did; startTransaction below does the same.
     */
    override fun startTransactionWithEvent(context: Context): EmvResult = runBlocking {
        applicationHandler.continueTransactionUseCase(true)
        return@runBlocking EmvResult.ONLINE_REQUIRED
    }

    override suspend fun setupTransaction(
        amount: Long,
        terminalInfo: TerminalInfo,
        channel: Channel<EmvMessage>,
        scope: CoroutineScope,
        txType: Byte?
    ) {
        // Cleared at the start of each transaction so that only this transaction's onCardDetected
        // can set it again.
        Constants.cardDetected = false
        val previousAmount = this.amount
        // Logged before this.amount is overwritten. Example: previous 500 and new 700 give
        // amountChanged true; previous 0 gives false even when the new amount differs, so a first
        // setup never counts as a change.
        remoteLogger.logStateSnapshot(
            "HORIZONPAY_EMV_SET_AMOUNT",
            mapOf(
                "previousAmount" to previousAmount,
                "newAmount" to amount,
                "amountChanged" to (previousAmount.toLong() != amount && previousAmount != 0)
            )
        )
        this.amount = amount.toInt()
        isKimono = terminalInfo.isKimono
        this.channel = channel
        this.channelScope = scope
        remoteLogger.logEmvSetup(
            amount = amount,
            terminalId = terminalInfo.terminalId,
            clearSecurityKeysForTerminal = false,
            additionalContext = null
        )
        downloadAndLoadTerminalDetails(terminalInfo)
        // Sent after the terminal details load and before the kimono flag and payment start, so
        // collectors prompt for a card first.
        channel.send(EmvMessage.InsertCard)
        println("it is kimono +++++ $isKimono")
        applicationHandler.emvSetIsKimonoUseCase(isKimono)
        // A fixed 400 ms pause separates setting the kimono flag from starting the payment.
        delay(400)
        // A new EmvListener bound to the stored channel is passed in, so every library callback
        // for this transaction lands on that channel.
        applicationHandler.emvPayUseCase(this.amount.toLong(), EmvListener(this.channel), context)
    }

    override fun startTransaction(): EmvResult = runBlocking {
        applicationHandler.continueTransactionUseCase(true)
        return@runBlocking EmvResult.ONLINE_REQUIRED
    }

    override suspend fun startClssTransaction(): EmvResult {
        //Do nothing for now
        return EmvResult.CANCELLED
    }

    override fun completeTransaction(response: TransactionResponse): EmvResult {
        // Maps approval straight to an offline result without passing the response back to the
        // card library.
        return if (response.isApproved) EmvResult.OFFLINE_APPROVED else EmvResult.OFFLINE_DENIED
    }

    override fun cancelTransaction() {

    }

    override fun getTransactionInfo(): EmvData? {
        // Returns whatever sendTransactionOnline last stored in the shared Constants, which can be
        // a previous transaction's data.
        return Constants.emvData
    }

    override fun getPan(): String? {
        return ""
    }

    /**
     * Each callback that sends wraps the send in runBlocking, so the library's calling thread
     * waits until the channel accepts the message.
     */
    class EmvListener(val channel: Channel<EmvMessage>) : ReadCardStates {
        override fun onEmvProcessed(data: Any?, code: TransactionResultCode) {
            println("transaction processed :::: $code")
        }

        override fun onEmvProcessing(message: String) {
            runBlocking {
                println(message)
                channel.send(EmvMessage.ProcessingTransaction)
            }
        }

        override fun onInsertCard() {
            runBlocking {
                channel.send(EmvMessage.InsertCard)
            }
        }

        override fun onPinInput() {
            runBlocking {
                channel.send(EmvMessage.EnterPin)
            }
        }

        override fun onRemoveCard() {
            runBlocking {
                channel.send(EmvMessage.CardRemoved)
            }
        }

        override fun onCardDetected() {
            runBlocking {
                super.onCardDetected()
                // Sets the shared flag that setupTransaction cleared, before the card is announced
                // on the channel.
                Constants.cardDetected = true
                channel.send(EmvMessage.CardDetected)
            }
        }

        override fun onCardRead(cardType: String, cardNo: String) {
            runBlocking {
                super.onCardRead(cardType, cardNo)
                println("card type::: $cardType")
                // The cardType received is only printed. The one sent is recomputed from the card
                // number by CardTypeUtils and shadows the parameter.
                val cardType = CardTypeUtils.getCardType(cardNo)
                channel.send(EmvMessage.CardRead(cardType, cardNo))
            }
        }

        override fun onSelectAccountType(): AccountType {
            // Always answers Default, so no account-type choice is offered.
            return AccountType.Default
        }

        /**
         * Copies the library's ICC data into the app's IccData and builds card details through
         * CardDataHorizonPay.create. It then saves the result to Constants.emvData and sends it as
         * EmvProcessed with ONLINE_REQUIRED.
         */
        override fun sendTransactionOnline(emvData: RequestIccData): OnlineRespEntity {
            runBlocking {
                println("this is called for finished")
                // data gotten from the terminal
                println("this is the pin data ::::::: ${emvData.EMV_CARD_PIN_DATA.ksn}")

                val requestIccData = IccData(
                    emvData.TRANSACTION_AMOUNT,
                    emvData.ANOTHER_AMOUNT,
                    emvData.APPLICATION_INTERCHANGE_PROFILE,
                    emvData.APPLICATION_TRANSACTION_COUNTER,
                    emvData.AUTHORIZATION_REQUEST,
                    emvData.CRYPTOGRAM_INFO_DATA,
                    emvData.CARD_HOLDER_VERIFICATION_RESULT,
                    emvData.ISSUER_APP_DATA,
                    emvData.TRANSACTION_CURRENCY_CODE,
                    emvData.TERMINAL_VERIFICATION_RESULT,
                    emvData.TERMINAL_COUNTRY_CODE,
                    emvData.TERMINAL_TYPE,
                    emvData.TERMINAL_CAPABILITIES,
                    emvData.TRANSACTION_DATE,
                    emvData.TRANSACTION_TYPE,
                    emvData.UNPREDICTABLE_NUMBER,
                    emvData.DEDICATED_FILE_NAME
                )

                // These five fields are not passed to the IccData constructor here and are set
                // after construction.
                requestIccData.iccAsString = emvData.iccAsString
                requestIccData.INTERFACE_DEVICE_SERIAL_NUMBER = emvData.INTERFACE_DEVICE_SERIAL_NUMBER
                requestIccData.APP_VERSION_NUMBER = emvData.APP_VERSION_NUMBER
                requestIccData.APP_PAN_SEQUENCE_NUMBER = emvData.APP_PAN_SEQUENCE_NUMBER
                requestIccData.CARD_HOLDER_NAME = emvData.CARD_HOLDER_NAME

                val cardData = CardDataHorizonPay.create(emvData)


               // Overwrites the shared value that getTransactionInfo returns. The PIN block and
               // KSN come from the card's PIN data, and the expiry, PAN, track 2 and sequence
               // number come from the parsed card data.
               Constants.emvData = EmvData(
                        cardData.cardExpiry,
                        emvData.EMV_CARD_PIN_DATA.cardPinBlock,
                        cardPAN = cardData.pan,
                        cardData.track2.toString(),
                        cardData.srcKozen,
                        cardData.cardSequenceNumber,
                        emvData.DEDICATED_FILE_NAME,
                        requestIccData,
                        ksn = emvData.EMV_CARD_PIN_DATA.ksn,
                        ""

                    )

                channel.send(EmvMessage.EmvProcessed(Constants.emvData, EmvResult.ONLINE_REQUIRED))

                // Runs after EmvProcessed has already been sent. An empty PAN leads to a
                // cancellation with code -17, and a non-empty one leads to ProcessingTransaction.
                if (Constants.emvData.cardPAN.isNotEmpty()) {
                    channel.send(EmvMessage.ProcessingTransaction)
                } else {
                    channel.send(EmvMessage.TransactionCancelled(-17, "Transaction Errored Kindly remove card and try again"))
                }


            }
            // The returned entity carries response code 00 and empty ICC data, whichever message
            // was sent on the channel.
            return OnlineRespEntity().apply {
                this.respCode = "00"
                this.iccData = ""
            }

        }
}
}
