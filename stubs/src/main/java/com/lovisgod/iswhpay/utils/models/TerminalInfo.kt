/*
 * Stand-in for the Horizon Pay device library (com.lovisgod.iswhpay), which cannot be had here.
 * The terminal configuration; the four optional settings are ones this project leaves unset.
 */
package com.lovisgod.iswhpay.utils.models

data class TerminalInfo(
    val terminalId: String,
    val merchantId: String,
    val appId: String,
    val merchantName: String,
    val physicalAddress: String,
    val merchantLocation: String,
    val option1: String?,
    val option2: String?,
    val option3: String?,
    val tmsRouteType: String,
    val option4: String?,
    val merchantCode: String,
    val merchantAlias: String,
    val affiliateId: String,
    val terminalCategoryCode: String,
    val countryCode: String,
    val currencyCode: String,
    val exponent: String,
    val terminalType: String,
    val capabilities: String,
    val sdkVersionNumber: String,
    val posEntryModeId: String
)
