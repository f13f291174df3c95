/*
 * Holds card details from a Kozen EMV read, filled by create from its ICC data as
 * CardDataHorizonPay is for Horizon Pay; track2 keeps the PAN beside the raw track 2.
 */
package com.dalverel.smartpos.models

import com.lovisgod.kozenlib.core.data.utilsData.RequestIccData

class CardDataKozen {
    class Track2(val pan: String, val track2: String)

    var cardExpiry: String = ""
    var srcKozen: String = ""
    var cardSequenceNumber: String = ""
    var track2: Track2? = null

    companion object {
        /**
         * Track 2 is cut at the first F and then split at D: the PAN before it, the expiry and the
         * service code (srcKozen) in the 4 and 3 characters after it. Input with no D throws.
         */
        fun create(iccDataInfo: RequestIccData): CardDataKozen {
            val (pan, rest) = iccDataInfo.TRACK_2_DATA.split("F")[0].split("D")
            return CardDataKozen().apply {
                cardExpiry = rest.substring(0, 4)
                srcKozen = rest.substring(4, 7)
                cardSequenceNumber = "0${iccDataInfo.APP_PAN_SEQUENCE_NUMBER}"
                track2 = Track2(pan, iccDataInfo.TRACK_2_DATA)
            }
        }
    }
}
