package com.evnelia.englishteachingvideos.utils

import android.util.Log

/**
 * The log tag is the receiver's runtime class simple name, not the calling file's.
 */
fun Any.logd(message: String) {
    Log.d(this::class.java.simpleName, message)
}
