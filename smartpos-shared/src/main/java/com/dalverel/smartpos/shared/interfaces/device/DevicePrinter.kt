/*
 * Declares the printer contract: printSlip draws PrintObject rows, printSlipRedesign renders a
 * transaction slip, printSlipNew prints a ready bitmap, and canPrint reports readiness, each as a
 * PrintStatus.
 */
package com.dalverel.smartpos.shared.interfaces.device

import android.content.Context
import android.graphics.Bitmap
import com.dalverel.smartpos.shared.models.core.TerminalInfo
import com.dalverel.smartpos.shared.models.posconfig.PrintObject
import com.dalverel.smartpos.shared.models.printer.info.PrintStatus
import com.dalverel.smartpos.shared.models.printer.info.TransactionInfo
import com.dalverel.smartpos.shared.models.printer.info.TransactionStatus

interface DevicePrinter {
    fun printCompanyLogo()
    fun printSlip(slip: List<PrintObject>, isReceipt: Boolean): PrintStatus
    fun printSlipRedesign(status: TransactionStatus, info: TransactionInfo, isCustomer: Boolean, terminalInfo: TerminalInfo, reprint: Boolean): PrintStatus
    fun printSlipNew(slip: Bitmap, context: Context): PrintStatus
    fun canPrint(): PrintStatus
}
