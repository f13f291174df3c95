/*
 * The result of a print: Ok or Error, each with a code and message.
 */
package com.dalverel.smartpos.shared.models.printer.info

sealed class PrintStatus {
    data class Ok(val code: Int, val message: String) : PrintStatus()
    data class Error(val code: Int, val message: String) : PrintStatus()
}
