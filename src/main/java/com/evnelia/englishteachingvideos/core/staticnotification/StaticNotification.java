/*
 * Builds the app's ongoing notification and stores its on/off state and listeners. Status is read
 * from private preferences and defaults to off. createNotif returns a builder for the caller to
 * post, using the fixed id from getNotificationID. Listeners are kept per instance.
 */
package com.evnelia.englishteachingvideos.core.staticnotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evnelia.englishteachingvideos.R;

import java.util.ArrayList;
import java.util.List;

/** The app's static notification: it opens the app; it is off until something turns it on. */
public class StaticNotification implements IStaticNotification {
    private static final String PREFS = "adm_static_notification";
    private static final String CHANNEL = "adm_static_notification_channel";
    /**
     * Instance field, so each StaticNotification keeps its own listeners.
     */
    private final List<StaticNotificationListener> listeners = new ArrayList<>();

    @Override
    public boolean getNotifStatus(Context context) {
        // False until something writes true under "status" in this preferences file.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("status", false);
    }

    @Override
    public int getNotificationID() {
        // A fixed id, so posting again with it replaces the same notification rather than adding
        // another.
        return 1002;
    }

    @Override
    public NotificationCompat.Builder createNotif(Context context) {
        // Channels exist only from API 26; creating one that already exists is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // FLAG_IMMUTABLE is required on recent Android versions. Request code 0 means repeated
        // calls share one PendingIntent.
        PendingIntent open = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // Returned unbuilt so the caller can post it or hand it to a foreground service. Below API
        // 26 the channel id is ignored.
        return new NotificationCompat.Builder(context, CHANNEL)
                .setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(android.R.drawable.star_on)
                .setOngoing(true)
                .setContentIntent(open);
    }

    @Override
    public void addStatusListener(StaticNotificationListener listener) {
        // Uses equals, so a listener is held at most once.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    @Override
    public void removeStatusListener(StaticNotificationListener listener) {
        // Removing a listener that is absent does nothing.
        listeners.remove(listener);
    }
}
