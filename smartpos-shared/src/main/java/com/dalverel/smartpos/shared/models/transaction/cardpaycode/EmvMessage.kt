package com.dalverel.smartpos.shared.models.transaction.cardpaycode

import com.dalverel.smartpos.shared.models.transaction.cardpaycode.request.EmvData

/** The steps of a card read, as a card reader reports them on its channel. */
sealed class EmvMessage {
    object InsertCard : EmvMessage()
    object CardDetected : EmvMessage()
    object ClssCardDetected : EmvMessage()
    object ProcessingTransaction : EmvMessage()
    object EnterPin : EmvMessage()
    object CardRemoved : EmvMessage()
    data class CardRead(val cardType: CardType, val cardNo: String) : EmvMessage()
    data class SetClssCardType(val cardType: CardType) : EmvMessage()
    data class TransactionCancelled(val code: Int, val reason: String) : EmvMessage()
    data class EmvProcessed(val emvData: EmvData, val result: EmvResult) : EmvMessage()
}
