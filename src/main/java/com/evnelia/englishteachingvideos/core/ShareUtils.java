package com.evnelia.englishteachingvideos.core;

import android.app.Activity;
import android.content.Intent;

public class ShareUtils {

    /** Shares the text, with the app's store link after it when withLink is true. */
    public static void shareApp(Activity activity, String text, boolean withLink) {
        if (AdmUtils.isContextInvalid(activity)) return;
        String body = withLink ? text + "\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName() : text;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
