/*
 * Camera screen that turns a captured or picked picture into recognized text or the three best
 * image labels, shown in an ObjectFragment dialog. onCreate binds the views, reads the intent
 * extras, loads the TensorFlow Lite model and labels from assets and sizes the shared buffers from
 * them. A camera picture either goes through processImage for text or is scaled to the model input
 * and run through fillImageBuffer, the interpreter and updateTopResults. A gallery picture always
 * goes through processImage first. setCameraMode switches between the live camera and the still
 * preview.
 */
package com.dorradex.translationlib.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.dorradex.translationlib.R;
import com.dorradex.translationlib.fragments.ObjectFragment;
import com.bumptech.glide.Glide;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Flash;

import app.translator.core.base.ServiceLocator;
import app.translator.core.utils.ImageUtils;
import app.translator.core.utils.PermissionHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.UUID;

import org.tensorflow.lite.Interpreter;

public class CameraActivity extends BaseActivity implements View.OnClickListener {
	public static final CameraLogger LOG=CameraLogger.create(CameraActivity.class.getSimpleName());
	
	/**
	 * Keys read by readIntentExtras; start puts only the object detection flag, so both languages
	 * then fall back to 0.
	 */
	public static String EXTRA_SOURCE_LANGUAGE="camera_source_language",
							EXTRA_TARGET_LANGUAGE="camera_target_language",
							EXTRA_OBJECT_DETECTION="camera_object_detection";

	public ImageView captureButton,
						flashButton,
						galleryButton;
	public CameraView cameraView;
	public ImageView previewImage;

	/**
	 * Set by loadModel in onCreate; classifyBitmap expects it to be loaded.
	 */
	public Interpreter classifier;
	public final Interpreter.Options classifierConfig = new Interpreter.Options();
	/**
	 * True while the live camera is shown; onClick reads it to pick the capture button's action.
	 */
	public boolean captureEnabled=true;

	/**
	 * Allocated in onCreate and rewritten by fillImageBuffer for each classification.
	 */
	public ByteBuffer imageBuffer = null;
	// Model input size in pixels
	public int inputWidth =299;
	public int inputHeight =299;
	public List<String> labels;

	// Keeps the three best results, lowest confidence first
	public PriorityQueue<Map.Entry<String, Float>> topResults = new PriorityQueue<>(
			3, (lhs, rhs) -> lhs.getValue().compareTo(rhs.getValue()));
	/**
	 * Interpreter output of shape [1][labels.size()], one quantized byte per label, read as
	 * unsigned by updateTopResults.
	 */
	public byte[][] probabilities = null;
	public int sourceLanguage, targetLanguage;
	/**
	 * Text from the last successful recognizeText call; it keeps its old value when the detector
	 * is not operational.
	 */
	public String recognizedText;
	public boolean useObjectDetection;
	public String[] topLabelNames=null, topConfidences=null;

	public int[] pixels;

