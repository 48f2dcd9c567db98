/*
 * Takes a photo from the camera or picks one from the gallery, then either reads its text with ML
 * Kit or, in object mode, labels it with a TensorFlow Lite classifier, and shows the result in an
 * ObjectFragment bottom sheet. The mode comes from the isObjectDetection argument, which onCreate
 * reads. In object mode, view creation hands setupClassifier to fetchObjectModel, and
 * setupClassifier sizes the pixel array, input buffer and outputs that classify needs. Camera
 * shots arrive through CameraEventListener.onPictureTaken and gallery picks through
 * onActivityResult. Text recognition stores its text in photoPath before its callback runs, and
 * the result sheet reads the text from there.
 */
package com.bridetor.translation.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bridetor.translation.R;
import com.bumptech.glide.Glide;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;

import lib.shared.helper.BitmapHelper;
import lib.shared.helper.PermissionHelper;
import lib.shared.translation.data.TranslationDb;
import lib.shared.util.ActivityUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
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

import org.tensorflow.lite.Interpreter;

public class CameraFragment extends BaseFragment implements View.OnClickListener {

    public static final CameraLogger LOG = CameraLogger.create(CameraFragment.class.getSimpleName());
    public final Interpreter.Options optionsBuilder = new Interpreter.Options();
    public boolean objectDetectionMode;
    /**
     * True while the live camera is showing and false while a still preview is showing; the
     * capture button checks it to decide what a tap does.
     */
    public boolean captureEnabled = true;
    public Interpreter classifier;
    public List<String> labels;
    public CameraView cameraView;
    public TextView infoText;
    public ImageView captureButton, galleryButton, rotateButton;
    public ImageView previewImage;
    public LinearLayout progressLayout;
    /**
     * Holds the text returned by recognition, not a file path; onPredictionSuccess sets it and the
     * result sheet reads it.
     */
    public String photoPath;
    /**
     * Stays null until setupClassifier allocates it, and fillInputBuffer does nothing while it is
     * null.
     */
    public ByteBuffer inputBuffer = null;
    public int[] pixels;
    /**
     * The model input size; pixels, inputBuffer and every scaled bitmap passed to classify are
     * sized from these two values.
     */
    public int inputWidth = 299, inputHeight = 299;
    public float rotation = 0;
    /**
     * A min-heap on score, so its head is always the lowest kept entry; updateTopResults caps it
     * at three and drains it after each run.
     */
    public PriorityQueue<Map.Entry<String, Float>> topResults = new PriorityQueue<>(3, (e1, e2) -> e1.getValue().compareTo(e2.getValue()));
    /**
     * One row of one byte per label, or null while the labels have not loaded; classify refuses to
     * run while it is null.
     */
    public byte[][] outputs = null;
    /**
     * Three reused slots that updateTopResults fills on each run and passes to the result sheet.
     */
    public String[] topLabels = null, topScores = null;

    public CameraFragment() {

    }

    /**
     * Stores the result's getText() value as photoPath before running the callback, because the callback
     * reads that field.
     */
    private void onPredictionSuccess(Runnable runnable, Text result)
    {
        photoPath = result.getText();
        runnable.run();
    }

    private void onPredictionFailure(Exception e)
    {
        showStringToast(R.string.adm_translation_could_not_read);
    }

    /**
     * Runs as the callback after text recognition succeeds on a gallery image. Object mode scales
     * the bitmap to the model size and classifies it; text mode opens the sheet with the
     * recognized text held in photoPath.
     */
    private void onCapturedBitmap(Bitmap bitmap)
    {
        if (objectDetectionMode)
        {
            classify(Bitmap.createScaledBitmap(bitmap, inputWidth, inputHeight, false));
        }
        else{
            showResultSheet(null, null, photoPath);

        }
    }

