package com.dalverel.smartpos.shared.models.transaction.cardpaycode.response

/** The host's answer to an online transaction; responseCode "00" approves it. */
class TransactionResponse(val responseCode: String)
