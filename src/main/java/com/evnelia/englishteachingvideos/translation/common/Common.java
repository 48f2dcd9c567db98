/*
 * Shared constants and static helpers for the translation module. It holds request codes, ordered
 * arrays of string and drawable resource ids, permission sets, and plain key strings. The helpers
 * copy text to the clipboard, build the Room history database, and map the saved source and target
 * language positions to codes. The last helper opens the app's launcher activity from the lock
 * screen, asking the system to dismiss the keyguard first on API 26 and up unless told to skip it.
 */
package com.evnelia.englishteachingvideos.translation.common;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.room.Room;

import com.evnelia.englishteachingvideos.translation.R;
import com.evnelia.englishteachingvideos.translation.TranslationApp;
import com.evnelia.englishteachingvideos.translation.database.AdmHistoryDatabase;
import com.evnelia.englishteachingvideos.translation.utilities.Language;
import com.evnelia.englishteachingvideos.translation.utilities.Prefs;

public class Common {
    /**
     * The two request codes differ from each other, so a result handler can tell a gallery pick
     * from a speech result.
     */
    public static final int REQUEST_IMAGE_GALLERY = 9998;
    public static final int REQUEST_SPEECH = 9995;

    /**
     * Five string resources kept in page order; a page index used on this array must be 0 to 4.
     */
    public static int[] texts = new int[]{
            R.string.adm_translation_page1_text,
            R.string.adm_translation_page2_text,
            R.string.adm_translation_page3_text,
            R.string.adm_translation_page4_text,
            R.string.adm_translation_page5_text};

    /**
     * Storage plus recording permissions. The camera set holds the same storage permissions in a
     * different order, so per-permission results must be matched by name, not by position.
     */
    public static String[] audioPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public static String[] cameraPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    public static String labels = "Labels";
    public static String confidence = "confidence";
    public static String txtDetected = "textDetected";

    /**
     * One hundred drawables, indexed 0 to 99. Any random or cycling pick must stay below
     * lockScreenImages.length.
     */
    public static int[] lockScreenImages = new int[]{
            R.drawable.adm_translation_img1,
            R.drawable.adm_translation_img2,
            R.drawable.adm_translation_img3,
            R.drawable.adm_translation_img4,
            R.drawable.adm_translation_img5,
            R.drawable.adm_translation_img6,
            R.drawable.adm_translation_img7,
            R.drawable.adm_translation_img8,
            R.drawable.adm_translation_img9,
            R.drawable.adm_translation_img10,
            R.drawable.adm_translation_img11,
            R.drawable.adm_translation_img12,
            R.drawable.adm_translation_img13,
            R.drawable.adm_translation_img14,
            R.drawable.adm_translation_img15,
            R.drawable.adm_translation_img16,
            R.drawable.adm_translation_img17,
            R.drawable.adm_translation_img18,
            R.drawable.adm_translation_img19,
            R.drawable.adm_translation_img20,
            R.drawable.adm_translation_img21,
            R.drawable.adm_translation_img22,
            R.drawable.adm_translation_img23,
            R.drawable.adm_translation_img24,
            R.drawable.adm_translation_img25,
            R.drawable.adm_translation_img26,
            R.drawable.adm_translation_img27,
            R.drawable.adm_translation_img28,
            R.drawable.adm_translation_img29,
            R.drawable.adm_translation_img30,
            R.drawable.adm_translation_img31,
            R.drawable.adm_translation_img32,
            R.drawable.adm_translation_img33,
            R.drawable.adm_translation_img34,
            R.drawable.adm_translation_img35,
            R.drawable.adm_translation_img36,
            R.drawable.adm_translation_img37,
            R.drawable.adm_translation_img38,
            R.drawable.adm_translation_img39,
            R.drawable.adm_translation_img40,
            R.drawable.adm_translation_img41,
            R.drawable.adm_translation_img42,
            R.drawable.adm_translation_img43,
            R.drawable.adm_translation_img44,
            R.drawable.adm_translation_img45,
            R.drawable.adm_translation_img46,
            R.drawable.adm_translation_img47,
            R.drawable.adm_translation_img48,
            R.drawable.adm_translation_img49,
            R.drawable.adm_translation_img50,
            R.drawable.adm_translation_img51,
            R.drawable.adm_translation_img52,
            R.drawable.adm_translation_img53,
            R.drawable.adm_translation_img54,
            R.drawable.adm_translation_img55,
            R.drawable.adm_translation_img56,
            R.drawable.adm_translation_img57,
            R.drawable.adm_translation_img58,
            R.drawable.adm_translation_img59,
            R.drawable.adm_translation_img60,
            R.drawable.adm_translation_img61,
            R.drawable.adm_translation_img62,
            R.drawable.adm_translation_img63,
            R.drawable.adm_translation_img64,
            R.drawable.adm_translation_img65,
            R.drawable.adm_translation_img66,
            R.drawable.adm_translation_img67,
            R.drawable.adm_translation_img68,
            R.drawable.adm_translation_img69,
            R.drawable.adm_translation_img70,
            R.drawable.adm_translation_img71,
            R.drawable.adm_translation_img72,
            R.drawable.adm_translation_img73,
            R.drawable.adm_translation_img74,
            R.drawable.adm_translation_img75,
            R.drawable.adm_translation_img76,
            R.drawable.adm_translation_img77,
            R.drawable.adm_translation_img78,
            R.drawable.adm_translation_img79,
            R.drawable.adm_translation_img80,
            R.drawable.adm_translation_img81,
            R.drawable.adm_translation_img82,
            R.drawable.adm_translation_img83,
            R.drawable.adm_translation_img84,
            R.drawable.adm_translation_img85,
            R.drawable.adm_translation_img86,
            R.drawable.adm_translation_img87,
            R.drawable.adm_translation_img88,
            R.drawable.adm_translation_img89,
            R.drawable.adm_translation_img90,
            R.drawable.adm_translation_img91,
            R.drawable.adm_translation_img92,
            R.drawable.adm_translation_img93,
            R.drawable.adm_translation_img94,
            R.drawable.adm_translation_img95,
            R.drawable.adm_translation_img96,
            R.drawable.adm_translation_img97,
            R.drawable.adm_translation_img98,
            R.drawable.adm_translation_img99,
            R.drawable.adm_translation_img100};


