/*
 * Drives HorizonPayDeviceImpl's printer and the utils PrinterUtil under Robolectric's native
 * graphics, reading printed bitmaps and the error code from hPayUseCases.printBitMapUseCase. The
 * logo, transfer-slip and ready-bitmap tests compare pixels or instances of what reached printed.
 * The rest check canPrint, logo scaling, text centring and code names.
 */
package com.dalverel.smartpos

import android.graphics.Bitmap
import android.graphics.Color
import com.dalverel.smartpos.shared.models.core.TerminalInfo
import com.dalverel.smartpos.shared.models.posconfig.PrintObject
import com.dalverel.smartpos.shared.models.printer.info.PrintStatus
import com.dalverel.smartpos.shared.models.printer.info.TransactionInfo
import com.dalverel.smartpos.shared.models.printer.info.TransactionStatus
import com.dalverel.smartpos.shared.models.printer.slips.TransactionSlipHelper
import com.dalverel.smartpos.shared.models.transaction.PaymentType
import com.dalverel.smartpos.utils.PrinterUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HorizonPayPrinterTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Property initializers run in order, so the library is started and device created before
     * printed reads hPayUseCases.
     */
    private val device = HPayApplicationUtil.createHPayApplication(app, app) {}.let { HorizonPayDeviceImpl.create(app) }
    private val printed = HPayApplicationUtil.hPayUseCases.printBitMapUseCase.printed

    @Test
    fun printsAReceiptUnderTheLogo() {
        device.setCompanyLogo(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })
        assertEquals(PrintStatus.Ok(0, "Success"), device.printer.printSlip(listOf(PrintObject.Data("TOTAL")), true))
        // the logo is scaled to 300 x 150 and centred in a 400 px row: 50 px of padding before it
        assertEquals(Color.WHITE, printed.single().getPixel(45, 75))
        assertEquals(Color.RED, printed.single().getPixel(345, 75))
        assertEquals(Color.WHITE, printed.single().getPixel(355, 75))
    }

    @Test
    fun receiptWithoutALogoFails() {
        // A static field, cleared by set(null, …); with no logo, printSlip is expected to fail
        // with Error(2, Out of paper) and print nothing.
        HorizonPayDeviceImpl::class.java.getDeclaredField("companyLogo").apply { isAccessible = true }.set(null, null)
        assertEquals(PrintStatus.Error(2, "Out of paper"), device.printer.printSlip(listOf(PrintObject.Line), true))
        assertTrue(printed.isEmpty())
    }

    @Test
    fun printsATransferSlip() {
        val status = TransactionStatus("00", "APPROVED")
        val info = TransactionInfo(PaymentType.Transfer, 250000, dateTime = 1_700_000_000_000)
        val terminal = TerminalInfo(terminalId = "2ISW0002", merchantName = "SHOP")
        // Both calls mean merchant copy and reprint, each in its own method's parameter order, and
        // the expected bitmap is rendered with payment type Transfer.
        assertEquals(PrintStatus.Ok(0, "Success"), device.printer.printSlipRedesign(status, info, false, terminal, true))
        val expected = TransactionSlipHelper.generateTransferSlipBitmap(status, info, true, false, terminal, "Transfer")!!
        assertTrue(printed.single().sameAs(expected))
    }

    @Test
    fun printsAReadyBitmap() {
        val slip = Bitmap.createBitmap(384, 10, Bitmap.Config.ARGB_8888)
        assertEquals(PrintStatus.Ok(0, "Success"), device.printer.printSlipNew(slip, app))
        assertSame(slip, printed.single())
    }

    @Test
    fun reportsAPrinterError() {
        // error = 2 is expected to fail the print with the name getPrintStatus gives for 2, and to
        // add nothing to printed.
        HPayApplicationUtil.hPayUseCases.printBitMapUseCase.error = 2
        assertEquals(PrintStatus.Error(2, "Out of paper"), device.printer.printSlipNew(Bitmap.createBitmap(384, 10, Bitmap.Config.ARGB_8888), app))
        assertTrue(printed.isEmpty())
    }

    @Test
    fun printsOnlyOnPrinterModels() {
        ShadowBuild.setModel("B1791R")
        assertEquals(PrintStatus.Ok(0, "Success"), device.printer.canPrint())
        ShadowBuild.setModel("Pixel 8")
        assertEquals(PrintStatus.Error(2, "Out of paper"), device.printer.canPrint())
    }

    @Test
    fun scalesLogosDownToTheThreshold() {
        fun scaled(w: Int, h: Int) = PrinterUtil.getScaledDownBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)).let { it.width to it.height }
        // The default threshold here is 150: 600 x 400 gives 150 x 100 and 200 x 400 gives 75 x
        // 150. A 150 x 150 bitmap, already at the threshold, comes back as the same instance.
        assertEquals(150 to 100, scaled(600, 400))
        assertEquals(75 to 150, scaled(200, 400))
        assertEquals(150 to 150, scaled(300, 300))
        val small = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)
        assertSame(small, PrinterUtil.getScaledDownBitmap(small))
    }

    @Test
    fun centresTextAndNamesPrinterCodes() {
        // center splits the 6 - 2 = 4 spaces two and two and appends a newline when asked; null
        // text gives null.
        assertEquals("  AB  \n", PrinterUtil.StringUtils.center("AB", 6, newLine = true))
        assertEquals(null, PrinterUtil.StringUtils.center(null, 6))
        assertEquals(PrintStatus.Error(8, "Printer over heats"), PrinterUtil.getPrintStatus(8))
        assertEquals(PrintStatus.Error(-1, "Unknown error"), PrinterUtil.getPrintStatus(-1))
    }
}
