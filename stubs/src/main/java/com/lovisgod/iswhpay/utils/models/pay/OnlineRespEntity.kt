/*
 * Stand-in for the Horizon Pay device library (com.lovisgod.iswhpay), which cannot be had here.
 * The host's answer to a card sent online.
 */
package com.lovisgod.iswhpay.utils.models.pay

class OnlineRespEntity {
    var respCode = ""
    var iccData = ""
}
