/*
 * Stand-in for the jaiselrahman FilePicker's screen (not served): lists the device's images,
 * audio or video files as its Configurations ("CONFIGS") say, and returns the picked one's
 * content Uri in a list under MEDIA_FILES.
 */
package com.jaiselrahman.filepicker.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaiselrahman.filepicker.config.Configurations;

import java.util.ArrayList;
import java.util.List;

public class FilePickerActivity extends Activity {
    public static final String CONFIGS = "CONFIGS";
    public static final String MEDIA_FILES = "MEDIA_FILES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configurations configs = getIntent().getParcelableExtra(CONFIGS);
        List<String> names = new ArrayList<>();
        ArrayList<Uri> uris = new ArrayList<>();
        if (configs == null || configs.isShowImages()) add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, names, uris);
        if (configs == null || configs.isShowAudios()) add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, names, uris);
        if (configs == null || configs.isShowVideos()) add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, names, uris);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // One tap returns at once, so maxSelection and single-choice mode have no effect here,
        // unlike the library's multi-select screen.
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<Uri> picked = new ArrayList<>();
            picked.add(uris.get(position));
            // The list holds plain content Uris, where the library returns MediaFile objects.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(MEDIA_FILES, picked));
            finish();
        });
        setContentView(list);
    }

    private void add(Uri collection, List<String> names, List<Uri> uris) {
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME};
        try (Cursor cursor = getContentResolver().query(collection, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                names.add(cursor.getString(1));
                uris.add(ContentUris.withAppendedId(collection, cursor.getLong(0)));
            }
        }
    }
}
