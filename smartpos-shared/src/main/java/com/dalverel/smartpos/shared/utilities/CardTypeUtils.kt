/*
 * Tells a card's scheme from its number by testing leading-digit ranges in a fixed order.
 */
package com.dalverel.smartpos.shared.utilities

import com.dalverel.smartpos.shared.models.transaction.cardpaycode.CardType

object CardTypeUtils {
    /** The card scheme, told by the leading digits of the card number. */
    fun getCardType(cardNo: String): CardType {
        if (cardNo.isEmpty()) return CardType.None
        // A number shorter than the prefix is read in full; a non-numeric prefix gives -1, which
        // matches no range.
        fun prefix(digits: Int) = cardNo.take(digits).toIntOrNull() ?: -1
        val six = prefix(6)
        return when {
            six in 506099..506198 || six in 507865..507964 || six in 650002..650027 -> CardType.VERVE
            cardNo.startsWith("4") -> CardType.VISA
            // Example: for 2720991234567890, prefix(2) is 27 and fails, but prefix(4) is 2720 and
            // falls in range, so the result is MASTER. A number starting 2721 falls through to
            // Unknown.
            prefix(2) in 51..55 || prefix(4) in 2221..2720 -> CardType.MASTER
            prefix(2) == 34 || prefix(2) == 37 -> CardType.AMERICANEXPRESS
            else -> CardType.Unknown
        }
    }
}
