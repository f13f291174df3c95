/*
 * Drives KozenDeviceImpl's printer and the PrinterUtil helpers under Robolectric's native
 * graphics, so bitmaps hold real pixels that can be compared. Printed bitmaps are read back from
 * ApplicationHandler.printed, and printerError sets the code a print returns. clearPrinter resets
 * both before each test so that one test's output or error does not reach the next. The slip tests
 * compare against TransactionSlipHelper's own render of the same inputs.
 */
package com.dalverel.smartpos

import android.graphics.Bitmap
import android.graphics.Color
import com.dalverel.smartpos.shared.models.core.TerminalInfo
import com.dalverel.smartpos.shared.models.posconfig.PrintConfig
import com.dalverel.smartpos.shared.models.posconfig.PrintObject
import com.dalverel.smartpos.shared.models.printer.info.PrintStatus
import com.dalverel.smartpos.shared.models.printer.info.TransactionInfo
import com.dalverel.smartpos.shared.models.printer.info.TransactionStatus
import com.dalverel.smartpos.shared.models.printer.slips.TransactionSlipHelper
import com.dalverel.smartpos.shared.models.transaction.PaymentType
import com.dalverel.smartpos.utils.PrinterUtil
import com.lovisgod.kozenlib.ApplicationHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class KozenPrinterTest {
    private val app = RuntimeEnvironment.getApplication()
    private val device = KozenDeviceImpl.create(app)
    private val terminal = TerminalInfo(terminalId = "2ISW0001", merchantName = "SHOP", merchantAddress = "LAGOS")
    private val status = TransactionStatus("00", "APPROVED")
    /**
     * The amount is in minor units, so 150075 prints as 1500.75.
     */
    private val card = TransactionInfo(PaymentType.Card, 150075, "5399831234567890", "000123", "112233445566", 1_700_000_000_000)

    @Before
    fun clearPrinter() {
        ApplicationHandler.printed.clear()
        ApplicationHandler.printerError = 0
    }

    @Test
    fun printsAReceiptUnderTheLogo() {
        device.setCompanyLogo(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) })
        val result = device.printer.printSlip(listOf(PrintObject.Data("TOTAL", PrintConfig(displayCenter = true)), PrintObject.Line), true)
        assertEquals(PrintStatus.Ok(0, "Success"), result)
        val printed = ApplicationHandler.printed.single()
        // the 48 px logo sits centred in a 400 px row: 176 px of padding before it
        assertEquals(Color.WHITE, printed.getPixel(170, 24))
        assertEquals(Color.BLUE, printed.getPixel(200, 24))
        // The slip must be taller than 48 + 4 * 18 + 40 = 160 px.
        assertTrue(printed.height > 48 + 4 * 18 + 40)
    }

    @Test
    fun receiptWithoutALogoFails() {
        // set(null, …) works only on a static field, so this clears the logo for every
        // KozenDeviceImpl, not just device; with no logo, printSlip is expected to return Error(2,
        // Out of paper) and print nothing.
        KozenDeviceImpl::class.java.getDeclaredField("companyLogo").apply { isAccessible = true }.set(null, null)
        assertEquals(PrintStatus.Error(2, "Out of paper"), device.printer.printSlip(listOf(PrintObject.Line), true))
        assertTrue(ApplicationHandler.printed.isEmpty())
    }

    @Test
    fun printsACardSlip() {
        // printSlipRedesign takes isCustomer before terminalInfo and reprint last, while
        // generateCardSlipBitmap takes reprint and then isCustomer. Both calls here mean a
        // customer copy with no reprint, so the two bitmaps must match with sameAs.
        assertEquals(PrintStatus.Ok(0, "Success"), device.printer.printSlipRedesign(status, card, true, terminal, false))
        val expected = TransactionSlipHelper.generateCardSlipBitmap(status, card, false, true, terminal)!!
        assertTrue(ApplicationHandler.printed.single().sameAs(expected))
    }

    @Test
    fun printsAReadyBitmap() {
        val slip = Bitmap.createBitmap(384, 10, Bitmap.Config.ARGB_8888)
        assertEquals(PrintStatus.Ok(0, "Success"), device.printer.printSlipNew(slip, app))
        // assertSame: the ready bitmap is expected to reach the printer as the same instance, not
        // redrawn.
        assertSame(slip, ApplicationHandler.printed.single())
    }

    @Test
    fun reportsAPrinterError() {
        // A nonzero printerError is expected to come back as Error with the name getPrintStatus
        // gives for code 2.
        ApplicationHandler.printerError = 2
        assertEquals(PrintStatus.Error(2, "Out of paper"), device.printer.printSlipNew(Bitmap.createBitmap(384, 10, Bitmap.Config.ARGB_8888), app))
    }

    @Test
    fun printsOnlyOnPrinterModels() {
        // canPrint is expected to depend on Build.MODEL: Ok for the first model string and
        // Error(2, Out of paper) for the other.
        ShadowBuild.setModel("K11 Pro")
        assertEquals(PrintStatus.Ok(0, "Success"), device.printer.canPrint())
        ShadowBuild.setModel("Pixel 8")
        assertEquals(PrintStatus.Error(2, "Out of paper"), device.printer.canPrint())
    }

    @Test
    fun scalesLogosDownToTheThreshold() {
        fun scaled(w: Int, h: Int, threshold: Int = 150) =
            PrinterUtil.getScaledDownBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), threshold).let { it.width to it.height }
        // The longer side goes to the threshold and the other side keeps the ratio: 600 x 200 at
        // 150 gives 150 x 50, and 200 x 600 at 300 gives 100 x 300. A bitmap already under the
        // threshold comes back as the same instance.
        assertEquals(150 to 50, scaled(600, 200))
        assertEquals(100 to 300, scaled(200, 600, 300))
        assertEquals(150 to 150, scaled(400, 400))
        val small = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888)
        assertSame(small, PrinterUtil.getScaledDownBitmap(small))
    }

    @Test
    fun centresTextAndNamesPrinterCodes() {
        // center pads (32 - 4) / 2 = 14 spaces on each side, and text longer than the width comes
        // back unchanged. getPrintStatus keeps the code and names it, or gives Unknown error for a
        // code it does not know.
        assertEquals(" ".repeat(14) + "ABCD" + " ".repeat(14), PrinterUtil.StringUtils.center("ABCD", 32))
        assertEquals("ABCDE", PrinterUtil.StringUtils.center("ABCDE", 4))
        assertEquals(PrintStatus.Error(-16, "Printing is unfinished"), PrinterUtil.getPrintStatus(-16))
        assertEquals(PrintStatus.Error(7, "Unknown error"), PrinterUtil.getPrintStatus(7))
    }

    @Test
    fun cardSlipMasksTheCardAndShowsTheAmount() {
        // This is the shared PrinterUtil, not the utils one imported above;
        // TransactionSlipHelper's header throws IllegalStateException unless its context is set.
        com.dalverel.smartpos.shared.utilities.printerUtils.PrinterUtil.setContext(app)
        val rows = TransactionSlipHelper.cardSlipRows(status, card, true, false, terminal).map { it.value }
        // The 16-digit PAN keeps its first 6 and last 4 digits. Reprint true adds the REPRINT row,
        // and isCustomer false gives MERCHANT COPY.
        assertTrue(rows.containsAll(listOf("CARD: 539983******7890", "AMOUNT: 1500.75", "MERCHANT COPY", "REPRINT", "STAN: 000123")))
    }
}
