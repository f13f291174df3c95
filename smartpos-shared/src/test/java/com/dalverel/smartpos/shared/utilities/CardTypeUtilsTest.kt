/*
 * Checks getCardType against a table of card numbers and their expected schemes, including range
 * edges and numbers just outside them.
 */
package com.dalverel.smartpos.shared.utilities

import com.dalverel.smartpos.shared.models.transaction.cardpaycode.CardType
import org.junit.Assert.assertEquals
import org.junit.Test

class CardTypeUtilsTest {
    @Test
    fun tellsTheSchemeByLeadingDigits() {
        val expected = mapOf(
            "" to CardType.None,
            "4187451234567890" to CardType.VISA,
            "5199831234567890" to CardType.MASTER,
            "5599831234567890" to CardType.MASTER,
            "2221001234567890" to CardType.MASTER,
            "2720991234567890" to CardType.MASTER,
            "2721001234567890" to CardType.Unknown,
            "341234567890123" to CardType.AMERICANEXPRESS,
            "371234567890123" to CardType.AMERICANEXPRESS,
            "5060991234567890123" to CardType.VERVE,
            "5061981234567890123" to CardType.VERVE,
            "5061991234567890123" to CardType.Unknown,
            "5078651234567890" to CardType.VERVE,
            "6500271234567890" to CardType.VERVE,
            "6500281234567890" to CardType.Unknown
        )
        // Mapping every key through getCardType and comparing the whole maps puts every mismatched
        // number in one failure message, instead of stopping at the first.
        assertEquals(expected, expected.mapValues { CardTypeUtils.getCardType(it.key) })
    }
}
