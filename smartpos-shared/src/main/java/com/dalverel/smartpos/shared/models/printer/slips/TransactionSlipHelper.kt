/*
 * Builds the transaction slips: rows of text drawn with the Kozen library's GenerateBitmap and
 * stacked by its CombBitmap, at the shared PrinterUtil's sizes. The date and time are written in the
 * format of the context given to PrinterUtil.setContext.
 */
package com.dalverel.smartpos.shared.models.printer.slips

import android.graphics.Bitmap
import android.text.format.DateFormat
import com.dalverel.smartpos.shared.models.core.TerminalInfo
import com.dalverel.smartpos.shared.models.posconfig.PrintConfig
import com.dalverel.smartpos.shared.models.posconfig.PrintObject
import com.dalverel.smartpos.shared.models.printer.info.TransactionInfo
import com.dalverel.smartpos.shared.models.printer.info.TransactionStatus
import com.dalverel.smartpos.shared.utilities.printerUtils.PrinterUtil
import com.lovisgod.kozenlib.core.utilities.CombBitmap
import com.lovisgod.kozenlib.core.utilities.GenerateBitmap
import java.util.Date

/**
 * Each slip is a list of PrintObject.Data rows built in the order header, body, footer, then drawn
 * by render into one bitmap.
 */
object TransactionSlipHelper {
    /**
     * TITLE is large, bold and centred, used for the merchant name and the amount; CENTERED keeps
     * the normal size.
     */
    private val TITLE = PrintConfig(isTitle = true, isBold = true, displayCenter = true)
    private val CENTERED = PrintConfig(isBold = true, displayCenter = true)

    /**
     * Takes reprint before isCustomer, the reverse of DevicePrinter.printSlipRedesign's order, so
     * callers must swap them.
     */
    fun generateCardSlipBitmap(status: TransactionStatus, info: TransactionInfo, reprint: Boolean, isCustomer: Boolean, terminalInfo: TerminalInfo): Bitmap? =
        render(cardSlipRows(status, info, reprint, isCustomer, terminalInfo))

    /**
     * The transfer slip has no card, STAN or RRN rows; only the PAYMENT row sits between header
     * and footer.
     */
    fun generateTransferSlipBitmap(status: TransactionStatus, info: TransactionInfo, reprint: Boolean, isCustomer: Boolean, terminalInfo: TerminalInfo, paymentType: String): Bitmap? =
        render(header(info, reprint, isCustomer, terminalInfo) + PrintObject.Data("PAYMENT: $paymentType") + footer(status, info))

    /** The card slip's rows: the card number shows only its first 6 and last 4 digits. */
    fun cardSlipRows(status: TransactionStatus, info: TransactionInfo, reprint: Boolean, isCustomer: Boolean, terminalInfo: TerminalInfo): List<PrintObject.Data> {
        val pan = info.cardPan
        // A 16-digit 5399831234567890 gives 539983******7890. A PAN of 10 characters or fewer
        // prints whole, which also keeps the repeat count from going negative.
        val masked = if (pan.length <= 10) pan else pan.take(6) + "*".repeat(pan.length - 10) + pan.takeLast(4)
        return header(info, reprint, isCustomer, terminalInfo) +
            listOf(PrintObject.Data("CARD: $masked"), PrintObject.Data("STAN: ${info.stan}"), PrintObject.Data("RRN: ${info.rrn}")) +
            footer(status, info)
    }

    private fun header(info: TransactionInfo, reprint: Boolean, isCustomer: Boolean, terminalInfo: TerminalInfo): List<PrintObject.Data> {
        // Both slips pass through here, so either one throws IllegalStateException with this
        // message if setContext was not called first.
        val context = checkNotNull(PrinterUtil.slipContext) { "PrinterUtil.setContext was not called" }
        val date = Date(info.dateTime)
        // listOfNotNull drops only the null REPRINT entry, so the header has 6 rows on a reprint
        // and 5 otherwise; empty merchant fields still produce rows.
        return listOfNotNull(
            PrintObject.Data(terminalInfo.merchantName, TITLE),
            PrintObject.Data(terminalInfo.merchantAddress, CENTERED),
            PrintObject.Data("TERMINAL: ${terminalInfo.terminalId}"),
            PrintObject.Data("${DateFormat.getDateFormat(context).format(date)} ${DateFormat.getTimeFormat(context).format(date)}"),
            PrintObject.Data(if (isCustomer) "CUSTOMER COPY" else "MERCHANT COPY", CENTERED),
            if (reprint) PrintObject.Data("REPRINT", CENTERED) else null
        )
    }

    private fun footer(status: TransactionStatus, info: TransactionInfo) = listOf(
        PrintObject.Data("AMOUNT: %d.%02d".format(info.amount / 100, info.amount % 100), TITLE),
        PrintObject.Data(status.responseMessage, CENTERED),
        PrintObject.Data("RESPONSE CODE: ${status.responseCode}")
    )

    private fun render(rows: List<PrintObject.Data>): Bitmap? {
        val combBitmap = CombBitmap()
        for (row in rows) {
            // Rows become bitmaps in order: size comes from isTitle, alignment from displayCenter
            // and boldness from isBold.
            val size = if (row.config.isTitle) PrinterUtil.LARGE_FONT else PrinterUtil.NORMAL_FONT
            val align = if (row.config.displayCenter) GenerateBitmap.AlignEnum.CENTER else GenerateBitmap.AlignEnum.LEFT
            combBitmap.addBitmap(GenerateBitmap.str2Bitmap(row.value, size, align, row.config.isBold, false))
        }
        // A gap is added after the last row, below the footer.
        combBitmap.addBitmap(GenerateBitmap.generateGap(40))
        return combBitmap.combBitmap
    }
}
