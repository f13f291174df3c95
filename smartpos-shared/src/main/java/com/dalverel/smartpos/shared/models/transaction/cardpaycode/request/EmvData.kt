package com.dalverel.smartpos.shared.models.transaction.cardpaycode.request

/** What a card read gives for the online request. */
data class EmvData(
    val expDate: String = "",
    val pinBlock: String = "",
    val cardPAN: String = "",
    val pan: String = "",
    val track2Data: String = "",
    val psn: String = "",
    val aid: String = "",
    val iccData: IccData = IccData(),
    val ksn: String = "",
    val pinKey: String = "",
    val cid: String = "",
    val fallBack: String = "",
    val iad: String = "",
    val pinEntryMode: String = "",
    val processingCode: String = "",
    val serialNumber: String = "",
    val tvr: String = "",
    val amount: String = "",
    val stan: String = ""
)
