/*
 * Stand-in for the Kozen device library (com.lovisgod.kozenlib), which cannot be had here.
 * The terminal's callbacks during a card read.
 */
package com.lovisgod.kozenlib.core.data.dataInteractor

import com.lovisgod.kozenlib.core.data.models.EmvCardType

interface EMVEvents {
    fun onInsertCard()
    fun onCardDetected(contact: Boolean)
    fun onCardRead(pan: String, cardType: EmvCardType)
    fun onPinInput()
    fun onEmvProcessing(message: String)
    fun onEmvProcessed(data: Any)
    fun onRemoveCard(isContactlessTransLimit: Boolean, message: String)
    fun onTransactionCancelled(message: String)
    fun onUserCanceled(message: String)
}