	private void pickImageFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 9998);
	}

	/**
	 * The intent is built and started inside the callback given to
	 * PermissionHelper.withPermission; only the object detection flag is put in it.
	 */
	public static void start(Context context, boolean useObjectDetection){
		PermissionHelper.withPermission(context, () -> {
			Intent starter = new Intent(context, CameraActivity.class);
			starter.putExtra(EXTRA_OBJECT_DETECTION, useObjectDetection);
			context.startActivity(starter);
		});
	}

	/**
	 * Errors are printed and swallowed, so the path is returned whether or not the write
	 * succeeded.
	 */
	public final String saveBitmap(Bitmap bmp) {

		File file = new File(getExternalCacheDir(), UUID.randomUUID().toString()+".jpg");

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return file.getAbsolutePath();
	}
	
	/**
	 * Joins each recognized block's text into recognizedText, one newline after each, in the
	 * SparseArray's order.
	 */
	public final void recognizeText(Bitmap bitmap) {
		if(bitmap != null){
			Frame frame = new Frame.Builder().setBitmap(bitmap).build();
			
		    TextRecognizer detector = new TextRecognizer.Builder(getApplicationContext()).build();
		    
		    if (!detector.isOperational()) {
		    	showMessageRes(R.string.could_not_read);
		    } else {
		    	SparseArray<TextBlock> blocks = detector.detect(frame);
		    	StringBuilder sb = new StringBuilder();
		    	
		        for (int i = 0; i < blocks.size(); i++) {
		            TextBlock tb = blocks.valueAt(i);
		            sb.append(tb.getValue()).append("\n");
		        }
		        
		        recognizedText = sb.toString();
		    }
		    // The detector holds native resources until it is released.
		    detector.release();
		}
		else
			showMessageRes(R.string.no_capture);
	}

	/**
	 * Any failure is only printed, leaving classifier or labels unset.
	 */
	public final void loadModel() {
		try {
			classifier = new Interpreter(loadModelFile(), classifierConfig);
			labels = loadLabels();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The index of a label matches its column in probabilities.
	 */
	public final List<String> loadLabels() throws IOException {
		List<String> result = new ArrayList<>();
		BufferedReader br;
		br = new BufferedReader(new InputStreamReader(getAssets().open("labels.txt")));
		String line;
		while ((line = br.readLine()) != null) result.add(line);
		br.close();
		return result;
	}

	public final MappedByteBuffer loadModelFile() throws IOException {
		// The mapping stays valid once the descriptor, the stream and the channel are closed.
		try (AssetFileDescriptor assetFileDescriptor = this.getAssets().openFd("inception_quant.tflite");
			 FileInputStream inputStream = new FileInputStream(assetFileDescriptor.getFileDescriptor());
			 FileChannel fileChannel = inputStream.getChannel()) {
			// openFd gives a region inside the APK, so only the bytes from startOffset for
			// declaredLength belong to the model; openFd works only on assets stored uncompressed.
			long startOffset = assetFileDescriptor.getStartOffset();
			long declaredLength = assetFileDescriptor.getDeclaredLength();
			return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
		}
	}

	public final void showToast(String txt, boolean isError){

		if(isError){
			LOG.w(txt);
			Toast.makeText(this, txt, Toast.LENGTH_LONG).show();
		}
		else{
			LOG.i(txt);
			Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Object mode passes null text and text mode passes null arrays; the two language codes always
	 * go along.
	 */
	public final void showResultFragment(String[] objectNames, String[] objectValues, String detectedText){
		ObjectFragment objectFragment = new ObjectFragment();
		Bundle arguments = new Bundle();

		arguments.putStringArray(ServiceLocator.ARG_OBJECT_NAMES, objectNames);
		arguments.putStringArray(ServiceLocator.ARG_OBJECT_VALUES, objectValues);
		arguments.putString(ServiceLocator.ARG_DETECTED_TEXT, detectedText);
		
		arguments.putInt(ServiceLocator.ARG_SOURCE_LANGUAGE, sourceLanguage);
		arguments.putInt(ServiceLocator.ARG_TARGET_LANGUAGE, targetLanguage);
		
		objectFragment.setArguments(arguments);
		objectFragment.show(getSupportFragmentManager(), objectFragment.getTag());
	}
	
	public final void openGallery() {
		PermissionHelper.withPermission(this, () -> {
			pickImageFromGallery();
		});
		
	}

	/**
	 * Scores every label and keeps the best three: each new entry goes into the min-ordered queue
	 * and, once it holds four, the lowest is polled out.
	 */
	public final void updateTopResults() {
		for (int i = 0; i < labels.size(); ++i) {
			topResults.add(
					new AbstractMap.SimpleEntry<String, Float>(
							labels.get(i),
							(probabilities[0][i] & 0xff) / 255.0f
					));

			if (topResults.size() > 3) topResults.poll();
		}

		// With fewer than three labels, size is below three and the trailing slots keep whatever
		// the last run wrote.
		int size = topResults.size();

		// The queue gives the lowest confidence first, so the slots fill from the last one: the
		// best result comes first.
		for(int i = size - 1; i >= 0 ; i--) {
			Map.Entry<String, Float> r = topResults.poll();
			topLabelNames[i] = r.getKey();
			// Rounds to a whole percent, for example 0.502 * 100 = 50.2 gives 50%; the draining
			// poll leaves the queue empty for the next picture.
			topConfidences[i] = String.format("%.0f%%", r.getValue() * 100);
		}

		showResultFragment(topLabelNames, topConfidences, null);
	}

	public final void showMessageRes(int resId){
		Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * source is the picture the bitmap was read from, whose EXIF data tells its orientation; null
	 * for a camera picture, which comes upright.
	 */
	public final void processImage(Bitmap bitmap, Uri source) {

		try {
			if(bitmap != null){
			
				// Look if Image is Rotated
				int orientation = ExifInterface.ORIENTATION_NORMAL;
				if (source != null) {
					try (InputStream in = getContentResolver().openInputStream(source)) {
						orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					}
				}
				
				// Only 90 and 270 degree tags lead to ImageUtils.rotateBitmap; every other
				// orientation, 180 included, is recognized as is.
				if(orientation == ExifInterface.ORIENTATION_ROTATE_90 || 
						orientation == ExifInterface.ORIENTATION_ROTATE_270){
					

					// Rotate the image
					Bitmap rotated = ImageUtils.rotateBitmap(bitmap);
					
					// Recognize texts
					recognizeText(rotated);
				}
				else{
					// Recognize texts
					recognizeText(bitmap);
				}
			}
			else
				showMessageRes(R.string.no_capture);
		} catch (IOException e) {
			// An unreadable EXIF stream lands here, so no text is recognized for that picture and
			// recognizedText keeps its previous value.
			e.printStackTrace();
		}
	}
	
	/**
	 * Must run after setContentView, since it looks the views up in the inflated layout.
	 */
	public final void init(){

		captureButton = findViewById(R.id.btnCapture);
		flashButton = findViewById(R.id.btnFlashMode);
		galleryButton = findViewById(R.id.btnGallery);
		cameraView = findViewById(R.id.camView);
		previewImage = findViewById(R.id.previewGalleryImage);

		captureButton.setOnClickListener(this);
		flashButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
	}

	/**
	 * Expects a bitmap already scaled to inputWidth by inputHeight; the interpreter writes its
	 * scores into probabilities, which updateTopResults then ranks and shows.
	 */
	public final void classifyBitmap(Bitmap resized){

		fillImageBuffer(resized);
		classifier.run(imageBuffer, probabilities);

		updateTopResults();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 9998 && data!=null) {
			if(getContentResolver() == null)
				return;

			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
				
				// Text recognition runs for every picked image, object detection mode included,
				// and must finish before the text-mode dialog reads recognizedText.
				processImage(bitmap, data.getData());

				// Show Image Preview
				Glide.with(this).load(bitmap).into(previewImage);
				setCameraMode(true);
				
				if(useObjectDetection){
					Bitmap resized = Bitmap.createScaledBitmap(bitmap, inputWidth, inputHeight, false);
					classifyBitmap(resized);
				}else
					showResultFragment(null, null, recognizedText);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		if(viewId == R.id.btnCapture){
			// With the live camera shown the button calls the camera view; with a still preview
			// shown it returns to the live camera instead.
			if(captureEnabled)
				cameraView.H();
			else
				setCameraMode(false);
		}
		else if(viewId == R.id.btnFlashMode){
			Flash exFlash;
			// Only ON toggles to OFF; any other flash mode turns the flash ON, and the icon
			// follows the new mode.
			if(cameraView.getFlash() == Flash.ON){
				exFlash = Flash.OFF;
			}
			else
				exFlash = Flash.ON;

			int src;
			if(exFlash == Flash.ON)
				src = R.drawable.btn_flash_active;
			else
				src = R.drawable.btn_flash_passive;

			flashButton.setImageResource(src);
			cameraView.setFlash(exFlash);
		}
		else if(viewId == R.id.btnGallery){
			openGallery();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		init();
		
		cameraView.setLifecycleOwner(this);
		cameraView.addCameraListener(new CameraListener());
		setCameraMode(false);

		readIntentExtras();

		// Both buffers depend on inputWidth and inputHeight: 299 * 299 * 3 = 268,203 bytes for the
		// RGB input.
		pixels=new int[inputWidth*inputHeight];

		loadModel();

		imageBuffer = ByteBuffer.allocateDirect(inputWidth * inputHeight * 3);
		imageBuffer.order(ByteOrder.nativeOrder());

		// Needs labels, so it must follow loadModel; three slots match the three entries kept by
		// topResults.
		probabilities = new byte[1][labels.size()];
		topLabelNames = new String[3];
		topConfidences= new String[3];

		loadAds();
	}

	/**
	 * true shows the still preview and hides the camera and flash button; false does the reverse.
	 */
	public final void setCameraMode(boolean camMode){
		int camVisibility = View.VISIBLE, imgVisibility = View.GONE, galleryResId, captureResId;

		if(camMode){
			camVisibility = View.GONE;
			imgVisibility = View.VISIBLE;

			galleryResId = R.drawable.btn_gallery_green;
			captureResId = R.drawable.btn_gallery_camera;
		}else{
			galleryResId = R.drawable.btn_gallery_1;
			captureResId = R.drawable.icon_capture;
		}

		cameraView.setVisibility(camVisibility);
		previewImage.setVisibility(imgVisibility);
		captureButton.setImageResource(captureResId);
		flashButton.setVisibility(camVisibility);

		galleryButton.setImageResource(galleryResId);

		captureEnabled=!camMode;
	}
	
	/**
	 * Rewinding restarts writing at position 0, so each call overwrites the last image; the bitmap
	 * must be no larger than inputWidth by inputHeight or getPixels throws.
	 */
	public final void fillImageBuffer(Bitmap bitmap){
		if(imageBuffer == null)
			return;
		imageBuffer.rewind();
		
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		
		// One byte per RGB channel
		int pixel = 0;
		// The two loops only count inputWidth * inputHeight pixels; pixel walks the array in row
		// order, so their nesting does not change the result.
		for (int i = 0; i < inputWidth; ++i) {
		  for (int j = 0; j < inputHeight; ++j) {
			final int val = pixels[pixel++];
			// Alpha is dropped: 0xFF102030 is written as 0x10, 0x20, 0x30.
			imageBuffer.put((byte) ((val >> 16) & 0xFF));
			imageBuffer.put((byte) ((val >> 8) & 0xFF));
			imageBuffer.put((byte) (val & 0xFF));
		  }
		}
	}

	public final void readIntentExtras() {
		sourceLanguage=0;
		targetLanguage=0;
		useObjectDetection=false;

		if(getIntent()!=null){
			sourceLanguage = getIntent().getIntExtra(CameraActivity.EXTRA_SOURCE_LANGUAGE, 0);
			targetLanguage = getIntent().getIntExtra(CameraActivity.EXTRA_TARGET_LANGUAGE, 0);
			useObjectDetection = getIntent().getBooleanExtra(CameraActivity.EXTRA_OBJECT_DETECTION, false);
		}
	}

	public class CameraListener extends com.otaliastudios.cameraview.CameraListener{
		@Override
		public void onCameraError(CameraException exception) {
			super.onCameraError(exception);

			showToast("Got CameraException #" + exception.getReason(), true);
		}

		@Override
		public void onCameraOpened(CameraOptions options) {
		}

		@Override
		public void onExposureCorrectionChanged(float newValue, float[] bounds, PointF[] fingers) {
			super.onExposureCorrectionChanged(newValue, bounds, fingers);

			showToast("Exposure correction:" +newValue, false);
		}

		@Override
		public void onPictureTaken(PictureResult result) {
			super.onPictureTaken(result);

			if(useObjectDetection){
				// The decoded bitmap may be null; then nothing happens.
				result.toBitmap(bitmap -> {
					if(bitmap == null)
						return;

					Bitmap resized = Bitmap.createScaledBitmap(
							bitmap, inputWidth, inputHeight, false);
					classifyBitmap(resized);
					Glide.with(CameraActivity.this).load(bitmap).into(previewImage);
					setCameraMode(true);
				});
			}
			else {
				result.toBitmap(bitmap -> {
					// A null bitmap only gets the no-capture message inside processImage; the
					// preview switch and the result dialog still follow, with whatever
					// recognizedText holds.
					processImage(bitmap, null);
					Glide.with(CameraActivity.this).load(bitmap).into(previewImage);
					setCameraMode(true);
					showResultFragment(null, null, recognizedText);
				});


			}
		}

		@Override
		public void onVideoRecordingEnd() {
			super.onVideoRecordingEnd();

			showToast("Video taken. Processing...", false);
			LOG.w("onVideoRecordingEnd!");
		}

		@Override
		public void onVideoRecordingStart() {
			super.onVideoRecordingStart();

			LOG.w("onVideoRecordingStart!");
		}

		@Override
		public void onVideoTaken(VideoResult result) {
			super.onVideoTaken(result);

			LOG.w("onVideoTaken called! Launching activity.");
		}

		@Override
		public void onZoomChanged(float newValue, float[] bounds, PointF[] fingers) {
			super.onZoomChanged(newValue, bounds, fingers);

			showToast("Zoom:" +newValue, false);
		}
	}
}
