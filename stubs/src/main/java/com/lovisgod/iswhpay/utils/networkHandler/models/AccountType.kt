/*
 * Stand-in for the Horizon Pay device library (com.lovisgod.iswhpay), which cannot be had here.
 */
package com.lovisgod.iswhpay.utils.networkHandler.models

enum class AccountType {
    Default
}
