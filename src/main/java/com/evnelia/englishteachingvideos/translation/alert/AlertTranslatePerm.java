/*
 * An activity, laid out as a dialog, that asks whether to turn on the copy popup. Yes or No saves
 * the choice in Prefs, tells the listener held by the AlertTranslatePermStarter singleton, starts
 * or stops the copy service, and then finishes. The "don't show again" checkbox saves its
 * preference on every change, whichever button is pressed later.
 */
package com.evnelia.englishteachingvideos.translation.alert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evnelia.englishteachingvideos.core.AdmUtils;
import com.evnelia.englishteachingvideos.translation.R;
import com.evnelia.englishteachingvideos.translation.TranslationApp;
import com.evnelia.englishteachingvideos.translation.utilities.Prefs;

public class AlertTranslatePerm extends Activity implements View.OnClickListener {

    private AlertTranslatePermStarter starter;

    public static void start(Context context) {
        Intent intent = new Intent(context, AlertTranslatePerm.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int itemId = v.getId();
        // When the activity is invalid, the click returns early without saving, notifying or
        // finishing.
        if (AdmUtils.isContextInvalid(this))
            return;
        if (itemId == R.id.btnYes) {
            // The preference is saved before the listener runs, so the listener already sees the
            // new value.
            Prefs.with(this)
                    .setCopyPopupEnable(true);

            // starter is set in init during onCreate, so it exists for any click; only its
            // mListener may be null.
            if (starter.mListener != null) {
                starter.mListener.onClick(this, Buttons.YES);
            }
            TranslationApp.startCopyService(this);

        } else if (itemId == R.id.btnNo) {
            Prefs.with(this)
                    .setCopyPopupEnable(false);
            if (starter.mListener != null) {
                starter.mListener.onClick(this, Buttons.NO);
            }
            TranslationApp.stopCopyService(this);

        }
        Log.d("TR_AlertPerm", "Alert Activity will be finished");
        // Finishes after either button, once the preference, listener and service are handled.
        finish();
    }

    public enum Buttons {
        YES, NO
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_translate_perm_dialog);
        init();
        // Taps outside the window do not finish the activity, so the buttons decide.
        setFinishOnTouchOutside(false);
    }

    private void init() {
        findViewById(R.id.btnYes).setOnClickListener(this);
        findViewById(R.id.btnNo).setOnClickListener(this);
        starter = AlertTranslatePermStarter.getInstance();
        CheckBox checkBox = findViewById(R.id.boxEnable);
        // The checkbox starts from the stored value, and each change is saved at once through
        // onNotShowAgainChanged.
        checkBox.setChecked(Prefs.with(this).isDontShowAgain());
        checkBox.setOnCheckedChangeListener(this::onNotShowAgainChanged);
    }

    private void onNotShowAgainChanged(CompoundButton compoundButton, boolean isChecked) {
        Prefs.with(this).setNotShowAgain(isChecked);
    }
}
