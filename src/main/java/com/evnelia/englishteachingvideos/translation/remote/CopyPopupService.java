/*
 * Watches the clipboard and reacts to each copy. When text is copied while no foreground process
 * is listed, it opens DialogActivity with that text. It opens the dialog directly when the
 * don't-show-again preference is set; otherwise it first shows a confirmation dialog whose YES
 * opens it. Each start command calls registerClipBoard, which also puts the service in the
 * foreground through the base class's updateNotif. The listener is attached only on devices below
 * Android 10 and only while the copy popup is enabled.
 */
package com.evnelia.englishteachingvideos.translation.remote;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.evnelia.englishteachingvideos.translation.TranslationApp;
import com.evnelia.englishteachingvideos.translation.activities.DialogActivity;
import com.evnelia.englishteachingvideos.translation.alert.AlertTranslatePerm;
import com.evnelia.englishteachingvideos.translation.alert.AlertTranslatePermStarter;
import com.evnelia.englishteachingvideos.translation.utilities.Prefs;

import java.util.List;

public class CopyPopupService extends BaseTranslationService {
    /** One listener for the service's life: added once however often it starts, removed on destroy. */
    private final ClipboardManager.OnPrimaryClipChangedListener clipListener =
            () -> onClipboardChanged((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        ClipboardManager mcm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (mcm != null) mcm.removePrimaryClipChangedListener(clipListener);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        registerClipBoard();
        return START_STICKY;
    }

    private void onClipboardChanged(ClipboardManager mcm) {

        Log.d("TR_TranslationReceiver", "addPrimaryClipChangedListener");

        boolean isDontShowAgain = Prefs.with(this).isDontShowAgain();
        boolean isCopyPopupEnabled = Prefs.with(this).isCopyPopupEnabled();
        boolean isAppRunInBackground = isAppInBackground();
        // Example: don't-show-again true, enabled true and background true opens the popup at
        // once. Don't-show-again false with the other two true shows the confirmation dialog
        // instead. If the popup is disabled or a process is in the foreground, nothing happens.
        boolean shouldOpenPopup = isDontShowAgain && isCopyPopupEnabled && isAppRunInBackground;
        Log.d("TR_TranslationReceiver", "isDontShowAgain : " + isDontShowAgain + ", copyPopupEnabled : " + isCopyPopupEnabled);

        if (shouldOpenPopup) {
            openTranslationPopupActivity(mcm, this);
        } else if (isCopyPopupEnabled && isAppRunInBackground) {
            new AlertTranslatePermStarter.Builder(this)
                    .setListener((dialogContext, buttons) -> handlePermissionChoice(mcm, dialogContext, buttons))
                    .showDialog();
        }

    }

    /**
     * Only YES acts. It opens the popup with the dialog's context and then forwards the choice to
     * the app-wide clickListener when one is set, and any other choice is ignored.
     */
    private void handlePermissionChoice(ClipboardManager mcm, Context c, AlertTranslatePerm.Buttons buttons) {
        if (buttons == AlertTranslatePerm.Buttons.YES) {
            openTranslationPopupActivity(mcm, c);
            Log.d("TR_AlertPerm", "Dialog Activity should be started");

            if (TranslationApp.getInstance().clickListener != null) {
                TranslationApp.getInstance().clickListener.onClick(c, buttons);
            }
        }
    }

    /**
     * Returns false as soon as any listed process reports foreground importance, and true
     * otherwise, including for an empty list.
     */
    private boolean isAppInBackground() {

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                Log.d("TR_IService_", "isAppInBackground : false");
                return false;
            }
        }

        Log.d("TR_IService_", "isAppInBackground : true");
        return true;
    }

    private void openTranslationPopupActivity(ClipboardManager mcm, Context c) {
        // Nothing is opened when the clipboard service or its primary clip is missing.
        if (mcm == null || mcm.getPrimaryClip() == null) {
            Log.e("TR_IService", "mcm or mcm.getPrimaryClip == null!");
            return;
        }

        // Clips without text (e.g. URIs or intents) have no text to translate
        CharSequence clipText = mcm.getPrimaryClip().getItemAt(0).getText();
        if (clipText == null) {
            Log.e("TR_IService", "clip text == null!");
            return;
        }

        // Only the first clip item is read, so any further items are ignored.
        String text = clipText.toString();
        DialogActivity.start(c, text);
    }

    private void registerClipBoard() {
        // Below Android 10 with the popup enabled, the service goes foreground before the listener
        // is attached.
        if (!isAboveAndroidX(Build.VERSION_CODES.Q) && isCopyPopupEnabled()) {
            updateNotif();
            ClipboardManager mcm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (mcm == null)
                return;
            // Removing before adding stops repeated start commands from stacking duplicate
            // listeners.
            mcm.removePrimaryClipChangedListener(clipListener);
            mcm.addPrimaryClipChangedListener(clipListener);
        }
    }

}
