/*
 * Outcomes of chip processing, carried with the card data when a read finishes.
 */
package com.dalverel.smartpos.shared.models.transaction.cardpaycode

enum class EmvResult {
    ONLINE_REQUIRED, OFFLINE_APPROVED, OFFLINE_DENIED, CANCELLED
}
