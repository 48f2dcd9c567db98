/*
 * Fills the shared media grid from a GIF list endpoint and offers each downloaded file to other
 * apps through a share chooser.
 */
package com.evnelia.englishteachingvideos.gifs.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evnelia.englishteachingvideos.R;
import com.evnelia.englishteachingvideos.utils.AdmFileUtils;

import java.io.File;

/** The GIFs the GIF API lists; a tapped one is saved and offered for sharing. */
public class GifsActivity extends MediaListActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, GifsActivity.class));
    }

    @Override
    protected String listUrl() {
        return System.getProperty("gifs.api.url", "http://localhost:8080/") + "v1/gifs";
    }

    @Override
    protected int title() {
        return R.string.menu_gifs;
    }

    @Override
    protected void onDownloaded(File file) {
        // A provider URI plus the read-grant flag lets the chosen app open the private file.
        Uri uri = AdmFileUtils.getUriFromProvider(this, file);
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType("image/gif")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, null));
    }
}
