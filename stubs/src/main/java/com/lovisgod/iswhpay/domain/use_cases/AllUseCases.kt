/*
 * Stand-in for the Horizon Pay device library (com.lovisgod.iswhpay), which cannot be had here.
 * The terminal is plain state: the card a test presents, the keys by slot, the terminal config and
 * the bitmaps sent to the printer. Reading a card calls the ReadCardStates listener back as the
 * terminal would, and keeps the response the listener sends online.
 */
package com.lovisgod.iswhpay.domain.use_cases

import android.content.Context
import android.graphics.Bitmap
import com.lovisgod.iswhpay.ui.uiState.PrintingState
import com.lovisgod.iswhpay.ui.uiState.ReadCardStates
import com.lovisgod.iswhpay.utils.models.TerminalInfo
import com.lovisgod.iswhpay.utils.models.iccData.RequestIccData
import com.lovisgod.iswhpay.utils.models.pay.OnlineRespEntity
import com.lovisgod.iswhpay.utils.models.pay.TransactionResultCode

class AllUseCases {
    class SetPinKeyUseCase {
        /** The keys by slot (DUKPT or not), each with its KSN. */
        val keys = mutableMapOf<Boolean, Pair<String, String>>()

        suspend operator fun invoke(isDukpt: Boolean, key: String, ksn: String) {
            keys[isDukpt] = key to ksn
        }
    }

    class PrintBitMapUseCase {
        val printed = mutableListOf<Bitmap>()
        /** The code the printer fails with, such as 2 when it is out of paper; 0 while it prints. */
        var error = 0

        suspend operator fun invoke(bitmap: Bitmap, state: PrintingState) {
            if (error != 0) return state.onError(error)
            printed.add(bitmap)
            state.onSuccess(0)
        }
    }

    /** The card in the reader, or null when none is presented. */
    var card: RequestIccData? = null
    var terminalInfo: TerminalInfo? = null
    var isKimono = false
    /** What the listener answered for the last card sent online. */
    var onlineResponse: OnlineRespEntity? = null
    private var listener: ReadCardStates? = null

    val setPinKeyUseCase = SetPinKeyUseCase()
    val printBitMapUseCase = PrintBitMapUseCase()

    suspend fun downloadAid() {
    }

    suspend fun setTerminalConfigUseCase(info: TerminalInfo) {
        terminalInfo = info
    }

    suspend fun emvSetIsKimonoUseCase(isKimono: Boolean) {
        this.isKimono = isKimono
    }

    suspend fun emvPayUseCase(amount: Long, listener: ReadCardStates, context: Context) {
        this.listener = listener
        val card = card ?: return
        listener.onCardDetected()
        listener.onCardRead("ICC", card.TRACK_2_DATA.substringBefore('D'))
    }

    suspend fun continueTransactionUseCase(proceed: Boolean) {
        val listener = listener ?: return
        val card = card ?: return
        if (!proceed) return
        listener.onPinInput()
        listener.onEmvProcessing("Processing")
        val response = listener.sendTransactionOnline(card)
        onlineResponse = response
        val code = if (response.respCode == "00") TransactionResultCode.APPROVED else TransactionResultCode.DECLINED
        listener.onEmvProcessed(response, code)
    }
}
