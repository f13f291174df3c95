/*
 * Stand-in for the Kozen device library (com.lovisgod.kozenlib), which cannot be had here.
 */
package com.lovisgod.kozenlib.core.data.models

enum class EmvCardType {
    DEFAULT, VISA, MASTERCARD, AMERICAN_EXPRESS, VERVE, AFRIGO
}
