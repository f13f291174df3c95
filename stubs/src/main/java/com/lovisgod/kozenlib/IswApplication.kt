/*
 * Stand-in for the Kozen device library (com.lovisgod.kozenlib), which cannot be had here.
 * Starting the library only keeps the application.
 */
package com.lovisgod.kozenlib

import android.app.Application

object IswApplication {
    var application: Application? = null
        private set

    fun onCreate(application: Application) {
        this.application = application
    }
}
