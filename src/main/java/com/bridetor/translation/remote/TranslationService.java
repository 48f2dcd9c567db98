/*
 * Keeps a foreground service running that offers translation of copied text and reacts to the
 * screen turning on. onStartCommand reads the PrefsStore switches and registers the screen
 * receiver, the clip listener or both, and each registration first puts the service in the
 * foreground with a notification. A clipboard change either opens DialogActivity with the copied
 * text at once or asks first through a PermissionDialog, whose YES answer does the same. A
 * screen-on broadcast is passed on to TranslationReceiver. onDestroy undoes both registrations.
 */
package com.bridetor.translation.remote;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.bridetor.translation.R;
import com.bridetor.translation.activities.DialogActivity;
import com.bridetor.translation.activities.LockScreenActivity;
import com.bridetor.translation.alert.AlertTranslatePerm;

import java.util.List;

import shared.core.common.notification.NotificationConfig;
import shared.core.translation.TranslationPrefs;
import shared.core.translation.dialog.PermissionDialog;
import shared.core.translation.prefs.PrefsStore;

/**
 * For Translation Receiver Setup
 */
public class TranslationService extends Service {

    /**
     * Registered by registerScreenReceiver for screen on and off; screen-off matches the filter
     * but takes no action here.
     */
    public BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            PrefsStore store = PrefsStore.get(context);

            Log.d("TR_IService", "intent action : " + action);

            // The explicit class means only TranslationReceiver gets this broadcast.
            Intent translationReceiverIntent = new Intent();
            translationReceiverIntent.setClass(context, TranslationReceiver.class);

