/*
 * Copies the picture at the passed URI into the staging folder as a JPEG page, shows it, and lists
 * every staged page in a horizontal strip. The file this screen staged is kept in page, so the
 * list can mark it as the one page that can't be removed. Removing a page deletes its file and
 * reloads the strip from the folder. Either button ends the screen with RESULT_OK and the savePdf
 * flag, so the caller, which started it with request code 2, decides between writing the PDF and
 * taking another picture.
 */
package com.scanlibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnelia.englishteachingvideos.doc_scanner.R;
import com.scanlibrary.adapter.PdfPagesAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import doc.pdf.utils.PdfFileUtils;
import scanner.pdf.page.PdfPage;

/**
 * Shows the picture it is given and adds it as a page to the staging folder, then lists the staged
 * pages (the earlier ones can be taken out). It returns "savePdf": true when the user saves the
 * PDF, false when they go back for another page.
 */
public class ScanActivity extends AppCompatActivity {
    private static final String EXTRA_URI = "uri";
    private File page;
    private PdfPagesAdapter adapter;

    public static void start(Activity activity, String uri) {
        // The caller's onActivityResult sees request code 2. The URI travels as a string and is
        // parsed again in onCreate.
        activity.startActivityForResult(new Intent(activity, ScanActivity.class).putExtra(EXTRA_URI, uri), 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adm_ds_activity_scan);
        Uri uri = Uri.parse(getIntent().getStringExtra(EXTRA_URI));
        // Staging runs only on a fresh start. After recreation the file is already in the folder,
        // and staging again would add the same picture twice.
        if (savedInstanceState == null) {
            page = stage(uri);
            if (page == null) {
                Toast.makeText(this, R.string.adm_ds_not_a_picture, Toast.LENGTH_SHORT).show();
                // No result is set here, so after the toast the caller gets RESULT_CANCELED.
                finish();
                return;
            }
        }
        ((ImageView) findViewById(R.id.scannedImage)).setImageURI(uri);
        RecyclerView pages = findViewById(R.id.pagesList);
        pages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // After a file is deleted the whole list is rebuilt from the folder, so the strip always
        // matches what is on disk.
        adapter = new PdfPagesAdapter(this, deleted -> {
            deleted.image.delete();
            showPages();
        });
        pages.setAdapter(adapter);
        showPages();
        findViewById(R.id.btnAddPage).setOnClickListener(v -> done(false));
        findViewById(R.id.btnSavePdf).setOnClickListener(v -> done(true));
    }

    /** Copies the picture into the staging folder as a JPEG named by the time it was added. */
    private File stage(Uri uri) {
        Bitmap bitmap;
        // openInputStream throws FileNotFoundException, an IOException, for a URI it can't open.
        // decodeStream returns null for data that isn't a picture, and that case is checked just
        // after.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) return null;
        File dir = PdfFileUtils.createDirectory(this, getString(R.string.adm_ds_base_staging_path));
        // Names are the current milliseconds, and these all have the same number of digits, so the
        // text sort in getFiles matches the order pages were added (for example 1000…jpg before
        // 2000…jpg).
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Saved at JPEG quality 90. A failed write returns null, which onCreate treats like an
            // unreadable picture.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    private void showPages() {
        List<PdfPage> list = new ArrayList<>();
        for (File file : PdfFileUtils.getFiles(this, getString(R.string.adm_ds_base_staging_path))) {
            // Every staged file except the one this screen added is marked deletable.
            list.add(new PdfPage(file, !file.equals(page)));
        }
        adapter.setData(list);
    }

    private void done(boolean savePdf) {
        // Both buttons return RESULT_OK, so only the savePdf extra tells the caller which one was
        // pressed.
        setResult(RESULT_OK, new Intent().putExtra("savePdf", savePdf));
        finish();
    }
}
