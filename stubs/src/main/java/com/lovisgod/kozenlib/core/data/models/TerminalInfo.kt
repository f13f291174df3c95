/*
 * Stand-in for the Kozen device library (com.lovisgod.kozenlib), which cannot be had here.
 */
package com.lovisgod.kozenlib.core.data.models

data class TerminalInfo(
    val terminalId: String,
    val merchantId: String,
    val app_Id: String,
    val merchantName: String,
    val physicalAddress: String,
    val merchantLocation: String,
    val tmsRouteType: String,
    val merchantCode: String,
    val merchantAlias: String,
    val affiliateId: String,
    val mas_terminalCategoryCode: String,
    val country_code: String,
    val currency_code: String,
    val exponent: String,
    val terminalType: String,
    val capabilities: String,
    val sdkVersionNumber: String,
    val posEntryModeId: String,
    val cms: String
)