    /**
     * When the clipboard service is unavailable, nothing is copied and no toast appears. The clip
     * is created with an empty label.
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, context.getResources().getString(R.string.adm_translation_copied_text), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each call builds a new Room instance over the same "History Database" file.
     * fallbackToDestructiveMigration makes Room drop and recreate the tables when the schema
     * version changes without a migration, which erases the stored history.
     */
    public static AdmHistoryDatabase getHistoryDatabase(Context context) {
        return Room.databaseBuilder(context, AdmHistoryDatabase.class, "History Database").fallbackToDestructiveMigration().build();

    }

    public static String getSourceLngCode(Context context) {
        // The saved spinner position indexes the array from getCountryNameOrCode(1). A position
        // outside that array throws ArrayIndexOutOfBoundsException.
        return Language.getCountryNameOrCode(1)[Prefs.with(context).getSrcLngPos()];
    }

    public static String getTargetLngCode(Context context) {
        return Language.getCountryNameOrCode(1)[Prefs.with(context).getTargetLngPos()];
    }

    /**
     * context must be an Activity because it is cast and finished. If the package has no launch
     * intent, nothing happens and the current activity stays open.
     */
    private static void launchApp(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

        if (intent != null) {
            context.startActivity(intent);
            // The flag is cleared before the activity finishes, so the rest of the app no longer
            // treats the lock screen as showing.
            TranslationApp.getInstance().isLockScreenLive = false;
            ((Activity) context).finish();
        }
    }

    /**
     * On API 26 and up with skipKeyguardDismiss false, the app launches only after a successful
     * keyguard dismissal. If the dismissal fails or is cancelled, nothing is launched. Below API
     * 26, the app launches directly without touching the keyguard, and keyguardManager goes
     * unused.
     */
    public static void openApp(Context context, boolean skipKeyguardDismiss) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (skipKeyguardDismiss) {
                launchApp(context);
            } else {
                // requestDismissKeyguard needs an Activity, so this cast, like the one in
                // launchApp, requires the caller to pass an Activity.
                keyguardManager.requestDismissKeyguard((Activity) context, new KeyguardManager.KeyguardDismissCallback() {
                    @Override
                    public void onDismissSucceeded() {
                        launchApp(context);
                    }
                });
            }

        } else {
            launchApp(context);
        }

    }


}
