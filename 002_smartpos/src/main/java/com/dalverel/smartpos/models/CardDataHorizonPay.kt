/*
 * Holds card details from an EMV read, filled by create from its ICC data. Only fields marked
 * @field:Element go into the CardData XML element, so pan, cardExpiry and srcKozen are never
 * serialized.
 */
package com.dalverel.smartpos.models

import com.lovisgod.iswhpay.utils.models.iccData.RequestIccData
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "CardData", strict = false)
class CardDataHorizonPay {

    var pan: String = ""

    @field:Element(name = "wasFallback", required = false)
    var wasFallback: Boolean = false


    var cardExpiry: String = ""
    var srcKozen: String = ""

    @field:Element(name = "cardSequenceNumber", required = false)
    var cardSequenceNumber : String = ""

    @field:Element(name = "emvData", required = false)
    var emvData: RequestIccData? = null

    @field:Element(name = "track2", required = false)
    var track2 : String? = null

    companion object {
      fun create(
          iccDataInfo: RequestIccData
      ): CardDataHorizonPay {
          val cardData = CardDataHorizonPay()

          println("track2 data => ${iccDataInfo.TRACK_2_DATA.length} characters")
          // Track 2 is cut at the first F and then split at D. For "1234567890123456D2512201F"
          // this gives pan "1234567890123456", expiry "2512" and srcKozen "201". Input with no D,
          // or with fewer than seven characters after it, throws.
          val data = iccDataInfo.TRACK_2_DATA.split("F")[0]
          val pan = data.split("D")[0]
          val cardExpiry = data.split("D")[1].substring(0, 4)
          val srcKozen = data.split("D")[1].substring(4, 7)

          cardData.apply {
              this.cardExpiry = cardExpiry
              this.srcKozen = srcKozen
              this.cardSequenceNumber = "0${iccDataInfo.APP_PAN_SEQUENCE_NUMBER}"
              this.emvData = iccDataInfo
              this.track2 = iccDataInfo.TRACK_2_DATA
              this.pan = pan
          }

          return cardData
      }
  }

}
