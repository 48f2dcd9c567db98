/*
 * Drives a camera screen with two modes chosen by the "isObjectDetection" argument: reading text
 * from a photo, or classifying it with a quantized TensorFlow Lite model. CameraX binds a preview
 * and an ImageCapture use case to this fragment's lifecycle. A shutter press saves a JPEG, reloads
 * it upright, and either runs ML Kit text recognition or scales it to 299x299 for the interpreter.
 * Gallery picks always run text recognition first, then hand off to showDetectionResult. Results
 * reach ObjectFragment through openDialog, while checkMediaStatus flips the shared canCapture flag
 * between camera and still-image states.
 */
package com.evnelia.englishteachingvideos.translation.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.common.util.concurrent.ListenableFuture;

import com.evnelia.englishteachingvideos.core.AdmUtils;
import com.evnelia.englishteachingvideos.translation.R;
import com.evnelia.englishteachingvideos.translation.common.Common;
import com.evnelia.englishteachingvideos.utils.AdmExifUtils;
import com.evnelia.englishteachingvideos.utils.AdmPermissionChecker;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.tensorflow.lite.Interpreter;

public class CameraFragment extends BaseFragment implements View.OnClickListener {
  private ImageView btnCapture, btnGallery, btnRotate, previewGalleryImage;
  private ExecutorService cameraExecutor;
  private ImageCapture imageCapture;
  private PreviewView camView;
  private ProcessCameraProvider cameraProvider;
  private File outputDirectory;

  private ProgressBar imgProgress;
  private LinearLayout mProgress;
  private TextView txtInfo;

  /**
   * When true the capture button takes a photo; when false it returns from the still image to the
   * live camera, as set by checkMediaStatus.
   */
  private boolean canCapture = true;
  /**
   * Cumulative rotation in degrees for the still image, growing by 90 per tap and not reset here.
   */
  private float newRotationValue = 0f;
  /**
   * Last text recognition result; dialog callbacks read it after recognition ends, and a failed
   * recognition leaves the previous value in place.
   */
  private String txtDetected;

  //////////////////// Object Detection //////////////////////////
  private static final int RESULTS_TO_SHOW = 3;
  /**
   * Bytes per input pixel: one each for red, green and blue, since the model takes unsigned 8-bit
   * input.
   */
  private static final int DIM_PIXEL_SIZE = 3;

  private List<String> labelList;
  private Interpreter tflite;
  private final Interpreter.Options tfliteOptions = new Interpreter.Options();
  private ByteBuffer imgData = null;
  private int[] intValues;
  private boolean isObjectDetection;
  private int DIM_IMG_SIZE_X = 299;
  private int DIM_IMG_SIZE_Y = 299;

  /**
   * Min-heap ordered by confidence, so poll removes the weakest entry; printTopKLabels uses it to
   * keep only the RESULTS_TO_SHOW best and drains it completely on each run.
   */
  private PriorityQueue<Map.Entry<String, Float>> sortedLabels =
      new PriorityQueue<>(
          RESULTS_TO_SHOW,
          (o1, o2) -> o1.getValue().compareTo(o2.getValue()));

  /**
   * Model output of shape [1][number of labels], one quantized byte per label; it is allocated
   * only when the labels loaded, so null here also means the model or labels failed.
   */
  private byte[][] labelProbArrayB = null;
  private String[] topLabels = null;
  private String[] topConfidence = null;

  /**
   * Switches between the live camera and the preview of the captured image
   *
   * @param canCapturePhoto pass true to show the captured image, false to return to the camera
   */
  private void checkMediaStatus(boolean canCapturePhoto) {
    int modeCamera = canCapturePhoto ? View.GONE : View.VISIBLE;
    int modeMain = canCapturePhoto ? View.VISIBLE : View.GONE;
    int iconGallery = R.drawable.adm_translation_ic_gallery_active;
    int iconCamera =
        canCapturePhoto ? R.drawable.adm_translation_ic_camera
            : R.drawable.adm_translation_btn_take_photo;
    int iconRotate = canCapturePhoto ? View.VISIBLE : View.GONE;

    camView.setVisibility(modeCamera);
    previewGalleryImage.setVisibility(modeMain);
    btnRotate.setVisibility(iconRotate);
    btnCapture.setImageResource(iconCamera);
    btnGallery.setImageResource(iconGallery);
    // Clearing canCapture while the still is shown makes the next capture-button press come back
    // here with false instead of taking a photo.
    canCapture = !canCapturePhoto;
  }

