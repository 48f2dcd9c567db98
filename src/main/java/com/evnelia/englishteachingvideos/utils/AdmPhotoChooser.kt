/*
 * Launches a camera, gallery or chooser intent from a Fragment, and later resolves the picked
 * image's Uri from the activity result. startChoosePhotoIntent must run first. When the camera is
 * allowed, it creates a fresh PNG path under cache/captured, stores that path's content Uri in
 * this singleton's shared state, and passes the Uri to the camera as its output. The camera-only,
 * gallery-only and chooser launches all use the same request code, so getUri cannot tell them
 * apart. It prefers the result Intent's data and falls back to the stored camera Uri.
 */
package com.evnelia.englishteachingvideos.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import java.io.File
import java.util.UUID

internal object AdmPhotoChooser {

    const val REQUEST_IMAGE_CAPTURE: Int = 13792
    /**
     * Overwritten by every launch with isCamera true and read by getUri, so only the latest
     * launch's target is remembered.
     */
    private var cameraIntentUri: Uri? = null
    private var cameraIntentFile: File? = null
    val requiredPerms = arrayOf(Manifest.permission.CAMERA)

    @JvmStatic
    @JvmOverloads
    fun startChoosePhotoIntent(
            fr: Fragment,
            isCamera: Boolean = true,
            isGallery: Boolean = true) {

        val context = fr.context ?: return

        val galleryIntent = Intent().apply {
            type = "image/*"
            action = Intent.ACTION_PICK
        }

        // Built even when isCamera is false, but it only receives EXTRA_OUTPUT when isCamera is
        // true.
        val cameraIntent = android.provider.MediaStore.ACTION_IMAGE_CAPTURE.run(::Intent)
        if (isCamera) {
            val cacheDir = File(context.cacheDir, "captured")
            cacheDir.mkdir()
            val fileName = "$cacheDir/${UUID.randomUUID()}.png"
            val file = File(fileName)
            val photoURI = AdmFileUtils.getUriFromProvider(context, file)
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            cameraIntentUri = photoURI
            cameraIntentFile = file
        }

        if (isCamera && !isGallery) { // If only camera, just take the photo directly
            // Request CAMERA permission
            AdmPermissionChecker.checkPermissionAndRun(context, requiredPerms, Runnable {
                fr.startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE)
            })
        } else {
            if (isGallery && !isCamera) { // If only gallery, no need for chooser
                fr.startActivityForResult(galleryIntent, REQUEST_IMAGE_CAPTURE)
            } else {
                val getImageFrom = Intent.createChooser(galleryIntent, context.getString(R.string.adm_utils_choose_photo))
                // The camera is added to the chooser only when CAMERA is already granted;
                // otherwise the chooser offers just the gallery picker.
                if (AdmPermissionChecker.isGranted(context, requiredPerms[0])) {
                    getImageFrom.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(cameraIntent))
                }
                fr.startActivityForResult(getImageFrom, REQUEST_IMAGE_CAPTURE)
            }
        }
    }

    @JvmStatic
    fun canHandleRequest(requestCode: Int) = requestCode == REQUEST_IMAGE_CAPTURE

    @JvmStatic
    fun getUri(requestCode: Int, responseCode: Int, data: Intent?): Uri? {
        if (requestCode != REQUEST_IMAGE_CAPTURE || responseCode != Activity.RESULT_OK) return null

        // Returns the stored camera Uri when the result carries no data Uri; that value is null if
        // no camera-enabled launch has happened.
        return data?.data ?: cameraIntentUri
    }
}
