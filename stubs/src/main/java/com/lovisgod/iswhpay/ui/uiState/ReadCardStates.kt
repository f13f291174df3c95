/*
 * Stand-in for the Horizon Pay device library (com.lovisgod.iswhpay), which cannot be had here.
 * The terminal's callbacks during a card read.
 */
package com.lovisgod.iswhpay.ui.uiState

import com.lovisgod.iswhpay.utils.models.iccData.RequestIccData
import com.lovisgod.iswhpay.utils.models.pay.OnlineRespEntity
import com.lovisgod.iswhpay.utils.models.pay.TransactionResultCode
import com.lovisgod.iswhpay.utils.networkHandler.models.AccountType

interface ReadCardStates {
    fun onInsertCard()
    fun onCardDetected() {}
    fun onCardRead(cardType: String, cardNo: String) {}
    fun onPinInput()
    fun onEmvProcessing(message: String)
    fun onSelectAccountType(): AccountType
    fun sendTransactionOnline(emvData: RequestIccData): OnlineRespEntity
    fun onEmvProcessed(data: Any?, code: TransactionResultCode)
    fun onRemoveCard()
}
