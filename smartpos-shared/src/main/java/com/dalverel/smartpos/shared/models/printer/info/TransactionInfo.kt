package com.dalverel.smartpos.shared.models.printer.info

import com.dalverel.smartpos.shared.models.transaction.PaymentType

/** What a transaction slip prints of a payment; amount in minor units, dateTime in epoch milliseconds. */
data class TransactionInfo(
    val paymentType: PaymentType,
    val amount: Long,
    val cardPan: String = "",
    val stan: String = "",
    val rrn: String = "",
    val dateTime: Long = System.currentTimeMillis()
)

data class TransactionStatus(val responseCode: String, val responseMessage: String)