  /**
   * Fills imgData with packed RGB bytes, dropping alpha. The bitmap must already be DIM_IMG_SIZE_X
   * by DIM_IMG_SIZE_Y so getPixels fits intValues: 299 x 299 = 89,401 ints, giving 268,203 bytes.
   * Returns without writing if setupObjectDetection has not allocated the buffer.
   */
  private void convertBitmapToByteBuffer(Bitmap bitmap) {
    if (imgData == null) {
      return;
    }
    // Rewind so each image overwrites the buffer from the start instead of overflowing it.
    imgData.rewind();
    bitmap.getPixels(intValues, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    int pixel = 0;
    for (int i = 0; i < DIM_IMG_SIZE_X; ++i) {
      for (int j = 0; j < DIM_IMG_SIZE_Y; ++j) {
        final int val = intValues[pixel++];
        // For a pixel 0xFF3366CC the three puts write 0x33, 0x66 and 0xCC.
        imgData.put((byte) ((val >> 16) & 0xff));
        imgData.put((byte) ((val >> 8) & 0xff));
        imgData.put((byte) (val & 0xff));
      }
    }
  }

  /**
   * Fills the input buffer, runs the interpreter into labelProbArrayB, then ranks and shows the
   * labels. In text mode, or after a failed model load, the output array is null, so only a toast
   * is shown and the spinner hidden.
   */
  private void detectObjects(Bitmap bitmap) {
    convertBitmapToByteBuffer(bitmap);

    if (labelProbArrayB != null) {
      tflite.run(imgData, labelProbArrayB);
      printTopKLabels();
    } else {
      Context context = getMainActivity();
      Toast.makeText(context, context.getString(R.string.adm_translation_something_went_wrong),
          Toast.LENGTH_SHORT).show();
      imgProgress.setVisibility(View.GONE);
    }
  }

  /**
   * Stores the recognized text before running the callback, since the callbacks open a dialog that
   * reads txtDetected.
   */
  private void onTextSuccess(Runnable callback, Text result) {
    txtDetected = result.getText();
    callback.run();
    imgProgress.setVisibility(View.GONE);
  }

  /**
   * The callback still runs after a failure, so the gallery flow goes on to detection or opens the
   * dialog with whatever txtDetected held before.
   */
  private void onTextFailure(Runnable callback, Exception e) {
    toast(R.string.adm_translation_could_not_read);
    imgProgress.setVisibility(View.GONE);
    callback.run();
  }

  /**
   * Writes the bitmap to a uniquely named file in the external cache and returns its path. A write
   * error is only logged and the path is still returned; null comes back only when the activity is
   * unavailable.
   */
  private String getImagePath(Bitmap bitmap) {
    if (AdmUtils.isContextInvalid(getActivity())) return null;
    FileOutputStream fos = null;
    File file = new File(getActivity().getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
    try {
      fos = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (fos != null) {
          fos.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return file.getAbsolutePath();
  }

  /**
   * Returns the app's internal files directory, which takePicture uses for the captured photo; a
   * "Temp Files" folder is created inside it along the way.
   */
  private File getOutputDirectory() {
    File mediaDir = getActivity().getFilesDir();
    if (mediaDir != null) {
      new File(mediaDir, "Temp Files").mkdirs();
    }
    return (mediaDir != null && mediaDir.exists())
        ? mediaDir : getActivity().getFilesDir();
  }

  /**
   * Runs ML Kit recognition asynchronously with rotation 0, because callers pass bitmaps already
   * turned upright; the result arrives later through onTextSuccess or onTextFailure.
   */
  private void getTextFromImage(Bitmap bitmap, Runnable callback) {
    if (bitmap != null) {
      if (AdmUtils.isContextInvalid(getActivity())) return;
      InputImage image = InputImage.fromBitmap(bitmap, 0);
      TextRecognition.getClient().process(image)
          .addOnSuccessListener(result -> onTextSuccess(callback, result))
          .addOnFailureListener(e -> onTextFailure(callback, e));
    } else {
      toast(R.string.adm_translation_no_capture);
    }
  }

  private void init(View view) {
    camView = view.findViewById(R.id.camView);
    imgProgress = view.findViewById(R.id.imgProgress);
    txtInfo = view.findViewById(R.id.txtInfo);
    btnCapture = view.findViewById(R.id.btnCapture);
    btnGallery = view.findViewById(R.id.btnGallery);
    mProgress = view.findViewById(R.id.mProgress);
    previewGalleryImage = view.findViewById(R.id.previewGalleryImage);
    btnRotate = view.findViewById(R.id.btnRotate);

    btnCapture.setOnClickListener(this);
    btnGallery.setOnClickListener(this);
    btnRotate.setOnClickListener(this);
  }

  /**
   * Any failure is only logged. If the model does not map, requireNonNull throws before the labels
   * load, leaving labelList null and so keeping detection disabled.
   */
  private void initGraphAndLabels() {
    try {
      MappedByteBuffer buffer = loadModelFile();
      Objects.requireNonNull(buffer);
      tflite = new Interpreter(buffer, tfliteOptions);
      labelList = loadLabelList();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Used as the callback after gallery text recognition: in object mode the image is scaled to the
   * model size and classified, otherwise the recognized text is shown.
   */
  private void showDetectionResult(Bitmap bitmap) {
    if (isObjectDetection) {
      Bitmap bmp =
          Bitmap.createScaledBitmap(bitmap, DIM_IMG_SIZE_X, DIM_IMG_SIZE_Y, false);
      detectObjects(bmp);
    } else {
      openDialog(null, null, txtDetected);
    }
  }

  /**
   * Initializes camera view along with the model and labels used to detect objects
   */
  private void setupObjectDetection() {
    // bindCameraUseCases runs later on the main thread, and takePicture returns early until it
    // sets imageCapture, so the buffers below are in place before any photo can be classified.
    startCamera();
    checkMediaStatus(false);
    intValues = new int[DIM_IMG_SIZE_X * DIM_IMG_SIZE_Y];
    initGraphAndLabels();
    // Direct buffer of 299 x 299 x 3 bytes in native order, the layout the interpreter reads its
    // input from.
    imgData = ByteBuffer.allocateDirect(DIM_IMG_SIZE_X * DIM_IMG_SIZE_Y * DIM_PIXEL_SIZE);
    imgData.order(ByteOrder.nativeOrder());

    // Output arrays exist only when labels loaded; detectObjects relies on this to tell whether a
    // usable model is present.
    if (labelList != null) {
      labelProbArrayB =
          new byte[1][labelList.size()];
      topLabels = new String[RESULTS_TO_SHOW];
      topConfidence = new String[RESULTS_TO_SHOW];
    }
  }

  /**
   * Reads one label per line, in the order matching the model's output indices; returns an empty
   * list when the activity is unavailable.
   */
  private List<String> loadLabelList() throws IOException {
    List<String> labelList = new ArrayList<>();
    if (AdmUtils.isContextInvalid(getActivity())) return new ArrayList<>();
    File labels = new File(getLabelFilePath());
    FileReader fileReader = new FileReader(labels);
    BufferedReader reader = new BufferedReader(fileReader);
    String line;
    // Reading line by line
    while ((line = reader.readLine()) != null) {
      labelList.add(line);
    }
    reader.close();
    return labelList;
  }

  /**
   * Maps the whole model file read-only from offset 0 to its length; returns null when the
   * activity is unavailable, which initGraphAndLabels turns into an exception.
   */
  private MappedByteBuffer loadModelFile() throws IOException {
    if (AdmUtils.isContextInvalid(getActivity())) return null;
    File modelFile = new File(getModelFilePath());
    // The mapping stays valid after the stream and its channel are closed.
    try (FileInputStream inputStream = new FileInputStream(modelFile);
         FileChannel fileChannel = inputStream.getChannel()) {
      long startOffset = 0;
      long declaredLength = modelFile.length();
      return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
    }
  }

  private void pickImageFromGallery() {
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setType("image/*");
    // The picked image comes back to onActivityResult under the same request code.
    startActivityForResult(intent, Common.REQUEST_IMAGE_GALLERY);
  }

  /**
   * Passes either the label and confidence arrays or the transcription to ObjectFragment; the
   * unused ones are null.
   */
  private void openDialog(String[] labels, String[] confidence, String transcription) {
    if (AdmUtils.isContextInvalid(getMainActivity())) return;
    ObjectFragment df = new ObjectFragment();
    Bundle arg = new Bundle();
    arg.putStringArray(Common.labels, labels);
    arg.putStringArray(Common.confidence, confidence);
    arg.putString(Common.txtDetected, transcription);
    df.setArguments(arg);
    df.show(getMainActivity().getSupportFragmentManager(), df.getTag());
  }

  private void openGallery() {
    if (AdmUtils.isContextInvalid(getActivity())) return;
    // Opens the picker only once the permissions in Common.cameraPermissions are granted.
    AdmPermissionChecker.checkPermissionAndRun(getActivity(), Common.cameraPermissions,
        this::pickImageFromGallery);
  }

  /**
   * Binds all camera's lifecycles and use cases
   *
   * @param cameraProviderFuture the future that supplies the camera provider
   */
  private void bindCameraUseCases(ListenableFuture<ProcessCameraProvider> cameraProviderFuture) {
    try {
      // Called from the future's listener, so get returns at once without blocking the main
      // thread.
      cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();

      // Image Preview
      Preview preview = new Preview.Builder().build();
      preview.setSurfaceProvider(camView.getSurfaceProvider());

      // Image capture
      imageCapture = new ImageCapture.Builder().build();
      /// Choose the back camera
      CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
      if (cameraProvider != null) {
        cameraProvider.unbindAll();// Unbind use cases before rebinding
        // Binding to this fragment's lifecycle lets CameraX open and close the back camera as the
        // fragment starts and stops.
        cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture// Add use cases to camera
        );
      }
    } catch (ExecutionException e) {
      e.printStackTrace();
      Log.e("ADM", "Use case binding failed", e);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Offers every label to the heap capped at RESULTS_TO_SHOW, dropping the weakest each time it
   * grows past three; for scores 0.1, 0.7, 0.4 and 0.9 it ends with 0.4, 0.7 and 0.9.
   */
  private void printTopKLabels() {
    for (int i = 0; i < labelList.size(); ++i) {
      sortedLabels.add(new AbstractMap.SimpleEntry<>(labelList.get(i),
          (labelProbArrayB[0][i] & 0xff) / 255.0f));

      if (sortedLabels.size() > RESULTS_TO_SHOW) {
        sortedLabels.poll();
      }
    }

    final int size = sortedLabels.size();
    // Polling a min-heap yields ascending confidence, so topLabels[0] holds the weakest kept label
    // and the last slot the strongest; 0.8 is written as "80%".
    for (int i = 0; i < size; ++i) {
      Map.Entry<String, Float> label = sortedLabels.poll();
      topLabels[i] = label.getKey();
      topConfidence[i] = String.format("%.0f%%", label.getValue() * 100);
    }
    openDialog(topLabels, topConfidence, null);
    imgProgress.setVisibility(View.GONE);
  }

  /**
   * The bundle key must match the one onCreate reads; a missing key reads as false, which means
   * text mode.
   */
  public static void start(Context context, boolean isObjectDetection, int resId) {
    Bundle bundle = new Bundle();
    bundle.putBoolean("isObjectDetection", isObjectDetection);
    getNavController(context).navigate(resId, bundle);
  }

  /**
   * Ensures camera is set before starting it
   */
  private void startCamera() {
    if (AdmUtils.isContextInvalid(getActivity())) return;
    outputDirectory = getOutputDirectory();
    cameraExecutor = Executors.newSingleThreadExecutor();
    ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(getActivity());

    // The provider arrives on the main executor, so imageCapture stays null until then and
    // takePicture does nothing before it.
    cameraProviderFuture.addListener(() -> bindCameraUseCases(cameraProviderFuture),
        ContextCompat.getMainExecutor(getActivity()));
  }

  /**
   * Saves each shot to the same temp_image.jpg, overwriting the last, then loads it upright from
   * its EXIF data and routes it by mode. The callbacks run on the main thread, so they can touch
   * views directly.
   */
  private void takePicture() {
    if (!AdmUtils.isContextInvalid(getActivity())) {
      if (imageCapture == null) return;
      imgProgress.setVisibility(View.VISIBLE);
      // Create output file to hold the image
      File photoFile = new File(outputDirectory, "temp_image.jpg");

      ImageCapture.OutputFileOptions outputOptions =
          new ImageCapture.OutputFileOptions.Builder(photoFile).build();

      imageCapture.takePicture(outputOptions, ContextCompat.getMainExecutor(getActivity()),
          new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onError(@NonNull ImageCaptureException error) {
              imgProgress.setVisibility(View.GONE);
              Log.e("ADM", "Photo capture failed:" + error.getMessage());
            }

            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults output) {
              if (AdmUtils.isContextInvalid(getActivity())) return;
              Uri uri = Uri.fromFile(photoFile);
              try {
                Bitmap bitmap = AdmExifUtils.rotateBitmap(getActivity(), uri);
                // Object mode classifies the captured image directly, without text recognition,
                // unlike the gallery path.
                if (isObjectDetection) {
                  if (bitmap == null) return;
                  Glide.with(CameraFragment.this).load(bitmap).into(previewGalleryImage);
                  //Pre-processing: resize the input



                  Bitmap imgScaled = Bitmap.
                      createScaledBitmap(bitmap, DIM_IMG_SIZE_X, DIM_IMG_SIZE_Y, false);
                  detectObjects(imgScaled);
                  CameraFragment.this.checkMediaStatus(true);
                } else {
                  Glide.with(getActivity()).load(bitmap).into(previewGalleryImage);
                  CameraFragment.this.checkMediaStatus(true);
                  Runnable callback =
                      () -> openDialog(null, null, txtDetected);
                  // Text mode shows the recognized text once recognition finishes, whether it
                  // succeeds or fails.
                  translateImage(bitmap, callback);
                }
              } catch (FileNotFoundException e) {
                e.printStackTrace();
              }
            }
          });
    }
  }

  /**
   * Displays a short message to the user
   *
   * @param id the resource id of the text to be shown
   */
  private void toast(int id) {
    if (AdmUtils.isContextInvalid(getActivity())) return;
    Toast.makeText(getActivity(), getString(id), Toast.LENGTH_SHORT).show();
  }

  /**
   * Saves the bitmap to a cache file, reloads it through AdmExifUtils.rotateBitmap and deletes the
   * file, then recognizes text; the callback runs when recognition ends.
   */
  private void translateImage(Bitmap bitmap, Runnable callback) {
    if (bitmap != null) {
      String imagePath = getImagePath(bitmap);
      if (imagePath == null) return;
      bitmap = AdmExifUtils.rotateBitmap(getActivity(), imagePath);
      new File(imagePath).delete();
      getTextFromImage(bitmap, callback);
    } else {
      toast(R.string.adm_translation_no_capture);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == Common.REQUEST_IMAGE_GALLERY) {
      if (data != null) {
        if (AdmUtils.isContextInvalid(getActivity())) return;
        if (getActivity().getContentResolver() == null) return;
        try {
          // Read upright from the picture's own EXIF data: the copy translateImage writes has none.
          Bitmap bitmap = AdmExifUtils.rotateBitmap(getActivity(), data.getData());
          Glide.with(this).load(bitmap).into(previewGalleryImage);
          checkMediaStatus(true);
          // Detection or the text dialog starts only after text recognition, so txtDetected is
          // filled first.
          Runnable invokeDetection = () -> showDetectionResult(bitmap);
          CameraFragment.this.translateImage(bitmap, invokeDetection);
        } catch (IOException e) {
          e.printStackTrace();
          toast(R.string.adm_translation_could_not_read);
        }
      }
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btnCapture) {
      if (canCapture) {
        takePicture();
      } else {
        checkMediaStatus(false);
      }
    } else if (id == R.id.btnGallery) {
      openGallery();
    } else if (id == R.id.btnRotate) {
      // Only the view is rotated; the bitmaps already passed to recognition or detection are
      // unchanged. Four taps reach 360 degrees.
      newRotationValue += 90f;
      previewGalleryImage.animate().rotation(newRotationValue).setDuration(900).start();
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments the screen runs in text mode.
    if (getArguments() == null) {
      isObjectDetection = false;
    } else {
      isObjectDetection = getArguments().getBoolean("isObjectDetection");
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
// Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.adm_translation_fragment_camera, container, false);
    init(view);
    // Object mode waits for connectToApi to call setupObjectDetection, which also starts the
    // camera; text mode starts the camera at once.
    if (isObjectDetection) {
      connectToApi(mProgress, txtInfo, this::setupObjectDetection);
    } else {
      startCamera();
    }

   return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Object mode creates the executor and the interpreter only once the model is ready.
    if (cameraExecutor != null) cameraExecutor.shutdown();
    if (tflite != null) tflite.close();
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
  }

}
