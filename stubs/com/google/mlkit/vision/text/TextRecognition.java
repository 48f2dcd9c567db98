/*
 * Stand-in for ML Kit's on-device text recognition (not served): hands the picture on to Debian's
 * tesseract OCR (packages tesseract-ocr, tesseract-ocr-eng) and gives back the text it reads; the
 * task fails when it reads none.
 */
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.sdkinternal.MlKitContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextRecognition {

    public static TextRecognizer getClient() {
        return image -> Tasks.call(MlKitContext.EXECUTOR, () -> {
            Bitmap bitmap = image.getBitmapInternal();
            if (image.getRotationDegrees() != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(image.getRotationDegrees());
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            File png = File.createTempFile("ocr", ".png");
            try {
                try (OutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                Process process = new ProcessBuilder("tesseract", png.getPath(), "stdout")
                        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                String text;
                try (InputStream in = process.getInputStream()) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                if (process.waitFor() != 0) throw new IOException("tesseract failed");
                // A picture with no text in it fails, as the screens expect of an unreadable one.
                if (text.trim().isEmpty()) throw new IOException("No text found");
                return new Text(text.trim());
            } finally {
                png.delete();
            }
        });
    }
}
