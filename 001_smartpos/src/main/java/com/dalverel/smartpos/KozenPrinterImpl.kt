/*
 * Turns receipt content into bitmaps and sends them to the printer through one ApplicationHandler
 * that every print method shares. Each print method runs inside runBlocking, so the caller's
 * thread waits until the work is done. It returns the status built from the error code the printer
 * reports to the new PrinterListener passed with each print call, else from 0, and from 2 when an
 * exception is thrown.
 */
package com.dalverel.smartpos

import android.content.Context
import android.graphics.Bitmap

import com.dalverel.smartpos.shared.interfaces.device.DevicePrinter
import com.dalverel.smartpos.shared.models.core.TerminalInfo
import com.dalverel.smartpos.shared.models.posconfig.PrintObject
import com.dalverel.smartpos.shared.models.printer.info.PrintStatus
import com.dalverel.smartpos.shared.models.printer.info.TransactionInfo
import com.dalverel.smartpos.shared.models.printer.info.TransactionStatus
import com.dalverel.smartpos.shared.models.printer.slips.TransactionSlipHelper
import com.dalverel.smartpos.shared.models.transaction.PaymentType
import com.dalverel.smartpos.shared.utilities.DeviceUtils
import com.dalverel.smartpos.shared.utilities.printerUtils.PrinterUtil
import com.dalverel.smartpos.utils.PrinterUtil.getPrintStatus
import com.lovisgod.kozenlib.ApplicationHandler
import com.lovisgod.kozenlib.core.data.dataInteractor.PrinterEvent

import kotlinx.coroutines.runBlocking

class KozenPrinterImpl(val context: Context) : DevicePrinter {

    override fun printCompanyLogo() {

    }

    val applicationHandler = ApplicationHandler()

    override fun printSlip(slip: List<PrintObject>, isReceipt: Boolean): PrintStatus = runBlocking {
        try {
            // The full name is needed because the simple name PrinterUtil refers to the shared
            // utility imported above. Printing happens only when a bitmap is produced.
            val bitmap = com.dalverel.smartpos.utils.PrinterUtil.generateBitmap(slip, isReceipt)
            val listener = PrinterListener()
            bitmap?.let {
                applicationHandler.print(context, listener,  it)
            }
            getPrintStatus(listener.errorCode)
        } catch (e: Exception) {
            getPrintStatus(2)
        }
    }

    override fun printSlipRedesign(status: TransactionStatus, info: TransactionInfo, isCustomer: Boolean, terminalInfo: TerminalInfo, reprint: Boolean): PrintStatus  = runBlocking {
        // This is set first, so the context is already in place when the slip helpers build their
        // bitmaps.
        PrinterUtil.setContext(context)
        try {
            // Card payments get a card slip. Every other payment type gets a transfer slip and
            // passes its enum name along, so a single helper covers all non-card types.
            val slip = if (info.paymentType == PaymentType.Card) TransactionSlipHelper.generateCardSlipBitmap(status, info, reprint, isCustomer, terminalInfo)
            else TransactionSlipHelper.generateTransferSlipBitmap(status, info, reprint, isCustomer, terminalInfo, info.paymentType.name)

            val listener = PrinterListener()
            slip?.let {
                applicationHandler.print(context, listener,  it)
            }
            getPrintStatus(listener.errorCode)
        } catch (e: Exception) {
            e.printStackTrace()
            println(Unit)
            getPrintStatus(2)
        }
    }




    /**
     * This prints a bitmap that is already built. Its context parameter shadows the class
     * property, so the caller picks which context is used.
     */
    override fun printSlipNew(slip: Bitmap, context: Context): PrintStatus = runBlocking {
        try {
            val listener = PrinterListener()
            applicationHandler.print(context, listener,  slip)
            getPrintStatus(listener.errorCode)
        } catch (e: Exception) {
            getPrintStatus(2)
        }
    }


    /**
     * The answer comes only from the device-model check. The printer itself is not contacted.
     */
    override fun canPrint(): PrintStatus {
        return if (DeviceUtils.deviceModelCanPrint()) {
            getPrintStatus(0)
        } else {
            getPrintStatus(2)
        }
    }

    class PrinterListener: PrinterEvent{
        /** The code of a failed print, 0 while none failed. */
        var errorCode = 0

        override fun onPrintFail(errorCode: Int) {
            println( "print fail ::::: $errorCode")
            this.errorCode = errorCode
        }

        override fun onPrintStart() {
            println("print started")
        }

        override fun onPrintSuccess(successCode: Int) {
            println( "print success ::::: $successCode")
        }

    }

}
