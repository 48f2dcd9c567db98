package com.bridetor.translation.alert;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.bridetor.translation.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import lib.ads.core.ContextUtils;
import lib.ads.translation.TranslationPrefs;
import lib.ads.translation.prefs.PrefsStore;

/**
 * Toggles the lock screen feature through the overlay permission. onCloseAction runs on close and
 * after the settings screen returns.
 */
public class LSEnableDialog extends DialogFragment implements View.OnClickListener {

    public Runnable onCloseAction;
    public FirebaseAnalytics analytics;

    public LSEnableDialog(Runnable onCloseAction){
        this.onCloseAction = onCloseAction;
    }

    /** For the system, which re-creates the dialog with no arguments; no close action follows it. */
    public LSEnableDialog(){
        this(null);
    }

    /**
     * Called when dialog and this fragment created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adm_translation_dialog_ls_enable, container, false);
        init(view);     // Initiate view components, and set click, behaviour listeners.
        return view;
    }

    public final void init(View view)
    {
        Button enableButton = (Button) view.findViewById(R.id.btnEnable);
        ImageView closeButton = (ImageView) view.findViewById(R.id.btnClose);
        CheckBox dontShowButton = (CheckBox) view.findViewById(R.id.boxDontShow);

        dontShowButton.setChecked(PrefsStore.getInstance(getActivity()).isDontShowAgain());
        dontShowButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            saveDontShowAgain(buttonView, isChecked);
        });

        enableButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The button offers disable when the lock screen is already enabled.
        enableButton.setText(PrefsStore.getInstance(getActivity()).isLockScreenEnabled() ? R.string.adm_translation_disable :
                                                         R.string.adm_translation_enable);
        // When the activity is already finishing, init stops here and analytics is not created;
        // the buttons then do nothing.
        if(ContextUtils.isFinishing(getActivity())) return;
        analytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public void onClick(View view) {
        if (analytics == null) return;
        final int clickId = view.getId();
        if(clickId == R.id.btnEnable){
            openOverlaySettings();
            analytics.logEvent("adm_lock_screen_dialog_enable_btn_click", null);

        }else if(clickId == R.id.btnClose){

            if(onCloseAction != null) onCloseAction.run();

            analytics.logEvent("adm_lock_screen_dialog_dismiss_btn_click", null);
            dismiss();
        }
    }

    /**
     * Leads the user to the system's "draw over other apps" permission screen,
     * or applies the settings directly on older versions.
     */
    public final void openOverlaySettings()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
            // 1597 is the request code matched in onActivityResult; both must change together.
            startActivityForResult(intent, 1597);
        }
        else {
            // Before API 23 overlays need no runtime grant, so the result is applied without
            // leaving the app: the state flips, the settings apply and the dialog closes.
            onActivityResult(1597, Activity.RESULT_OK, null);
        }
    }

    /** Saves the lock screen state, shows the message and logs the event. */
    public final void applyLockScreenState(boolean enabled, int stringId, String eventName)
    {
        PrefsStore.getInstance(getActivity()).setLockScreenEnabled(enabled);
        Toast.makeText(getActivity(), getString(stringId), Toast.LENGTH_SHORT).show();
        analytics.logEvent(eventName, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Other request codes skip the state change but still run onCloseAction and dismiss.
        if(requestCode == 1597)
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // The stored state follows the actual overlay permission: returning without
                // granting it turns the lock screen off.
                if(Settings.canDrawOverlays(getActivity()))
                {
                    // Save auto lock enable value in sharedPreferences.
                    applyLockScreenState(true, R.string.adm_translation_lock_screen_enabled, "adm_lock_screen_enabled");

                    TranslationPrefs.applySettings(getActivity());
                }
                else
                {
                    applyLockScreenState(false, R.string.adm_translation_lock_screen_disabled, "adm_lock_screen_disabled");
                }
            }
            else {

                // Below API 23 each result flips the stored state, for example enabled true
                // becomes false.
                boolean enabled = !PrefsStore.getInstance(getActivity()).isLockScreenEnabled();

                int stringId = enabled ?  R.string.adm_translation_lock_screen_enabled : R.string.adm_translation_lock_screen_disabled;
                String eventName = (enabled) ?  "adm_lock_screen_enabled" : "adm_lock_screen_disabled";

                applyLockScreenState(enabled, stringId, eventName);
                TranslationPrefs.applySettings(getActivity());
            }
        }

        // Runs after every result, whatever the request code.
        if(onCloseAction != null) onCloseAction.run();

        dismiss();
    }

    /**
     * Save don't show value to translation module shared preference.
     */
    private void saveDontShowAgain(CompoundButton compoundButton, boolean isChecked)
    {
        // Saved on every change, without waiting for a button.
        PrefsStore.getInstance(getActivity()).setDontShowAgain(isChecked);
    }
}
