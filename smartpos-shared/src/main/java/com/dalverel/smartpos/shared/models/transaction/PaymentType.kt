/*
 * The two ways a transaction can be paid: by card or by transfer.
 */
package com.dalverel.smartpos.shared.models.transaction

enum class PaymentType {
    Card, Transfer
}
