package com.dalverel.smartpos.shared.models.transaction.cardpaycode.response

/** The host's answer to an online transaction. */
class TransactionResponse(val responseCode: String) {
    /** Response code "00" approves the transaction; every other code declines it. */
    val isApproved: Boolean get() = responseCode == "00"
}
