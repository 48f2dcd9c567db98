/*
 * A dialog fragment that turns the lock-screen feature on or off. Its enable button leads to the
 * overlay-permission settings screen on API 23 and up, or applies the change at once on older
 * versions. onActivityResult then stores the flag, shows a toast, logs an analytics event and
 * starts or stops the lock-screen service. After that, it runs the optional runnable and dismisses
 * the dialog. A checkbox writes the don't-show-again preference on every change.
 */
package com.evnelia.englishteachingvideos.translation.alert;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelia.englishteachingvideos.core.AdmUtils;
import com.evnelia.englishteachingvideos.translation.R;
import com.evnelia.englishteachingvideos.translation.TranslationApp;
import com.evnelia.englishteachingvideos.translation.utilities.Prefs;

public class LSEnableDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Ties the settings screen's result back to onActivityResult. A result with any other code
     * skips the flag update but still runs the runnable and dismisses the dialog.
     */
    private static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 1597;
    /**
     * Run at most once per close path: by the close button, or after the permission result. It is
     * null when the system recreates the dialog through the no-argument constructor.
     */
    public Runnable runnable;
    private FirebaseAnalytics mFirebaseAnalytics;

    public LSEnableDialog(Runnable runnable) {
        this.runnable = runnable;
    }

    /** For the system, which recreates the dialog with no arguments; nothing then follows it. */
    public LSEnableDialog() {
        this(null);
    }

    /**
     * b is the new checked state, and it is written straight to preferences on each toggle.
     */
    private void onDontShowAgainChanged(CompoundButton compoundButton, boolean b) {
        Prefs.with(getActivity()).setNotShowAgainLS(b);

    }

    private void init(View v) {
        Button btnEnable;
        ImageView btnClose;
        CheckBox checkBoxNotShow;

        btnEnable = v.findViewById(R.id.btnEnable);
        btnClose = v.findViewById(R.id.btnClose);
        checkBoxNotShow = v.findViewById(R.id.boxDontShow);

        // The stored state is applied before the listener is attached, so setting the initial
        // value does not trigger a preference write.
        checkBoxNotShow.setChecked(Prefs.with(getActivity()).isDontShowAgainLS());
        checkBoxNotShow.setOnCheckedChangeListener((compoundButton, b) -> onDontShowAgainChanged(compoundButton, b));
        btnEnable.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        // The label follows the stored flag: "disable" when the feature is already on, "enable"
        // otherwise.
        btnEnable.setText(Prefs.with(getActivity()).isLSOpenable() ? R.string.adm_translation_disable : R.string.adm_translation_enable);

        // Analytics is only created when the activity is valid. onClick, which does nothing
        // without it, and saveData log through it afterwards.
        if (AdmUtils.isContextInvalid(getActivity())) return;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

    }

    private void requestSystemPermission() {
        if (AdmUtils.isContextInvalid(getActivity())) return;
        // Below API 23 there is no overlay-permission screen, so the result is applied at once:
        // onActivityResult flips the stored flag and toggles the service from it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent manageOverlayPermission = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
            startActivityForResult(manageOverlayPermission, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);

        } else {
            onActivityResult(ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE, Activity.RESULT_OK, null);
        }
    }


    /**
     * b is the flag to store, p the toast's string resource and s the analytics event name.
     * mFirebaseAnalytics must already be set, which the guard in onClick ensures on the enable
     * path.
     */
    private void saveData(boolean b, int p, String s) {
        Prefs.with(getActivity()).setLSOpenable(b);
        Toast.makeText(getActivity(), getString(p), Toast.LENGTH_SHORT).show();
        mFirebaseAnalytics.logEvent(s, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            // On API 23 and up, the outcome depends only on whether overlays are now allowed, not
            // on the previous flag. Granted means stored true and the service starts; denied means
            // stored false and the service stops.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(getActivity())) {
                    saveData(true, R.string.adm_translation_lock_screen_enabled, "adm_lock_screen_enabled");
                    TranslationApp.startLSService(getActivity());
                } else {
                    saveData(false, R.string.adm_translation_lock_screen_disabled, "adm_lock_screen_disabled");
                    TranslationApp.stopLSService(getActivity());
                }


            } else {
                // Below API 23 the stored flag is simply toggled. For example, opening true stores
                // false, shows the disabled toast, logs the disabled event and stops the service.
                boolean opening = Prefs.with(getActivity()).isLSOpenable();
                saveData(!opening, opening ? R.string.adm_translation_lock_screen_disabled : R.string.adm_translation_lock_screen_enabled, opening ? "adm_lock_screen_disabled" : "adm_lock_screen_enabled");

                if (opening) TranslationApp.stopLSService(getActivity());
                else TranslationApp.startLSService(getActivity());
            }
        }
        // This runs for any request code, so every result closes the dialog.
        if (runnable != null) runnable.run();
        dismiss();
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing when init returned before creating analytics because the activity was
        // invalid.
        if (mFirebaseAnalytics == null) return;
        int id = view.getId();
        if (id == R.id.btnEnable) {
            requestSystemPermission();
            // Below API 23, requestSystemPermission has already run the result path and dismissed
            // the dialog synchronously by the time this event is logged.
            mFirebaseAnalytics.logEvent("adm_lock_screen_dialog_enable_btn_click", null);
        } else if (id == R.id.btnClose) {
            if (runnable != null) runnable.run();
            mFirebaseAnalytics.logEvent("adm_lock_screen_dialog_dismiss_btn_click", null);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment itself adds the returned view to the dialog.
        View v = inflater.inflate(R.layout.adm_translation_dialog_ls_enable, container, false);
        init(v);
        return v;
    }
}
