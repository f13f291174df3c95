/*
 * Stand-in for the Horizon Pay device library (com.lovisgod.iswhpay), which cannot be had here.
 */
package com.lovisgod.iswhpay.ui.uiState

interface PrintingState {
    fun onSuccess(code: Int)
    fun onError(error: Int)
}
