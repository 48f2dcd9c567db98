/*
 * Builds an exit confirmation dialog once and shows it on demand. Leaving the app is not done
 * here; whoever subscribes to AlertExitYesButtonEvent on the default EventBus does that.
 */
package com.evnelia.englishteachingvideos.alert;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.evnelia.englishteachingvideos.event.AlertExitYesButtonEvent;

import org.greenrobot.eventbus.EventBus;

/** Asks whether to leave the app: yes posts AlertExitYesButtonEvent, no closes the dialog. */
public class AlertExitClass {
    private final AlertDialog dialog;

    public AlertExitClass(Activity activity, String question, String yes, String no) {
        // The dialog is created once, so repeated show() calls reuse it; both buttons also dismiss
        // it by default.
        dialog = new AlertDialog.Builder(activity)
                .setMessage(question)
                .setPositiveButton(yes, (d, which) -> EventBus.getDefault().post(new AlertExitYesButtonEvent()))
                .setNegativeButton(no, (d, which) -> d.dismiss())
                .create();
    }

    public void show() {
        dialog.show();
    }
}
