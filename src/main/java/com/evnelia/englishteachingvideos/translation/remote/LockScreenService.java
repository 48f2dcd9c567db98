/*
 * Keeps a screen state receiver for the service's lifetime and, when the screen turns on, asks
 * TranslationReceiver to start the lock screen. The receiver is registered from onStartCommand
 * only while the lock screen preference is enabled, and that registration first brings the service
 * to the foreground through updateNotif. onDestroy unregisters the receiver only if registration
 * happened. The request goes out as an explicit broadcast carrying the
 * adm_translation_lock_activity_start action.
 */
package com.evnelia.englishteachingvideos.translation.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.evnelia.englishteachingvideos.translation.TranslationApp;
import com.evnelia.englishteachingvideos.translation.utilities.Prefs;

public class LockScreenService extends BaseTranslationService {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private boolean isLockScreenLive() {
        return TranslationApp.getInstance().isLockScreenLive;
    }

    /**
     * SCREEN_OFF is also delivered here, but it matches no branch and does nothing.
     */
    private BroadcastReceiver lockScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Prefs prefs = Prefs.with(context);

            Log.d("TR_IService", "intent action : " + action);

            Intent inRegister = new Intent();
            inRegister.setClass(context, TranslationReceiver.class);


            // The request is sent only when the lock screen is openable in Prefs and
            // TranslationApp does not already report it live, so a second screen-on while it is
            // showing sends nothing.
            if (action.equals(Intent.ACTION_SCREEN_ON) && prefs.isLSOpenable() && !isLockScreenLive()) {
                // 스크린이 켜지면 잠금 화면을 시작한다
                inRegister.setAction(adm_translation_lock_activity_start);
                context.sendBroadcast(inRegister);
            }
        }
    };

    private void registerLockScreen() {
        if (isEnableLockScreen()) {
            updateNotif();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            // The filter listens for both screen-on and screen-off broadcasts.
            registerReceiver(lockScreenReceiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * The action string that TranslationReceiver gets in the lock screen start request.
     */
    public static final String adm_translation_lock_activity_start = "adm_translation_lock_activity_start";
    /**
     * Set after registration so that onDestroy only unregisters a receiver that was actually
     * registered.
     */
    private boolean receiverRegistered;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d("TR_IService_", "service : onDestroy");
        // Registered only while the lock screen was enabled at start.
        if (receiverRegistered) unregisterReceiver(lockScreenReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after it is killed, and that
        // recreation registers the receiver again.
        registerLockScreen();
        return START_STICKY;
    }


}
