/*
 * Stand-in for the Kozen device library (com.lovisgod.kozenlib), which cannot be had here.
 * The data of a card read: its track 2 and ICC fields.
 */
package com.lovisgod.kozenlib.core.data.utilsData

class RequestIccData {
    var TRACK_2_DATA = ""
    var TRANSACTION_AMOUNT = ""
    var ANOTHER_AMOUNT = ""
    var APPLICATION_INTERCHANGE_PROFILE = ""
    var APPLICATION_TRANSACTION_COUNTER = ""
    var AUTHORIZATION_REQUEST = ""
    var CRYPTOGRAM_INFO_DATA = ""
    var CARD_HOLDER_VERIFICATION_RESULT = ""
    var ISSUER_APP_DATA = ""
    var TRANSACTION_CURRENCY_CODE = ""
    var TERMINAL_VERIFICATION_RESULT = ""
    var TERMINAL_COUNTRY_CODE = ""
    var TERMINAL_TYPE = ""
    var TERMINAL_CAPABILITIES = ""
    var TRANSACTION_DATE = ""
    var TRANSACTION_TYPE = ""
    var UNPREDICTABLE_NUMBER = ""
    var DEDICATED_FILE_NAME = ""
    var iccAsString = ""
    var INTERFACE_DEVICE_SERIAL_NUMBER = ""
    var APP_VERSION_NUMBER = ""
    var APP_PAN_SEQUENCE_NUMBER = ""
    var CARD_HOLDER_NAME = ""
}
