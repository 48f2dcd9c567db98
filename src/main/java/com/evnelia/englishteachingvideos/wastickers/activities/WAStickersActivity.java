/*
 * Fills in the three hooks MediaListActivity asks for: the address to list from, the title
 * resource, and what to do with a file once it is on disk. For that file it builds one image send
 * intent, pinned first to a single package.
 */
package com.evnelia.englishteachingvideos.wastickers.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.evnelia.englishteachingvideos.R;
import com.evnelia.englishteachingvideos.gifs.activities.MediaListActivity;
import com.evnelia.englishteachingvideos.utils.AdmFileUtils;

import java.io.File;

/**
 * The stickers the sticker API lists; a tapped one is sent to WhatsApp, or, where WhatsApp is
 * missing, to the apps the user picks.
 */
public class WAStickersActivity extends MediaListActivity {
    private static final String WHATSAPP = "com.whatsapp";

    public static void start(Context context) {
        context.startActivity(new Intent(context, WAStickersActivity.class));
    }

    @Override
    protected String listUrl() {
        return System.getProperty("stickers.api.url", "http://localhost:8080/") + "v1/stickers";
    }

    @Override
    protected int title() {
        return R.string.menu_stickers;
    }

    @Override
    protected void onDownloaded(File file) {
        // The file goes out as a content URI from the provider. FLAG_GRANT_READ_URI_PERMISSION
        // below lets the receiving app read it.
        Uri uri = AdmFileUtils.getUriFromProvider(this, file);
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .setPackage(WHATSAPP);
        if (send.resolveActivity(getPackageManager()) != null) {
            startActivity(send);
        } else {
            Toast.makeText(this, R.string.whatsapp_missing, Toast.LENGTH_SHORT).show();
            startActivity(Intent.createChooser(send.setPackage(null), null));
        }
    }
}
