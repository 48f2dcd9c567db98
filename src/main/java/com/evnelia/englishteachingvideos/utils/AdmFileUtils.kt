package com.evnelia.englishteachingvideos.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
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

    /** The gallery folder of the app's pictures, under Pictures/<app name>. */
    @JvmStatic
    fun getPictureRelativeDirPath(context: Context, mimeType: String): String =
        Environment.DIRECTORY_PICTURES + File.separator + context.applicationInfo.loadLabel(context.packageManager)

    /** Saves the bitmap as <name>.png in the gallery folder and returns its content Uri (null when it fails). */
    @JvmStatic
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap, name: String, relativePath: String): Uri? {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "$name.png")
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
        }
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        context.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } ?: return null
        return uri
    }
}