            // Forwards only when the screen turns on, the screen-receiver switch in PrefsStore is
            // on and the global TranslationPrefs enabled flag is off; any other combination does
            // nothing.
            if (action.equals(Intent.ACTION_SCREEN_ON) &&
                    store.isScreenReceiverEnabled() && !isEnabled()) {
                translationReceiverIntent.setAction("adm_translation_lock_activity_start");
                context.sendBroadcast(translationReceiverIntent);
            }


        }
    };


    /**
     * One clip listener for the service's life: added once however often the service starts, and
     * removed when it is destroyed.
     */
    public final ClipboardManager.OnPrimaryClipChangedListener clipListener =
            () -> onPrimaryClipChanged((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));

    /**
     * Translation Receiver Setup
     */

    private void handleAlertResult(ClipboardManager mcm, Context context, AlertTranslatePerm.PermissionChoice permissionChoice) {
        // Only YES acts; any other choice closes the prompt without opening the dialog or telling
        // the listener.
        if (permissionChoice == AlertTranslatePerm.PermissionChoice.YES) {
            showDialogFromClip(mcm, context);
            Log.d("TR_AlertPerm", "Dialog Activity should be started");
            // The app-wide listener is told of the YES after the dialog start has been requested,
            // and only when one has been set.
            if (TranslationPrefs.getInstance().alertListener != null) {
                TranslationPrefs.getInstance().alertListener.onClick(context, permissionChoice);
            }
        }

    }

    /**
     * Runs on each clipboard change and does nothing unless the copy popup is enabled and no
     * process is in the foreground. With "don't show again" set, the text dialog opens straight
     * away; without it, a PermissionDialog asks first and passes the answer to handleAlertResult.
     * Example: dontShowAgain false, popup true, background true gives shouldShowPopup false, so
     * the else branch shows the prompt; with background false, neither branch acts.
     */
    private void onPrimaryClipChanged(ClipboardManager clipboardManager) {
        Log.d("TR_TranslationReceiver", "addPrimaryClipChangedListener");
        //method to check initial requirements
        boolean isDontShowAgain = PrefsStore.get(this).isDontShowAgain();
        boolean isCopyPopupEnabled = PrefsStore.get(this).isCopyPopupEnabled();
        boolean isAppInBackground = isAppInBackground();     //true : app in background, false : app in foreground

        boolean shouldShowPopup = (isDontShowAgain && isCopyPopupEnabled && isAppInBackground);


        Log.d("TR_TranslationReceiver", "isDontShowAgain : " + isDontShowAgain + ", copyPopupEnabled : " + isCopyPopupEnabled);

        if (shouldShowPopup) {
            showDialogFromClip(clipboardManager, this);
        } else {

            if (isCopyPopupEnabled && isAppInBackground) {
                PermissionDialog.Builder builder = new PermissionDialog.Builder(this);
                builder.setOnChoiceListener((context, permissionChoice) -> handleAlertResult(clipboardManager, context, permissionChoice));
                builder.show();

            }
        }
    }


    /**
     * <h3>Background service requirements</h3>
     */

    //builds and shows Notification
    public final void startForegroundCompat() {
        // On O and above, the channel must exist before a notification posted on it can be shown.
        createNotificationChannel();

        TranslationPrefs prefs = TranslationPrefs.getInstance();
        NotificationConfig notificationConfig = prefs.notificationConfig;

        // Below O, startForeground is never called, so the service stays an ordinary started
        // service. A custom notification and id from NotificationConfig take priority; otherwise
        // the default notification is posted with id 1.
        if (isSdkAtLeast(Build.VERSION_CODES.O)) {
            if (notificationConfig.hasCustomNotification(this)) {
                startForeground(notificationConfig.getNotificationId(), notificationConfig.getBuilder(this).build());
            } else {
                startForeground(1, buildNotification());
            }
        }
    }

    /**
     * Creating a channel that already exists leaves it in place, so this can run on every start.
     * The id must match CHANNEL_ID in buildNotification.
     */
    public final void createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel =
                    new NotificationChannel("adm_translation_notification_id",
                            "adm_translation_notification_channel", NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }

    }

    public final boolean isSdkAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }


    //determines if app is in background or foreground.
    public final boolean isAppInBackground() {
        // Returns false at the first reported process with foreground importance; if none is
        // found, including an empty list, it reports background.
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                Log.d("TR_IService_", "isAppInBackground : false");
                return false;
            }
        }
        Log.d("TR_IService_", "isAppInBackground : true");
        return true;
    }

    public final boolean isCopyPopupEnabled() {
        return PrefsStore.get(this).isCopyPopupEnabled();
    }

    public final boolean isScreenReceiverEnabled() {
        return PrefsStore.get(this).isScreenReceiverEnabled();
    }

    /**
     * Reads the in-memory TranslationPrefs singleton, unlike the two checks above, which read
     * PrefsStore.
     */
    public final boolean isEnabled() {
        return TranslationPrefs.getInstance().enabled;
    }

    /**
     * Only the first clip item is used. Its CharSequence is turned into a plain String for the
     * dialog.
     */
    public final void showDialogFromClip(ClipboardManager clipboardManager, Context context) {
        // A clip whose first item has no text (a link or content item) has nothing to translate.
        if (clipboardManager != null && clipboardManager.getPrimaryClip() != null
                && clipboardManager.getPrimaryClip().getItemAt(0).getText() != null) {
            DialogActivity.startWithText(context, clipboardManager.getPrimaryClip().getItemAt(0).getText().toString());
        } else {
            Log.e("TR_IService", "mcm or mcm.getPrimaryClip == null!");
        }
    }

    public final void registerClipListener() {
        startForegroundCompat();
        // From Q on, the listener is not attached here and only the foreground start takes effect.
        if (!isSdkAtLeast(Build.VERSION_CODES.Q) && isCopyPopupEnabled()) { // lower than Q, and copy switch is true.
            ClipboardManager clipboardManager =
                    (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboardManager == null) {
                return;
            }

            clipboardManager.removePrimaryClipChangedListener(clipListener);
            clipboardManager.addPrimaryClipChangedListener(clipListener);


        }
    }

    /**
     * Screen on and off broadcasts reach only receivers registered at run time, so this
     * registration is done in code rather than in the manifest.
     */
    public final void registerScreenReceiver() {
        startForegroundCompat();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d("TR_IService_", "service : onDestroy");
        try {
            unregisterReceiver(screenReceiver);
        } catch (IllegalArgumentException e) {
            // the screen receiver is only registered when that feature is enabled
        }
        // Removing the listener is attempted whether or not it was added on this SDK level.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means clients cannot bind; the service is used only through start calls.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Each registration also starts the foreground notification, so with both switches on,
        // startForegroundCompat runs twice with the same id.
        if (isScreenReceiverEnabled()) {
            registerScreenReceiver();
        }

        if (isCopyPopupEnabled()) {
            registerClipListener();
        }

        // START_STICKY asks the system to recreate the service after it is killed and call this
        // again, possibly with a null intent, which is never read here.
        return START_STICKY;
    }


    /**
     * Default Notification builder
     */
    @SuppressLint("NewApi")
    public final Notification buildNotification() {
        // The two-argument Builder needs API 26; the lint check is suppressed because the only
        // caller, startForegroundCompat, calls this just on O and above.
        String CHANNEL_ID = "adm_translation_notification_id";
        Intent notificationIntent = new Intent(this, LockScreenActivity.class);

        // Tapping the notification opens LockScreenActivity; request code 0 and no flags are used.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                .setContentTitle(getText(R.string.app_name))
                .setContentText(getText(R.string.adm_translation_adm_start_activity_lock_screen))
                .setSmallIcon(android.R.drawable.star_on)
                .setContentIntent(pendingIntent);
        return builder.build();
    }

}
