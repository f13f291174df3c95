/*
 * Card schemes; getCardType gives None for an empty number and Unknown when no rule matches.
 */
package com.dalverel.smartpos.shared.models.transaction.cardpaycode

enum class CardType {
    None, VISA, MASTER, AMERICANEXPRESS, VERVE, AFRIGO, Unknown
}
