/*
 * Runs the translation screen from the home panel's buttons with real Bitmap rendering. Pictures
 * of drawn words reach the screen through the camerax.capture.file property or a gallery pick;
 * ObjectFragment shows the text it detected, and its button translates it. Object mode downloads a
 * model before listing labels for a captured picture, and reports an error answer with a toast.
 * The helpers find fragments at the activity's top level or one level down in a child fragment
 * manager, and wait because fragments and results appear after background work.
 */
package com.evnelia.englishteachingvideos.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evnelia.englishteachingvideos.TestServer;
import com.evnelia.englishteachingvideos.activity.MainActivity;
import com.evnelia.englishteachingvideos.activity.MainActivity_;
import com.evnelia.englishteachingvideos.translation.activities.TranslateActivity;
import com.evnelia.englishteachingvideos.translation.fragments.CameraFragment;
import com.evnelia.englishteachingvideos.translation.fragments.ObjectFragment;
import com.evnelia.englishteachingvideos.utils.AdmFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Camera and gallery text translation, and object recognition, from the home panel's buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTranslationTest {

    @Before
    public void setUp() {
        TestServer.start();
        // The Spanish expected below, "hola amigo", rests on this language pair being set before
        // each test.
        TestServer.englishToSpanish();
        // Camera permission is granted up front, so the camera fragment never has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Makes a 900 by 300 picture in the given colour with the words in 96-pixel black text at
     * baseline (40, 190); null words give a blank picture. It is saved as name.png in the cache
     * folder.
     */
    private static File picture(String name, int colour, String words) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        if (words != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(96);
            new Canvas(bitmap).drawText(words, 40, 190, paint);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Each call builds a new main screen and a new TranslateActivity from the intent the button
     * started.
     */
    private static TranslateActivity fromHomePanel(int button) {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
        main.findViewById(button).performClick();
        TestServer.passRateGate();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
    }

    /**
     * Waits until find() sees a fragment of that type, then returns it.
     */
    private static <T extends Fragment> T shown(TranslateActivity activity, Class<T> type) {
        TestServer.await(() -> find(activity, type) != null);
        return find(activity, type);
    }

    /**
     * Searches the activity's fragments and their direct child fragments only; anything nested
     * deeper, or no match at all, gives null.
     */
    private static <T extends Fragment> T find(Activity activity, Class<T> type) {
        for (Fragment host : ((TranslateActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(host)) return type.cast(host);
            for (Fragment f : host.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static String translated(TranslateActivity activity) {
        // The target view may not exist yet, so a missing view counts as not translated.
        TestServer.await(() -> {
            TextView target = activity.findViewById(R.id.targetLanguageText);
            return target != null && target.getText().length() > 0;
        });
        return ((TextView) activity.findViewById(R.id.targetLanguageText)).getText().toString().trim();
    }

    @Test
    public void printedWordsCapturedOrPickedComeBackAsTextAndAreTranslated() throws IOException {
        System.setProperty("camerax.capture.file", picture("words", Color.WHITE, "HELLO FRIEND").getPath());
        TranslateActivity activity = fromHomePanel(com.evnelia.englishteachingvideos.R.id.imgBtn);
        CameraFragment camera = shown(activity, CameraFragment.class);
        // The capture takes the "HELLO FRIEND" picture set above.
        camera.getView().findViewById(R.id.btnCapture).performClick();
        ObjectFragment text = shown(activity, ObjectFragment.class);
        assertEquals("HELLO FRIEND", ((TextView) text.getView().findViewById(R.id.txtDetected)).getText().toString());
        text.getView().findViewById(R.id.btnTranslate).performClick();
        assertEquals("hola amigo", translated(activity));

        // The gallery path uses a second, separate TranslateActivity.
        TranslateActivity gallery = fromHomePanel(com.evnelia.englishteachingvideos.R.id.imgBtn);
        shown(gallery, CameraFragment.class).getView().findViewById(R.id.btnGallery).performClick();
        // Runs the gallery click's work so the pick request is queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with a file Uri of a "MY FRIEND" picture, as a gallery app would.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("picked", Color.WHITE, "MY FRIEND"))));
        ObjectFragment picked = shown(gallery, ObjectFragment.class);
        assertEquals("MY FRIEND", ((TextView) picked.getView().findViewById(R.id.txtDetected)).getText().toString());

        // A blank picture has no text, so a capture of it must end with the "could not read"
        // toast.
        System.setProperty("camerax.capture.file", picture("blank", Color.WHITE, null).getPath());
        TranslateActivity blank = fromHomePanel(com.evnelia.englishteachingvideos.R.id.imgBtn);
        shown(blank, CameraFragment.class).getView().findViewById(R.id.btnCapture).performClick();
        TestServer.await(() -> ShadowToast.showedToast(activity.getString(R.string.adm_translation_could_not_read)));
    }

    /**
     * Reads the top label once the three recognised objects are listed. It then dismisses the
     * dialog and idles, so the next capture's shown() finds a fresh ObjectFragment rather than
     * this one.
     */
    private static String topLabel(TranslateActivity activity) {
        ObjectFragment objects = shown(activity, ObjectFragment.class);
        RecyclerView list = objects.getView().findViewById(R.id.recyclerObjects);
        TestServer.await(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1000);
        String top = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtObject)).getText().toString();
        objects.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return top;
    }

    @Test
    public void objectModeDownloadsTheModelOnceAndItsLabelsFollowThePicture() throws IOException {
        // An earlier download got the labels but not the model.
        File labels = new File(AdmFileUtils.getFilesDir(RuntimeEnvironment.getApplication()), "objects_labels.txt");
        // An empty labels file with no model mimics a half-finished download; the model must still
        // be fetched.
        labels.getParentFile().mkdirs();
        assertTrue(labels.createNewFile());
        TranslateActivity activity = fromHomePanel(com.evnelia.englishteachingvideos.R.id.objBtn);
        CameraFragment camera = shown(activity, CameraFragment.class);
        File model = new File(AdmFileUtils.getFilesDir(activity), "objects.model");
        // The download is over once the model file exists and the progress view is no longer
        // visible.
        TestServer.await(() -> model.exists() && camera.getView().findViewById(R.id.mProgress).getVisibility() != android.view.View.VISIBLE);
        // The model's modification time is kept so a later opening can be checked for downloading
        // it again.
        long downloadedAt = model.lastModified();

        System.setProperty("camerax.capture.file", picture("red", Color.rgb(200, 30, 30), null).getPath());
        camera.getView().findViewById(R.id.btnCapture).performClick();
        // The red picture's top label is "red apple".
        assertEquals("red apple", topLabel(activity));

        System.setProperty("camerax.capture.file", picture("blue", Color.rgb(70, 130, 230), null).getPath());
        camera.getView().findViewById(R.id.btnCapture).performClick();
        // Two captures in a row still leave "blue sky" as the top label of the listed results.
        camera.getView().findViewById(R.id.btnCapture).performClick();
        assertEquals("blue sky", topLabel(activity));

        TranslateActivity again = fromHomePanel(com.evnelia.englishteachingvideos.R.id.objBtn);
        shown(again, CameraFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        // An unchanged modification time means the second opening reused the saved model.
        assertTrue(model.lastModified() == downloadedAt);
    }

    @Test
    public void objectModeTellsTheUserWhenTheModelServerAnswersWithAnError() {
        String url = System.getProperty("model.api.url");
        // The appended path makes the model server answer with an error status.
        System.setProperty("model.api.url", url + "nothing-here/");
        try {
            TranslateActivity activity = fromHomePanel(com.evnelia.englishteachingvideos.R.id.objBtn);
            CameraFragment camera = shown(activity, CameraFragment.class);
            TestServer.await(() -> ShadowToast.showedToast(activity.getString(R.string.adm_translation_something_went_wrong)));
            // After the error, the progress view is gone as well as the toast being shown.
            assertEquals(android.view.View.GONE, camera.getView().findViewById(R.id.mProgress).getVisibility());
        } finally {
            System.setProperty("model.api.url", url);
        }
    }
}
