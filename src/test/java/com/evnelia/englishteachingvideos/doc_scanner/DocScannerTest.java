/*
 * Drives the document scanner from the home grid's first tile through to a saved PDF. open()
 * grants camera permission, sets the picture the photo button captures, taps the tile and builds
 * the scanner from the intent it started. photoThenGalleryPicture then runs a fixed order: photo,
 * ScanActivity with "add page", gallery pick, ScanActivity with "save PDF". Each test then checks
 * the PDF folder, the staging folder or the last intent started. Native graphics mode makes the
 * Bitmap calls encode and decode real PNG pixels.
 */
package com.evnelia.englishteachingvideos.doc_scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evnelia.englishteachingvideos.TestServer;
import com.evnelia.englishteachingvideos.activity.MainActivity;
import com.evnelia.englishteachingvideos.activity.MainActivity_;
import com.evnelia.englishteachingvideos.doc_scanner.activities.DocScannerActivity;
import com.scanlibrary.ScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The document scanner, from the home grid's tile: camera and gallery pictures into a PDF. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocScannerTest {
    /**
     * The scanner screen built in open() from the intent the home tile started; every helper acts
     * on it.
     */
    private DocScannerActivity scanner;

    @Before
    public void open() throws IOException {
        TestServer.forgetFileProviderFolders();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The photo button in these tests takes this light grey 200 by 280 picture as its capture.
        System.setProperty("camerax.capture.file", picture("camera", Color.LTGRAY).getPath());
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
        RecyclerView grid = main.findViewById(com.evnelia.englishteachingvideos.R.id.recyclerLng);
        // The grid must be measured and laid out before findViewHolderForAdapterPosition returns a
        // holder; without layout it returns null and the click throws.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        // Position 0 is the document scanner tile, the first in the tile order.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestServer.passRateGate();
        // getNextStartedActivity removes the intent it returns, so later reads see only newer
        // starts.
        scanner = Robolectric.buildActivity(DocScannerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Robolectric also lists plain starts among the starts for a result: leave them behind.
        while (shadowOf(main).getNextStartedActivityForResult() != null) continue;
        // Runs the work the scanner posted during setup before any test taps its buttons.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a solid-colour 200 by 280 PNG named name.png in the cache folder, replacing any
     * earlier file of that name, and returns it.
     */
    private static File picture(String name, int colour) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(200, 280, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens ScanActivity as the scanner asked for it, lets the user act on it, and hands its result back. */
    private ScanActivity scan(int button, boolean deleteFirstPage) {
        // The scanner may ask for ScanActivity only after background work, so this waits until a
        // start for a result is queued.
        TestServer.await(() -> shadowOf(scanner).peekNextStartedActivityForResult() != null);
        // The same request intent is handed back in receiveResult, so the scanner gets the request
        // code it used.
        Intent request = shadowOf(scanner).getNextStartedActivityForResult().intent;
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, request).setup().get();
        if (deleteFirstPage) {
            RecyclerView pages = scan.findViewById(R.id.pagesList);
            pages.measure(0, 0);
            pages.layout(0, 0, 2000, 300);
            // Deletes the page in row 0 (the camera photo), so only the gallery picture is left
            // when the button is pressed.
            pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemDelete).performClick();
        }
        scan.findViewById(button).performClick();
        // Passes ScanActivity's result code and intent, as set by the button's click, back to the
        // scanner.
        shadowOf(scanner).receiveResult(request, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        return scan;
    }

    private void photoThenGalleryPicture(boolean deleteFirstPage) throws IOException {
        scanner.findViewById(R.id.btnTakePhoto).performClick();
        // "Add page" returns to the scanner to collect another picture instead of saving.
        scan(R.id.btnAddPage, false);
        scanner.findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the gallery pick with a file Uri of a cyan picture, as a picker app would.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("gallery", Color.CYAN))));
        // Advances the main looper clock by 200 ms, running delayed work before ScanActivity is
        // awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        scan(R.id.btnSavePdf, deleteFirstPage);
    }

    private int pagesOfTheSavedPdf() throws IOException {
        // listFiles returns null if the folder was never made, which fails here with an exception;
        // otherwise exactly one PDF must exist.
        File[] pdfs = new File(scanner.getFilesDir(), scanner.getString(R.string.adm_ds_base_storage_path)).listFiles();
        assertEquals(1, pdfs.length);
        // Counts page objects in the PDF; the (?!s) keeps the "/Type /Pages" tree node out, so a
        // two-page file gives 2. ISO-8859-1 maps each byte to one char, so binary streams in the
        // file cannot break decoding.
        Matcher page = Pattern.compile("/Type /Page\\b(?!s)").matcher(new String(Files.readAllBytes(pdfs[0].toPath()), StandardCharsets.ISO_8859_1));
        int pages = 0;
        while (page.find()) pages++;
        return pages;
    }

    @Test
    public void aCameraAndAGalleryPictureBecomeATwoPagePdfAndTheStagingEmpties() throws IOException {
        photoThenGalleryPicture(false);
        assertEquals(2, pagesOfTheSavedPdf());
        String[] staged = new File(scanner.getFilesDir(), scanner.getString(R.string.adm_ds_base_staging_path)).list();
        // After a successful save, the staging folder is left with no files.
        assertEquals(0, staged.length);
        // A chooser start shows the saved PDF was handed on for sharing.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(scanner).getNextStartedActivity().getAction());
    }

    @Test
    public void aStagedPageThatCannotBeReadKeepsThePagesAndHandsNoPdfOn() throws IOException {
        File staging = new File(scanner.getFilesDir(), scanner.getString(R.string.adm_ds_base_staging_path));
        // Creates the staging folder first so the empty page can be placed in it before the
        // scanner writes there.
        staging.mkdirs();
        // A page whose writing was cut off.
        assertTrue(new File(staging, "0.jpg").createNewFile());
        photoThenGalleryPicture(false);
        // Three files: the empty 0.jpg plus the two pictures, so a failed build removes none of
        // the staged pages.
        assertEquals(3, staging.list().length);
        // The last screen started is still the scan screen: no PDF went to a chooser.
        assertEquals(ScanActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageDeletedInTheScanScreenIsNotInThePdf() throws IOException {
        photoThenGalleryPicture(true);
        // Two pictures went in and the first was deleted in ScanActivity, so the PDF holds one
        // page.
        assertEquals(1, pagesOfTheSavedPdf());
    }
}
