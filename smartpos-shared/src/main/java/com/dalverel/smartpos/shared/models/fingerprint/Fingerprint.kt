package com.dalverel.smartpos.shared.models.fingerprint

import android.graphics.Bitmap

/** The steps of a fingerprint capture. */
sealed class Fingerprint {
    object SetupComplete : Fingerprint()
    object Success : Fingerprint()
    data class Detected(val bitmap: Bitmap) : Fingerprint()
}
