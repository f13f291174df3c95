/*
 * Stand-in for the Kozen device library (com.lovisgod.kozenlib), which cannot be had here.
 * The terminal is plain state in the companion: the card a test presents, the keys by slot, the
 * terminal info and the bitmaps sent to the printer. Reading a card calls the EMVEvents listener
 * back as the terminal would.
 */
package com.lovisgod.kozenlib

import android.content.Context
import android.graphics.Bitmap
import com.lovisgod.kozenlib.core.data.dataInteractor.EMVEvents
import com.lovisgod.kozenlib.core.data.dataInteractor.PrinterEvent
import com.lovisgod.kozenlib.core.data.models.EmvCardType
import com.lovisgod.kozenlib.core.data.models.TerminalInfo
import com.lovisgod.kozenlib.core.data.utilsData.Constants
import com.lovisgod.kozenlib.core.data.utilsData.RequestIccData

class ApplicationHandler {

    /** A card as the terminal reads it; contact is true when it is inserted, false when tapped. */
    class Card(val iccData: RequestIccData, val type: EmvCardType, val contact: Boolean, val pinBlock: String = "", val ksn: String = "")

    companion object {
        /** The card in the reader, or null when none is presented. */
        var card: Card? = null
        val pinKeys = mutableMapOf<Int, String>()
        var masterKey: String? = null
        /** The DUKPT initial keys by slot, each with its KSN. */
        val dukptKeys = mutableMapOf<Int, Pair<String, String>>()
        var terminalInfo: TerminalInfo? = null
        val printed = mutableListOf<Bitmap>()
        /** The code the printer fails with, such as 2 when it is out of paper; 0 while it prints. */
        var printerError = 0
    }

    suspend fun writePinKey(index: Int, key: String) {
        pinKeys[index] = key
    }

    suspend fun loadMasterKey(key: String) {
        masterKey = key
    }

    suspend fun writeDukptKey(index: Int, key: String, ksn: String) {
        dukptKeys[index] = key to ksn
    }

    suspend fun print(context: Context, listener: PrinterEvent, bitmap: Bitmap) {
        listener.onPrintStart()
        if (printerError != 0) return listener.onPrintFail(printerError)
        printed.add(bitmap)
        listener.onPrintSuccess(0)
    }

    suspend fun saveTerminalInfo(info: TerminalInfo) {
        terminalInfo = info
    }

    suspend fun readterminalDetails(): TerminalInfo? = terminalInfo

    /** Loads the terminal; false while no terminal info was saved. */
    suspend fun loadTerminal(info: TerminalInfo): Boolean {
        if (terminalInfo == null) return false
        terminalInfo = info
        return true
    }

    suspend fun loadAllConfig() {
    }

    suspend fun checkCard(useContact: Boolean, useContactless: Boolean, amount: Long, otherAmount: Int, transType: Int, listener: EMVEvents) {
        val card = card ?: return
        listener.onCardDetected(card.contact)
        listener.onCardRead(card.iccData.TRACK_2_DATA.substringBefore('D'), card.type)
    }

    suspend fun startTransaction(
        useContact: Boolean, useContactless: Boolean, amount: Long, otherAmount: Int, pinMode: Int, transType: Int,
        context: Context, listener: EMVEvents
    ): Boolean {
        val card = card
        if (card == null) {
            listener.onTransactionCancelled("No card")
            return false
        }
        listener.onPinInput()
        listener.onEmvProcessing("Processing")
        Constants.memoryPinData.pinBlock = card.pinBlock
        Constants.memoryPinData.ksn = card.ksn
        listener.onEmvProcessed(card.iccData)
        return true
    }
}
