/*
 * Declares the card-reader contract. In the tests, setupTransaction receives the amount, terminal,
 * channel and scope before startTransaction, and the caller closes the channel afterwards.
 * completeTransaction turns the host's TransactionResponse into a final EmvResult, and
 * getTransactionInfo and getPan return nullable values.
 */
package com.dalverel.smartpos.shared.interfaces.device

import android.content.Context
import com.dalverel.smartpos.shared.models.core.TerminalInfo
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.EmvMessage
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.EmvResult
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.request.EmvData
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.response.TransactionResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

/** Reads a card: the progress of the read arrives as EmvMessages on the channel given to setupTransaction. */
interface EmvCardReader {
    suspend fun setupTransaction(amount: Long, terminalInfo: TerminalInfo, channel: Channel<EmvMessage>, scope: CoroutineScope, txType: Byte?)
    fun startTransactionWithEvent(context: Context): EmvResult
    fun startTransaction(): EmvResult
    suspend fun startClssTransaction(): EmvResult
    fun completeTransaction(response: TransactionResponse): EmvResult
    fun cancelTransaction()
    fun getTransactionInfo(): EmvData?
    fun getPan(): String?
}
