/*
 * Forwards the Application to the Kozen library's startup hook, IswApplication.onCreate.
 */
package com.dalverel.smartpos

import android.app.Application

import com.lovisgod.kozenlib.IswApplication

class KozenModuleHelper {
    fun createModule(application : Application ){

       IswApplication.onCreate(application)

    }
}
