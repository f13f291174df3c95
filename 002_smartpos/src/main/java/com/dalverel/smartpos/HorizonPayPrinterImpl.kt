/*
 * Implements the terminal's printer interface by turning receipt content into a bitmap and passing
 * it to a shared print use case. Each print method blocks the calling thread with runBlocking
 * until the use case call returns. It then maps the outcome to a print status: the error code the
 * printer reported to the job's listener, else code 0, and code 2 when an exception was thrown.
 * canPrint decides support from the device model name alone.
 */
package com.dalverel.smartpos

import android.content.Context
import android.graphics.Bitmap
import android.os.Build

import com.dalverel.smartpos.shared.interfaces.device.DevicePrinter
import com.dalverel.smartpos.shared.models.core.TerminalInfo
import com.dalverel.smartpos.shared.models.posconfig.PrintObject
import com.dalverel.smartpos.shared.models.printer.info.PrintStatus
import com.dalverel.smartpos.shared.models.printer.info.TransactionInfo
import com.dalverel.smartpos.shared.models.printer.info.TransactionStatus
import com.dalverel.smartpos.shared.models.printer.slips.TransactionSlipHelper
import com.dalverel.smartpos.shared.models.transaction.PaymentType
import com.dalverel.smartpos.utils.PrinterUtil
import com.lovisgod.iswhpay.ui.uiState.PrintingState

import kotlinx.coroutines.runBlocking

class HorizonPayPrinterImpl(val context: Context) : DevicePrinter {

    /**
     * Fetched once when the instance is built and shared by every print method below.
     */
    val applicationHandler = HPayApplicationUtil.hPayUseCases;

    override fun printSlip(slip: List<PrintObject>, isReceipt: Boolean): PrintStatus {

        return runBlocking {
            try {
                // A null bitmap skips the print call but still falls through to the code-0 status.
                val receiptBitmap = PrinterUtil.generateBitmap(slip, isReceipt)
                val listener = PrinterListener()
                if (receiptBitmap != null) {
                    applicationHandler.printBitMapUseCase.invoke(
                        receiptBitmap,
                        listener
                    )
                }
                // Reached whether or not a bitmap was printed; a printer error or an exception
                // gives an error status.
                PrinterUtil.getPrintStatus(listener.error)
            } catch (e: Exception) {
                PrinterUtil.getPrintStatus(2)
            }
        }
    }

    // Printing is supported only on these device models
    override fun canPrint(): PrintStatus {
        // Matching is by substring, so any model name containing "P10", "B1791R" or "K11" anywhere
        // gets code 0, and every other name gets code 2.
        val name = getDeviceModel()
        return  if (name.contains("P10")) {
            PrinterUtil.getPrintStatus(0)
        } else
            if (name.contains("B1791R")) {
                PrinterUtil.getPrintStatus(0)
            } else {
                if (name.contains("K11")) {
                    PrinterUtil.getPrintStatus(0)
                } else {
                    PrinterUtil.getPrintStatus(2)
                }
            }
    }

    override fun printCompanyLogo() {

    }

    fun getDeviceModel(): String {

        val name = Build.MODEL

        println("device model::::: ${name}")
        // Build.MODEL is a platform string, so the non-null assertion throws if it is ever null.
        return name!!
    }

    override fun printSlipRedesign(
        status: TransactionStatus,
        info: TransactionInfo,
        isCustomer: Boolean,
        terminalInfo: TerminalInfo,
        reprint: Boolean
    ): PrintStatus {
        return runBlocking {
            // Sets the context on the PrinterUtil from the shared utilities package, a different
            // class from the one imported above, before the slip helpers build their bitmaps.
            com.dalverel.smartpos.shared.utilities.printerUtils.PrinterUtil.setContext(this@HorizonPayPrinterImpl.context)
            try {
                // Card payments use the card layout; every other payment type uses the transfer
                // layout, which also gets the payment type's enum name, for example "Card" would
                // be passed as text if it reached that branch.
                val receiptBitmap = if (info.paymentType == PaymentType.Card) {
                    TransactionSlipHelper.generateCardSlipBitmap(
                        status,
                        info,
                        reprint,
                        isCustomer,
                        terminalInfo
                    )
                } else {
                    TransactionSlipHelper.generateTransferSlipBitmap(
                        status,
                        info,
                        reprint,
                        isCustomer,
                        terminalInfo,
                        info.paymentType.name
                    )
                }

                val listener = PrinterListener()
                if (receiptBitmap != null) {
                    applicationHandler.printBitMapUseCase.invoke(
                        receiptBitmap,
                        listener
                    )
                }
                PrinterUtil.getPrintStatus(listener.error)
            } catch (e: Exception) {
                // printStackTrace writes the trace itself and returns Unit, so println then prints
                // "kotlin.Unit".
                println(e.printStackTrace())
                PrinterUtil.getPrintStatus(2)
            }
        }
    }

    /**
     * Prints a bitmap that is already built; the context parameter is not read here.
     */
    override fun printSlipNew(slip: Bitmap, context: Context): PrintStatus {
        return runBlocking {
            try {
                val listener = PrinterListener()
                applicationHandler.printBitMapUseCase.invoke(
                    slip,
                   listener
                )
                PrinterUtil.getPrintStatus(listener.error)
            }  catch (e: Exception) {
                PrinterUtil.getPrintStatus(2)
            }
        }
    }


    /**
     * A new listener instance is created for each print call; error keeps the code the printer
     * reports, 0 while it reports none.
     */
    class PrinterListener: PrintingState {
        var error = 0

        override fun onSuccess(code: Int) {
            println("success printing")
        }

        override fun onError(error: Int) {
            println("Error while printing")
            this.error = error
        }

    }




}
