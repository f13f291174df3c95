/*
 * Keeps process-wide mutable card state and key slot indexes, and converts the shared core
 * TerminalInfo model into the utils.models TerminalInfo type.
 */
package com.dalverel.smartpos.utils

import com.dalverel.smartpos.shared.models.transaction.cardpaycode.request.EmvData
import com.dalverel.smartpos.shared.models.transaction.cardpaycode.request.IccData
import com.lovisgod.iswhpay.utils.models.TerminalInfo

object Constants {
    var cardDetected = false
    var iccData: IccData = IccData()

    var emvData = EmvData(
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        iccData,
        "",
        ""
    )
    const val PINKEY_INDEX = 0x02
    const val DUKPTKEY_INDEX = 0x01

    /**
     * Maps fields by position. merchantId fills two slots in a row, and so does merchantAddress.
     * tmsRouteType and capabilities are passed as their toString forms. Every other slot takes a
     * fixed literal or null, whatever the source object holds.
     */
    fun com.dalverel.smartpos.shared.models.core.TerminalInfo.toK11TerminalInfo(): TerminalInfo {
        return TerminalInfo(
            this.terminalId,
            this.merchantId,
            this.merchantId,
            this.merchantName,
            this.merchantAddress,
            this.merchantAddress,
            null,
            null,
            null,
            this.tmsRouteType.toString(),
            null,
            this.merchantCode,
            this.merchantAlias,
            "",
            "8099",
            "0566",
            "0566",
            "02",
            "22",
            this.capabilities.toString(),
            "F000F0F001",
            "05"
        )


    }

}
