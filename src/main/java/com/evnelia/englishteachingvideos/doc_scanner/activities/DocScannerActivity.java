/*
 * Front end of a document scanner. onCreate runs startCamera through AdmPermissionChecker with the
 * camera and write-storage permissions. startCamera binds a back-camera preview and an
 * ImageCapture to this activity's lifecycle. A shutter tap saves temp_image.jpg into the app files
 * directory and passes its provider URI to ScanActivity; a gallery pick passes the chosen URI
 * there 100 ms later. When a result with request code 2 comes back carrying savePdf=true, savePdf
 * joins every staged page into one PDF, hands it off and then clears the staging folder.
 */
package com.evnelia.englishteachingvideos.doc_scanner.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.evnelia.englishteachingvideos.core.AdmUtils;
import com.evnelia.englishteachingvideos.doc_scanner.R;
import com.evnelia.englishteachingvideos.utils.AdmFileUtils;
import com.evnelia.englishteachingvideos.utils.AdmPermissionChecker;
import com.scanlibrary.ScanActivity;

import doc.pdf.utils.PdfDocumentWriter;
import doc.pdf.utils.PdfFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DocScannerActivity extends AppCompatActivity {
  private static final String TAG = "DocScannerActivity_";
  private ExecutorService cameraExecutor;
  /**
   * Request code that onActivityResult uses to tell a gallery pick apart from the request-code-2
   * scan result.
   */
  private static final int RESULT_GALLERY = 1896;
  /**
   * Set only in startCamera. capturePhotoToFile reads it only after imageCapture is non-null,
   * which implies startCamera already ran.
   */
  private File outputDirectory;

  // Used to bind the lifecycle of cameras to the lifecycle owner
  private ProcessCameraProvider cameraProvider;

  private PreviewView camView;
  private ImageCapture imageCapture;


  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
      Bundle extras = data.getExtras();
      // A null extras bundle or a missing key both give false, so no PDF is written.
      boolean shouldSavePdf = extras != null && extras.containsKey("savePdf") ? extras.getBoolean("savePdf") : false;
      if (shouldSavePdf) {
        savePdf();
      }
    }
    else if (RESULT_GALLERY == requestCode) {
      if (data == null) {
        return;
      }
      Uri uri = data.getData();
      if (uri == null) {
        return;
      }
      // The scan starts on the main thread 100 ms after this callback returns, not from inside it.
      new Handler(Looper.getMainLooper()).postDelayed(() -> scanPickedUri(uri), 100);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.adm_ds_activity_doc_scanner);
    camView = findViewById(R.id.camView);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
    AdmPermissionChecker.checkPermissionAndRun(this,
            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
            this::startCamera);
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    if(item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public static void start(Context context) {
    context.startActivity(new Intent(context, DocScannerActivity.class));
  }

  /**
   * The View parameter is not read; it lets the method serve as a click handler.
   */
  public void openGallery(View view) {
    AdmPermissionChecker.checkPermissionAndRun(this,
            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
            this::pickFromGallery);
  }

  public void takePhoto(View view) {
    AdmPermissionChecker.checkPermissionAndRun(this,
            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
            this::capturePhotoToFile);
  }

  private void pickFromGallery() {
    Intent pictureActionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    startActivityForResult(pictureActionIntent, RESULT_GALLERY);
  }

  private void scanPickedUri(Uri uri) {
    ScanActivity.start(this, uri.toString());
  }

  /**
   * Returns early when AdmUtils reports the context invalid, which leaves imageCapture null so
   * later shutter taps do nothing. The provider listener runs on the main executor, so binding
   * happens on the UI thread.
   */
  private void startCamera() {
    boolean isContextInvalid = AdmUtils.isContextInvalid(this);
    if (isContextInvalid) {
      return;
    }
    outputDirectory = getOutputDirectory();
    cameraExecutor = Executors.newSingleThreadExecutor();
    final ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
            ProcessCameraProvider.getInstance(this);
    cameraProviderFuture.addListener(() -> bindCameraUseCases(cameraProviderFuture),
            ContextCompat.getMainExecutor(this));
  }

  /**
   * get() is called only from the future's listener, after the future has completed. imageCapture
   * is assigned only when get() succeeds, so on an ExecutionException or InterruptedException it
   * stays null.
   */
  private void bindCameraUseCases(ListenableFuture<ProcessCameraProvider> cameraProviderFuture) {
    try {
      cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();

      Preview preview = new Preview.Builder().build();
      preview.setSurfaceProvider(camView.getSurfaceProvider());

      imageCapture = new ImageCapture.Builder().build();

      CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
      if (cameraProvider != null) {
        // Any earlier bindings are removed first, so a repeated call binds the preview and capture
        // use cases again instead of adding to the old set.
        cameraProvider.unbindAll();
        cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture);
      }
    } catch (ExecutionException e) {
      e.printStackTrace();
      Log.e(TAG, "Use case binding failed", e);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates a Temp Files subfolder, but both branches of the return give the app files directory
   * itself, so photos land directly in it.
   */
  private File getOutputDirectory() {
    File mediaDir = getFilesDir();
    if (mediaDir != null) {
      File tempDir = new File(mediaDir, "Temp Files");
      tempDir.mkdirs();
    }

    return mediaDir != null && mediaDir.exists() ? mediaDir : getFilesDir();
  }
  /**
   * Does nothing until the camera is bound. The file name is fixed, so each capture overwrites the
   * previous temp_image.jpg.
   */
  private void capturePhotoToFile() {
    if (imageCapture == null) {
      return;
    }
      // Create output file to hold the image
      File photoFile = new File(
              outputDirectory,
              "temp_image.jpg");
      // Create output options object which contains the file
      ImageCapture.OutputFileOptions outputOptions =
              new ImageCapture.OutputFileOptions.Builder(photoFile).build();
      // Both callbacks run on the main executor. A failed capture is only logged and does not open
      // the scanner.
      imageCapture.takePicture(outputOptions, ContextCompat.getMainExecutor(this),
              new ImageCapture.OnImageSavedCallback() {

                @Override
                public void onError(@NonNull ImageCaptureException exc) {
                  Log.e(TAG, "Photo capture failed:" + exc.getMessage());
                }

                @Override
                public void onImageSaved(@NonNull ImageCapture.OutputFileResults output) {
                  // The saved file is turned into a provider URI before being passed on as a
                  // string.
                  Uri pickedUri = AdmFileUtils.getUriFromProvider(DocScannerActivity.this, photoFile);
                  ScanActivity.start(DocScannerActivity.this, pickedUri.toString());
                }
              });
    }

  /**
   * The order of pages follows the array that PdfFileUtils.getFiles returns for the staging path.
   * The output is named after the current time in milliseconds; for example, 1234567890123 gives
   * 1234567890123.pdf. The target directory is created before writing.
   */
  private void savePdf() {
    PdfDocumentWriter writer = new PdfDocumentWriter(this);
    try {
      String externalStoragePath = getApplicationContext().getString(R.string.adm_ds_base_storage_path);
      String rootFiles = getApplicationContext().getString(R.string.adm_ds_base_staging_path);
      File[] files = PdfFileUtils.getFiles(this, rootFiles);
      for (File file : files) {
        writer.addFile(file);
      }

      String outputName = System.currentTimeMillis() + ".pdf";
      PdfFileUtils.createDirectory(this, externalStoragePath);
      // An IOException from the writer is passed on, so a broken PDF is not handed off and the
      // staged pages stay.
      String outPutPdf = PdfFileUtils.writeFile(this, externalStoragePath, outputName, outputStream -> {
        try {
          writer.write(outputStream);
        } catch (IOException e) {
          // Wrapping the checked IOException lets it leave the lambda; the outer multi-catch then
          // catches it like a direct IOException.
          throw new UncheckedIOException(e);
        }
      });

      PdfFileUtils.handleSavedFile(this, new File(outPutPdf));
      // The staging folder is cleared only after the saved file has been handed off; the writer is
      // closed after that, whether or not the PDF was written.
      PdfFileUtils.clearDirectory(this, rootFiles);
      System.gc();
    } catch (IOException | UncheckedIOException e) {
      Log.e(TAG, "onSave: ", e);
    } finally {
      writer.close();
    }
  }
}
