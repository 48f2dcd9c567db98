/*
 * Filters the requested permissions down to those not yet granted, runs the action directly when
 * none remain, and otherwise adds a RequestFragment with no view to the activity. The fragment
 * launches the system request in onCreate and removes itself when the answer arrives. It runs the
 * action only if every permission in the answer was granted.
 */
package com.evnelia.englishteachingvideos.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs an action once the permissions it needs are granted: at once when they already are, else
 * after the user grants them all (nothing runs when one is refused). Storage permissions, which
 * Android 13 and later no longer grant, are not asked for there.
 */
public class AdmPermissionChecker {

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void checkPermissionAndRun(Context context, String[] permissions, Runnable runnable) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            boolean storage = Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                    || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission);
            // From API 33 on, storage permissions are never counted as missing, so a request for
            // only those runs the action at once there.
            if (!(storage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) && !isGranted(context, permission)) {
                missing.add(permission);
            }
        }
        // When permissions are missing and the context is not a FragmentActivity, nothing is asked
        // and the action never runs.
        if (missing.isEmpty()) {
            runnable.run();
        } else if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(new RequestFragment(missing.toArray(new String[0]), runnable), "adm_permission_request")
                    .commitAllowingStateLoss();
        }
    }

    /** Asks for the permissions and runs the action when all were granted, then leaves. */
    public static class RequestFragment extends Fragment {
        private final String[] permissions;
        private final Runnable runnable;
        private ActivityResultLauncher<String[]> launcher;

        /**
         * Used when the system re-creates the fragment; it has no action then, so onCreate just
         * removes it.
         */
        public RequestFragment() {
            this(new String[0], null);
        }

        RequestFragment(String[] permissions, Runnable runnable) {
            this.permissions = permissions;
            this.runnable = runnable;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registered in onCreate because the launcher must exist before the fragment is
            // started.
            launcher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
            if (runnable == null) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            else launcher.launch(permissions);
        }

        private void onResult(Map<String, Boolean> results) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // A cancelled request gives an empty map, which does not count as granted.
            if (!results.isEmpty() && !results.containsValue(false)) runnable.run();
        }
    }
}
