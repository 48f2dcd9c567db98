/*
 * Stand-in for CameraX's ImageCapture (see CameraSelector). What it "captures" is the picture the
 * setting "camerax.capture.file" names (so a run can aim it at a picture), else a plain grey
 * placeholder image; it is written to the requested file as a JPEG.
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public class ImageCapture extends UseCase {

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static class OutputFileResults {
    }

    public static class OutputFileOptions {
        final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public static class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static class Builder {
        public ImageCapture build() {
            return new ImageCapture();
        }
    }

    /**
     * Unlike CameraX, which reports an error through onError when the use case is not bound to a
     * camera, this stub writes the file whether or not bindToLifecycle was called.
     */
    public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
        new Thread(() -> {
            try {
                String source = System.getProperty("camerax.capture.file");
                Bitmap picture = source != null ? BitmapFactory.decodeFile(source) : null;
                if (picture == null) {
                    picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                    picture.eraseColor(Color.GRAY);
                }
                try (OutputStream out = new FileOutputStream(options.file)) {
                    picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
                executor.execute(() -> callback.onImageSaved(new OutputFileResults()));
            } catch (IOException e) {
                executor.execute(() -> callback.onError(new ImageCaptureException("Capture failed", e)));
            }
        }).start();
    }
}