    /**
     * Passing true hides the live camera and shows the still preview with its rotate button, and
     * false does the reverse. captureEnabled is set to the opposite, so a capture tap in preview
     * mode returns to the camera instead of taking a shot.
     */
    public final void setCameraMode(boolean isBitmapView) {
        int camModeVis = isBitmapView ? View.GONE : View.VISIBLE;
        int bitmapModeVis = isBitmapView ? View.VISIBLE : View.GONE;
        int galBtnRes = isBitmapView ? R.drawable.adm_translation_ic_gallery_active : R.drawable.adm_translation_ic_gallery_active;
        int capBtnRes = isBitmapView ? R.drawable.adm_translation_ic_camera : R.drawable.adm_translation_btn_take_photo;
        int visRotateBtn = isBitmapView ? View.VISIBLE : View.GONE;
        cameraView.setVisibility(camModeVis);
        previewImage.setVisibility(bitmapModeVis);
        rotateButton.setVisibility(visRotateBtn);
        captureButton.setImageResource(capBtnRes);
        galleryButton.setImageResource(galBtnRes);
        captureEnabled = !isBitmapView;
    }

    // Writes the RGB bytes of every pixel into the model's input buffer.
    public final void fillInputBuffer(Bitmap bitmap) {
        if (inputBuffer == null) {
            return;
        }

        // Rewinding lets the same buffer be refilled on each classification; without it the puts
        // would run past the bytes written by the last fill.
        inputBuffer.rewind();

        // The bitmap must be exactly inputWidth by inputHeight, because pixels was sized to that
        // product in setupClassifier.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        int i = 0;

        for (int y = 0; y < inputWidth; ++y) {
            for (int x = 0; x < inputHeight; ++x) {
                int pixel = pixels[i++];
                // Each ARGB int gives three bytes and drops alpha: 0xFF336699 writes 0x33, 0x66
                // and 0x99. So 299 by 299 pixels fill the 268203 bytes allocated.
                inputBuffer.put((byte) ((pixel >> 16) & 0xFF));
                inputBuffer.put((byte) ((pixel >> 8) & 0xFF));
                inputBuffer.put((byte) (pixel & 0xFF));
            }
        }

    }

    /**
     * Expects a bitmap already scaled to the model size. Ends by opening the result sheet with the
     * top three labels, or with a toast while the model is not ready or failed to load.
     */
    public final void classify(Bitmap bitmap) {
        if (classifier == null || outputs == null) {
            showStringToast(R.string.adm_translation_something_went_wrong);
            return;
        }
        fillInputBuffer(bitmap);
        // Writes one score byte per label into outputs[0], which updateTopResults reads next.
        classifier.run(inputBuffer, outputs);
        updateTopResults();
    }

