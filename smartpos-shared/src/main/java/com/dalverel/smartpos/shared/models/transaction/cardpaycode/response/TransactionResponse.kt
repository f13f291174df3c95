package com.dalverel.smartpos.shared.models.transaction.cardpaycode.response

class TransactionResponse
