/*
 * Stand-in for the Horizon Pay device library (com.lovisgod.iswhpay), which cannot be had here.
 * Starting the library keeps the application, creates the container of use cases and hands the
 * device serial, the platform's, to the callback.
 */
package com.lovisgod.iswhpay

import android.app.Application
import android.content.Context
import android.os.Build
import com.lovisgod.iswhpay.domain.use_cases.AllUseCases

object IswHpayApplication {
    class Container(val horizonPayUseCase: AllUseCases = AllUseCases())

    var application: Application? = null
        private set
    lateinit var container: Container
        private set

    fun onCreate(context: Context, application: Application, onSerial: (String?) -> Unit) {
        this.application = application
        container = Container()
        onSerial(getDeviceSerial())
    }

    fun getDeviceSerial(): String? = Build.getSerial()
}
