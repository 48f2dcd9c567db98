/*
 * Base for the started translation services, keeping them in the foreground on Android 8.0 and
 * later. updateNotif creates the channel, fetches the app-wide IStaticNotification from
 * TranslationApp and calls startForeground with either that shared notification or this class's
 * own, depending on its status. It then subscribes to status changes, so each onChange runs
 * updateNotif again and swaps the foreground notification, and onDestroy unsubscribes. Subclasses
 * call updateNotif from their start logic.
 */
package com.evnelia.englishteachingvideos.translation.remote;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.evnelia.englishteachingvideos.core.staticnotification.IStaticNotification;
import com.evnelia.englishteachingvideos.translation.R;
import com.evnelia.englishteachingvideos.translation.TranslationApp;
import com.evnelia.englishteachingvideos.translation.activities.LockScreenActivity;
import com.evnelia.englishteachingvideos.translation.utilities.Prefs;

public class BaseTranslationService extends Service implements IStaticNotification.StaticNotificationListener {

    private IStaticNotification notification;
    /**
     * Used as the channel id, while the public constant below is the channel's visible name.
     */
    private final String adm_translation_notification_id = "adm_translation_notification_id";
    public static final String adm_translation_notification_channel = "adm_translation_notification_channel";

    /**
     * App 이름 가져오기
     */
    private String appName() {

        PackageManager packageManager = getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo = null;

        try {
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }

        // Falls back to the app_name string resource when the package lookup throws and
        // applicationInfo stays null.
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : getString(R.string.app_name));
    }

    /**
     * True when the device's SDK level is at least x, for example 29 on Android 10 and later.
     */
    public boolean isAboveAndroidX(int x) {
        return Build.VERSION.SDK_INT >= x;
    }

    public boolean isCopyPopupEnabled() {
        return Prefs.with(this).isCopyPopupEnabled();
    }

    public boolean isEnableLockScreen() {
        return Prefs.with(this).isLSOpenable();
    }

    /**
     * 안드로이드 8.0이상 버전에서는 notification channel이 필요
     */
    private void createNotificationChannel() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance shows the notification without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(adm_translation_notification_id, adm_translation_notification_channel, importance);
            NotificationManager mNotifyMgr = getSystemService(NotificationManager.class);
            mNotifyMgr.createNotificationChannel(channel);
        }

    }

    @SuppressLint("NewApi")
    private Notification serviceNotif() {

        String notifApp = appName();

        Intent intent = new Intent(this, LockScreenActivity.class);
        // A tap opens LockScreenActivity, and FLAG_IMMUTABLE provides the mutability flag that
        // Android 12 and later require.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // This two-argument builder needs API 26, and it is reached only from inside updateNotif's
        // Android 8.0 check.
        Notification.Builder builder = new Notification.Builder(this, adm_translation_notification_id)
                .setContentTitle(notifApp)
                .setContentText(getText(R.string.adm_translation_adm_start_activity_lock_screen))
                .setSmallIcon(android.R.drawable.star_on)
                .setContentIntent(pendingIntent);

        return builder.build();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started, not bound: there is no binder interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // notification stays null if updateNotif never ran, and then there is no listener to
        // remove.
        if (notification != null) {
            notification.removeStatusListener(this);
        }
    }

    public void updateNotif() {
        // The channel has to exist before a notification is posted to it.
        createNotificationChannel();
        notification = TranslationApp.getInstance().iStaticNotification;
        if (isAboveAndroidX(Build.VERSION_CODES.O)) {
            // If the status is true, the shared notification is shown under its own id; otherwise
            // this class's notification is shown under id 1.
            if (notification.getNotifStatus(this)) {
                startForeground(notification.getNotificationID(), notification.createNotif(this).build());
            } else {
                startForeground(1, serviceNotif());
            }
        }
        // This runs on every API level, so below 8.0 status changes still call updateNotif again
        // without the service going foreground.
        notification.addStatusListener(this);
    }

    @Override
    public void onChange(Boolean status) {
        updateNotif();
    }
}
