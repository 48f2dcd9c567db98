package com.bridetor.translation.alert;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.bridetor.translation.R;

import lib.ads.core.ContextUtils;
import lib.ads.translation.TranslationPrefs;
import lib.ads.translation.permission.PermissionDialogHelper;
import lib.ads.translation.prefs.PrefsStore;

/**
 * Represents permission dialog UX, and permission call back
 * for translate module.
 */
public class AlertTranslatePerm extends Activity implements View.OnClickListener
{
    public PermissionDialogHelper dialogHelper;

    /**
     * Called when activity is created.
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_translate_perm_dialog);

        setupViews();   // Setup views and listeners of dialog components

        //Dialog can be dismissed only with this activity control (not if click outside of dialog).
        setFinishOnTouchOutside(false);
    }

    /**
     * Called when click listeners of dialog fired.
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(ContextUtils.isFinishing(this)) return;      //Check this activity is destroyed/finished

        // In both branches the choice is saved before the listener runs. The listener may be null
        // and is then skipped.
        if(id == R.id.btnYes){
            PrefsStore.getInstance(this).setPermissionGranted(true);
            if(dialogHelper.listener != null) dialogHelper.listener.onClick(this, PermissionChoice.YES);
        }else if(id == R.id.btnNo){
            PrefsStore.getInstance(this).setPermissionGranted(false);
            if(dialogHelper.listener != null) dialogHelper.listener.onClick(this, PermissionChoice.NO);
        }
        // Settings are applied after either choice, and the activity then always finishes.
        TranslationPrefs.applySettings(this);
        Log.d("TR_AlertPerm", "Alert Activity will be finished");
        finish();   //finish this activity
    }

    /**
     * Setup view components of dialog, such as checkboxes and dialog buttons and also click listeners.
     */
    public final void setupViews()
    {
        findViewById(R.id.btnYes).setOnClickListener(this);
        findViewById(R.id.btnNo).setOnClickListener(this);

        // dialogHelper must be set before any click, because onClick reads its listener.
        dialogHelper = PermissionDialogHelper.getInstance();

        CheckBox alwaysAccept = findViewById(R.id.boxEnable);
        alwaysAccept.setChecked(PrefsStore.getInstance(this).isAlwaysAccept());     //check if always accept
        // The always-accept choice is saved on every change, independently of Yes or No.
        alwaysAccept.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PrefsStore.getInstance(this).setAlwaysAccept(isChecked);   //Save or over write always Accept choice prefs.
        });
    }

    public enum PermissionChoice{
        YES, NO
    }
}
