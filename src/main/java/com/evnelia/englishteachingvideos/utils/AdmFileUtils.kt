package com.evnelia.englishteachingvideos.utils

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File

/**
 * The log tag is the receiver's runtime class simple name, not the calling file's.
 */
fun Any.logd(message: String) {
    Log.d(this::class.java.simpleName, message)
}

object AdmFileUtils {
    /** The app's own folder for files it downloads or makes. */
    @JvmStatic
    fun getFilesDir(context: Context): File = context.filesDir

    /** A content Uri for one of the app's files, through the FileProvider the manifest registers. */
    @JvmStatic
    fun getUriFromProvider(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
}
