package com.evnelia.englishteachingvideos.translation.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.evnelia.englishteachingvideos.translation.TranslationApp;
import com.evnelia.englishteachingvideos.translation.activities.LockScreenActivity;

/**
 * Carries out the translator's commands: starts and stops the lock-screen and copy-popup
 * services, and opens the lock screen when the service asks for it.
 */
public class TranslationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        if (action.equals(TranslationApp.adm_ls_service_start)) {
            ContextCompat.startForegroundService(context, new Intent(context, LockScreenService.class));
        } else if (action.equals(TranslationApp.adm_ls_service_stop)) {
            context.stopService(new Intent(context, LockScreenService.class));
        } else if (action.equals(TranslationApp.adm_copy_service_start)) {
            // Asked from the app's own question screen, so the app is in the foreground.
            context.startService(new Intent(context, CopyPopupService.class));
        } else if (action.equals(TranslationApp.adm_copy_service_stop)) {
            context.stopService(new Intent(context, CopyPopupService.class));
        } else if (action.equals(LockScreenService.adm_translation_lock_activity_start)) {
            Intent lock = new Intent(context, LockScreenActivity.class);
            lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lock);
        }
    }
}
