/*
 * Sends an image and caption to any app that accepts an image share.
 */
package com.evnelia.englishteachingvideos.baby_translator.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

object ShareUtils {
    /** Shares the image with the text through the system's chooser. */
    @JvmStatic
    fun shareImage(activity: Activity, image: Uri, text: String) {
        // The read grant lets the receiving app open a content URI such as one from a
        // FileProvider.
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, image)
            .putExtra(Intent.EXTRA_TEXT, text)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // A null chooser title leaves the system default.
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
