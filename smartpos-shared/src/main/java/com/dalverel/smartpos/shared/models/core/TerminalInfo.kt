/*
 * Terminal and merchant details with every field defaulted, so callers set only what they need, as
 * the tests do with terminalId.
 */
package com.dalverel.smartpos.shared.models.core

data class TerminalInfo(
    val terminalId: String = "",
    val merchantId: String = "",
    val merchantName: String = "",
    val merchantAddress: String = "",
    val merchantCode: String = "",
    val merchantAlias: String = "",
    val tmsRouteType: String = "",
    val capabilities: String = "",
    val isKimono: Boolean = false
)
