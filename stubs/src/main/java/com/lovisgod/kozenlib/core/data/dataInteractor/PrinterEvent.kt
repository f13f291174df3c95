/*
 * Stand-in for the Kozen device library (com.lovisgod.kozenlib), which cannot be had here.
 */
package com.lovisgod.kozenlib.core.data.dataInteractor

interface PrinterEvent {
    fun onPrintFail(errorCode: Int)
    fun onPrintStart()
    fun onPrintSuccess(successCode: Int)
}
