/*
 * Wraps IswHpayApplication: it starts the library with a callback that forwards only non-null
 * serials, exposes its use-case container and reads the device serial.
 */
package com.dalverel.smartpos

import android.app.Application
import android.content.Context
import android.os.Build
import com.lovisgod.iswhpay.IswHpayApplication
import com.lovisgod.iswhpay.domain.use_cases.AllUseCases

object HPayApplicationUtil {

    fun createHPayApplication(
        context: Context,
        application: Application,
        serialNo: (String) -> Unit
    ) {
        IswHpayApplication.onCreate(context, application) {
            it?.let { serialNo(it) }
        }
    }

    val hPayUseCases: AllUseCases get() = IswHpayApplication.container.horizonPayUseCase

    fun getSerialNumber() : String {
        // Falls back to Build.SERIAL when the library returns null.
        return IswHpayApplication.getDeviceSerial() ?: Build.SERIAL
    }

}