    /**
     * Writes the bitmap under a random name in the external cache and returns its absolute path.
     * It returns null only when the activity is unavailable; a failed write is only logged, and
     * the path is still returned.
     */
    public final String saveBitmapToCache(Bitmap bitmap) {

        if (ActivityUtils.isUnavailable(getActivity())) {
            return null;
        }

        File file = new File(getActivity().getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
        FileOutputStream fileOutputStream = null;

        try {

            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file.getAbsolutePath();
    }

    /**
     * Runs ML Kit text recognition on the bitmap with rotation 0. The call is asynchronous, so
     * runnable runs later, only on success, and after photoPath holds the text; a failure shows a
     * toast instead. A null bitmap shows the no-capture toast, and an unavailable activity drops
     * the request.
     */
    public final void processImage(Bitmap bitmap, Runnable runnable) {

        if (bitmap != null) {

            if (ActivityUtils.isUnavailable(getActivity())) {
                return;
            }

            InputImage image = InputImage.fromBitmap(bitmap, 0);

            TextRecognition.getClient()
                    .process(image)
                    .addOnSuccessListener(result -> onPredictionSuccess(runnable, result))
                    .addOnFailureListener(e -> onPredictionFailure(e));
        } else {
            showStringToast(R.string.adm_translation_no_capture);
        }

    }

    /**
     * Any failure is only logged, which leaves classifier and labels unset. setupClassifier then
     * leaves the outputs unset too, and classify refuses to run.
     */
    public final void loadModel() {
        try {
            MappedByteBuffer modelFile = loadModelFile();
            // loadModelFile returns null when the activity is unavailable; this turns that into an
            // exception, so the catch below handles it like any other load failure.
            Objects.requireNonNull(modelFile);
            ByteBuffer buffer = (ByteBuffer) modelFile;

            classifier = new Interpreter(buffer, optionsBuilder);
            labels = loadLabels();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads one label per line in file order, so label i matches output byte i of the classifier.
     * An unavailable activity yields an empty list.
     */
    public final List<String> loadLabels() throws IOException {
        List<String> labels = new ArrayList<>();

        if (ActivityUtils.isUnavailable(getActivity())) {
            return new ArrayList<>();
        }

        File file = new File(getLabelPath());
        FileReader fileReader = new FileReader(file);
        BufferedReader bufferedReader = new BufferedReader(fileReader);

        String line;

        while ((line = bufferedReader.readLine()) != null) {
            labels.add(line);
        }

        bufferedReader.close();
        return labels;
    }

    public final MappedByteBuffer loadModelFile() throws IOException {

        if (ActivityUtils.isUnavailable(getActivity())) {
            return null;
        }

        File file = new File(getModelPath());

        // The mapping stays valid once the stream and its channel are closed.
        try (FileInputStream inputStream = new FileInputStream(file);
             FileChannel fileChannel = inputStream.getChannel()) {

            return fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
        }
    }

    /**
     * Errors go to the warning log with a long toast; other messages go to the info log with a
     * short toast.
     */
    public final void showMessage(String message, boolean error) {

        Toast toast;

        if (error) {
            LOG.w(message);
            toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
        } else {
            LOG.i(message);
            toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        }

        toast.show();
    }

    /**
     * Stores the mode under the isObjectDetection key that onCreate reads back, then navigates to
     * destination id with that bundle.
     */
    public static void navigateTo(Context context, boolean isObjectFeature, int id) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isObjectDetection", isObjectFeature);
        BaseFragment.getNavController(context).navigate(id, bundle);
    }

    public final void setupCameraListener() {
        // Binds the camera to this fragment's lifecycle and routes its events to
        // CameraEventListener.
        cameraView.setLifecycleOwner(this);
        cameraView.addCameraListener(new CameraEventListener());
    }

    private void openGallery() {

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // 9998 is the request code that onActivityResult checks for the picked image.
        startActivityForResult(intent, 9998);
    }

    public final void showStringToast(int message)
    {
        if (ActivityUtils.isUnavailable(getActivity())) {
            return;
        }

        Toast.makeText(getActivity(), getString(message), Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves the bitmap to the cache, loads it back from that path and passes the loaded copy to
     * processImage. It stops if saving returned null.
     */
    public final void saveAndRecognize(Bitmap bitmap, Runnable runnable)
    {
        if (bitmap != null) {
            String bitmapPath = saveBitmapToCache(bitmap);

            if (bitmapPath == null) {
                return;
            }

            Bitmap imageBitmap = BitmapHelper.loadBitmap(getActivity(), bitmapPath);
            processImage(imageBitmap, runnable);

        } else {
            showStringToast(R.string.adm_translation_no_capture);
        }
    }

    /**
     * The order of steps matters. pixels is sized before any classification, loadModel sets
     * classifier and labels, and the size of outputs depends on the label count. The input buffer
     * is allocated whether or not the model loaded, with one byte per colour channel: 299 × 299 ×
     * 3.
     */
    private void setupClassifier() {
        setupCameraListener();
        setCameraMode(false);

        pixels = new int[inputWidth * inputHeight];
        loadModel();

        inputBuffer = ByteBuffer.allocateDirect(1 * inputWidth * inputHeight * 3);
        inputBuffer.order(ByteOrder.nativeOrder());

        // Labels that failed to load leave the outputs unset.
        if (labels != null) {
            outputs = new byte[1][labels.size()];

            // Three slots, matching the cap that updateTopResults keeps on topResults.
            topLabels = new String[3];
            topScores = new String[3];
        }
    }


    public final void init(View view) {
        captureButton = view.findViewById(R.id.btnCapture);
        galleryButton = view.findViewById(R.id.btnGallery);
        cameraView = view.findViewById(R.id.camView);
        rotateButton = view.findViewById(R.id.btnRotate);
        infoText = view.findViewById(R.id.txtInfo);
        progressLayout = view.findViewById(R.id.mProgress);
        previewImage = view.findViewById(R.id.previewGalleryImage);
        captureButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
    }

    /**
     * Opens ObjectFragment as a bottom sheet. Object results pass labels and confidences with a
     * null text, and text results pass null arrays with the recognized text. ObjectFragment
     * chooses its layout by whether that text is null.
     */
    public final void showResultSheet(String[] labels, String[] confidence, String imagePath) {
        if (ActivityUtils.isUnavailable(getActivity())) {
            return;
        }

        ObjectFragment sheet = new ObjectFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray(TranslationDb.KEY_LABELS, labels);
        bundle.putStringArray(TranslationDb.KEY_CONFIDENCES, confidence);
        bundle.putString(TranslationDb.KEY_TEXT, imagePath);
        sheet.setArguments(bundle);
        sheet.show(getActivity().getSupportFragmentManager(), sheet.getTag());
    }

    public final void pickFromGallery() {

        if (ActivityUtils.isUnavailable(getActivity())) {
            return;
        }

        PermissionHelper.runWithPermission(getActivity(), TranslationDb.GALLERY_PERMISSION, () -> openGallery());
    }

    // Keeps the three best-scoring labels and shows them with their scores.
    public final void updateTopResults() {
        for (int i = 0; i < labels.size(); i++) {
            // Scores are unsigned bytes scaled to 0..1: a byte of -128 reads as 128 and gives
            // about 0.502. Polling after each add evicts the lowest entry, so the three highest
            // remain.
            topResults.add(new AbstractMap.SimpleEntry<>(labels.get(i), (outputs[0][i] & 0xff) / 255.0f));
            if (topResults.size() > 3) {
                topResults.poll();
            }
        }

        final int size = topResults.size();
        // The heap yields the lowest entry first, so topLabels[0] holds the third-best and
        // ObjectFragment sorts the results again. Draining leaves topResults empty for the next
        // run. With fewer than three labels, the later slots keep what they held before.
        for (int i = 0; i < size; ++i) {
            Map.Entry<String, Float> label = topResults.poll();
            topLabels[i] = label.getKey();
            // A score of 0.502 becomes 50.2 and is formatted as 50%, the form that ObjectFragment
            // parses back.
            topScores[i] = String.format("%.0f%%", label.getValue() * 100);
        }

        showResultSheet(topLabels, topScores, null);
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();

        // In preview mode the capture button returns to the live camera instead of calling the
        // camera view.
        if (viewId == R.id.btnCapture) {
            if (captureEnabled) {
                cameraView.K();
            } else {
                setCameraMode(false);
            }

        } else if (viewId == R.id.btnGallery) {
            pickFromGallery();
        } else if (viewId == R.id.btnRotate) {
            // The angle keeps growing with each tap (90, 180, 270, 360 and so on). Only the
            // preview view turns; the bitmap already sent for recognition does not.
            rotation = rotation + 90f;
            previewImage.animate().rotation(rotation).setDuration(900).start();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments mean text mode; the key matches the one navigateTo writes.
        if (getArguments() == null) {
            objectDetectionMode = false;
        } else {
            objectDetectionMode = getArguments().getBoolean("isObjectDetection");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adm_translation_fragment_camera, container, false);
        init(view);

        // Object mode passes setupClassifier to fetchObjectModel along with the progress layout
        // and info text; text mode needs only the camera listener.
        if (objectDetectionMode) {
            fetchObjectModel(progressLayout, infoText, () -> setupClassifier());
        } else {
            setupCameraListener();
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only the gallery request from openGallery, and only when data came back.
        if ((requestCode == 9998) && data != null) {

            if (ActivityUtils.isUnavailable(getActivity())) {
                return;
            }

            if (getActivity().getContentResolver() == null) {
                return;
            }

            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                Glide.with(CameraFragment.this).load(bitmap).into(previewImage);
                setCameraMode(true);
                // In both modes the picked image goes through text recognition first.
                // onCapturedBitmap, which classifies in object mode, runs only if recognition
                // succeeds.
                saveAndRecognize(bitmap, () -> onCapturedBitmap(bitmap));

            } catch (IOException e) {
                e.printStackTrace();
                showStringToast(R.string.adm_translation_could_not_read);
            }
        }
    }

    /**
     * Receives CameraView events. Picture results drive the main flow; error, exposure, zoom and
     * video events only show a toast or write to the log through the static helpers below.
     */
    public class CameraEventListener extends CameraListener {

        @Override
        public void onCameraError(CameraException cameraException) {
            super.onCameraError(cameraException);
            displayMessage(CameraFragment.this, "Got CameraException #" + cameraException.getReason(), true);

        }

        @Override
        public void onExposureCorrectionChanged(float newExposureCorrection, float[] bounds, @Nullable PointF[] fingers) {
            super.onExposureCorrectionChanged(newExposureCorrection, bounds, fingers);
            displayMessage(CameraFragment.this, "Exposure correction:" + newExposureCorrection, false);
        }

        @Override
        public void onPictureTaken(PictureResult frame) {
            super.onPictureTaken(frame);

            // toBitmap decodes asynchronously and passes the bitmap to the handler for the current
            // mode.
            if (isObjectDetectionMode(CameraFragment.this)) {
                frame.toBitmap(bitmap -> handleObjectPicture(bitmap));
            } else {
                frame.toBitmap(bitmap -> handlePicture(bitmap));
            }
        }

        @Override
        public void onVideoRecordingEnd() {
            super.onVideoRecordingEnd();

            displayMessage(CameraFragment.this, "Video taken. Processing...", false);
            getLogger().w("onVideoRecordingEnd!");
        }

        @Override
        public void onVideoRecordingStart() {
            super.onVideoRecordingStart();
            getLogger().w("onVideoRecordingStart!");
        }

        @Override
        public void onVideoTaken(VideoResult video) {
            super.onVideoTaken(video);
            getLogger().w("onVideoTaken called! Launching activity.");
        }

        @Override
        public void onZoomChanged(float newZoom, float[] bounds, @Nullable PointF[] fingers) {
            super.onZoomChanged(newZoom, bounds, fingers);
            displayMessage(CameraFragment.this, "Zoom:" + newZoom, false);
        }

        @Override
        public void onCameraOpened(CameraOptions options) {

        }

        /**
         * Text mode shows the shot and switches to preview mode. It then recognizes the text and
         * opens the sheet with it once recognition succeeds.
         */
        private void handlePicture(Bitmap cameraViewBitmap) {
            Glide.with(getActivity()).load(cameraViewBitmap).into(getPreviewImage(CameraFragment.this));
            setCaptureMode(CameraFragment.this, true);
            processBitmap(CameraFragment.this, cameraViewBitmap, () -> showCapturedPhoto());
        }

        private void showCapturedPhoto()
        {
            showResults(CameraFragment.this, null, null, getPhotoPath(CameraFragment.this));
        }

        /**
         * Object mode skips a null decode and shows the shot. It then classifies a copy scaled to
         * the model size directly, without text recognition.
         */
        private void handleObjectPicture(Bitmap cameraViewBitmap)
        {
            if (cameraViewBitmap == null) {
                return;
            }

            Glide.with(CameraFragment.this).load(cameraViewBitmap).into(getPreviewImage(CameraFragment.this));
            Bitmap imageBitmap = Bitmap.createScaledBitmap(cameraViewBitmap, getInputWidth(CameraFragment.this), getInputHeight(CameraFragment.this), false);
            classifyBitmap(CameraFragment.this, imageBitmap);
            setCaptureMode(CameraFragment.this, true);

        }

    }

    /**
     * Static accessors that the inner listener uses to reach the fragment's state and methods.
     */
    public static ImageView getPreviewImage(CameraFragment cameraFragment)
    {
        return cameraFragment.previewImage;
    }

    public static void setCaptureMode(CameraFragment cameraFragment, boolean flag)
    {
        cameraFragment.setCameraMode(flag);
    }

    public static void processBitmap(CameraFragment cameraFragment, Bitmap imageBitmap, Runnable runnable)
    {
        cameraFragment.saveAndRecognize(imageBitmap, runnable);
    }

    public static String getPhotoPath(CameraFragment fragment)
    {
        return fragment.photoPath;
    }

    public static void showResults(CameraFragment fragment, String[] labels, String[] confidence, String photoPath)
    {
        fragment.showResultSheet(labels, confidence, photoPath);
    }


    public static void displayMessage(CameraFragment fragment, String message, boolean isError)
    {
        fragment.showMessage(message, isError);
    }

    public static CameraLogger getLogger()
    {
        return LOG;
    }

    public static void classifyBitmap(CameraFragment fragment, Bitmap bitmap)
    {
        fragment.classify(bitmap);
    }

    public static int getInputHeight(CameraFragment fragment)
    {
        return fragment.inputHeight;
    }

    public static int getInputWidth(CameraFragment fragment)
    {
        return fragment.inputWidth;
    }

    public static boolean isObjectDetectionMode(CameraFragment fragment)
    {
        return fragment.objectDetectionMode;
    }

}
