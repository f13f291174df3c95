/*
 * Holds the chip fields of one card read as mutable strings, each empty until set, and travels
 * inside EmvData. It is a plain class, not a data class, so two instances compare by identity.
 */
package com.dalverel.smartpos.shared.models.transaction.cardpaycode.request

/** The ICC (chip) fields of a card read. */
class IccData(
    var TRANSACTION_AMOUNT: String = "",
    var ANOTHER_AMOUNT: String = "",
    var APPLICATION_INTERCHANGE_PROFILE: String = "",
    var APPLICATION_TRANSACTION_COUNTER: String = "",
    var AUTHORIZATION_REQUEST: String = "",
    var CRYPTOGRAM_INFO_DATA: String = "",
    var CARD_HOLDER_VERIFICATION_RESULT: String = "",
    var ISSUER_APP_DATA: String = "",
    var TRANSACTION_CURRENCY_CODE: String = "",
    var TERMINAL_VERIFICATION_RESULT: String = "",
    var TERMINAL_COUNTRY_CODE: String = "",
    var TERMINAL_TYPE: String = "",
    var TERMINAL_CAPABILITIES: String = "",
    var TRANSACTION_DATE: String = "",
    var TRANSACTION_TYPE: String = "",
    var UNPREDICTABLE_NUMBER: String = "",
    var DEDICATED_FILE_NAME: String = ""
) {
    /**
     * These five fields are not constructor parameters; they start empty and can only be assigned
     * after construction.
     */
    var iccAsString: String = ""
    var INTERFACE_DEVICE_SERIAL_NUMBER: String = ""
    var APP_VERSION_NUMBER: String = ""
    var APP_PAN_SEQUENCE_NUMBER: String = ""
    var CARD_HOLDER_NAME: String = ""
}
