/*
 * Process-wide card and device state that the terminal parts share.
 */
package com.dalverel.smartpos.shared

object Constants {
    /** Whether the card in the current read was inserted (true) or tapped (false). */
    var IS_CONTACT: Boolean = false
    var DEVICE_SERIAL_NUMBER: String = ""
}
