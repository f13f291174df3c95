/*
 * Keeps app-wide mutable EMV and ICC request objects and two fixed key slot indexes. It also has
 * an extension that turns the app's TerminalInfo into the kozen library's TerminalInfo, filling
 * the fields the app does not carry with fixed values.
 */
package com.dalverel.smartpos.utils

import com.dalverel.smartpos.shared.models.core.TerminalInfo
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.request.EmvData
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.request.IccData
import com.lovisgod.kozenlib.core.data.models.TerminalInfo as KozenTerminalInfo
import com.lovisgod.kozenlib.core.data.utilsData.Constants as KozenConstants

object Constants {

    var iccData: IccData = IccData()
    /**
     * Built once with the IccData instance that iccData holds at initialisation. Assigning a new
     * IccData to iccData later leaves emvData pointing at the old one, so code that replaces one
     * must also reassign the other.
     */
    var emvData: EmvData = EmvData(
        cid = "",
        fallBack = "",
        iad = "",
        pinEntryMode = "",
        processingCode = "",
        serialNumber = "",
        tvr = "",
        iccData = iccData,
        amount = "",
        stan = ""
    )
    const val PINKEY_INDEX = 2
    const val DUKPTKEY_INDEX = 1

    // maps the smartpos terminal info onto the kozen library's terminal info
    fun TerminalInfo.toKozenTerminalInfo(): KozenTerminalInfo = KozenTerminalInfo(
        terminalId = this.terminalId, merchantId = this.merchantId,
        app_Id = this.merchantId, merchantName = this.merchantName,
        physicalAddress = this.merchantAddress, merchantLocation = this.merchantAddress,
        tmsRouteType = this.tmsRouteType.toString(),
        merchantCode = this.merchantCode, merchantAlias = this.merchantAlias, affiliateId = "",
        mas_terminalCategoryCode = "8099", country_code = "0566", currency_code = "0566",
        exponent = "02", terminalType = "22", capabilities = this.capabilities.toString(),
        sdkVersionNumber = "F000F0F001", posEntryModeId = "05", cms = KozenConstants.getCMS(false))
}
