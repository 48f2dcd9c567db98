/*
 * Decodes an image from a content URI or a file path and returns it turned upright by its EXIF
 * orientation; both overloads go through the shared rotate step.
 */
package com.evnelia.englishteachingvideos.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** Reads a picture upright: the bitmap turned as its EXIF orientation says. */
public class AdmExifUtils {

    /**
     * The URI is opened twice because decoding consumes the first stream and ExifInterface needs a
     * fresh one. A missing file is rethrown; any other read error gives null on the first pass and
     * the unrotated bitmap on the second.
     */
    public static Bitmap rotateBitmap(Context context, Uri uri) throws FileNotFoundException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return rotate(bitmap, new ExifInterface(in));
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            return bitmap;
        }
    }

    public static Bitmap rotateBitmap(Context context, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        try {
            return rotate(bitmap, new ExifInterface(path));
        } catch (IOException e) {
            return bitmap;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, ExifInterface exif) {
        if (bitmap == null) return null;
        int degrees;
        // A missing tag counts as normal orientation.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            // Normal, undefined and mirrored orientations come back as decoded, without a copy.
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Builds a new rotated, filtered bitmap; for example, a 4000x3000 image tagged ROTATE_90
        // comes out 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
