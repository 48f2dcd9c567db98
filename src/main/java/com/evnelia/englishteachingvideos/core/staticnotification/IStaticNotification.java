package com.evnelia.englishteachingvideos.core.staticnotification;

import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * The app's ongoing ("static") notification, which a foreground service may use as its own while
 * the user has it on.
 */
public interface IStaticNotification {

    interface StaticNotificationListener {
        void onChange(Boolean status);
    }

    boolean getNotifStatus(Context context);

    int getNotificationID();

    NotificationCompat.Builder createNotif(Context context);

    void addStatusListener(StaticNotificationListener listener);

    void removeStatusListener(StaticNotificationListener listener);
}
