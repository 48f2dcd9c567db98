/*
 * A listening dialog with a single Done button that calls the DoneClickListener and then dismisses
 * itself. The window background is set to transparent, so only the layout's own content is drawn.
 */
package com.evnelia.englishteachingvideos.translation.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evnelia.englishteachingvideos.translation.R;

public class AlertListening extends Dialog implements View.OnClickListener {

    private DoneClickListener listener;
    private TextView btnDone;

    public AlertListening(@NonNull Context context, DoneClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Done is the only view given this click listener; the callback runs before dismiss.
        if(v.getId()==R.id.btnDone){
            listener.onDone();
            dismiss();
        }
    }

    public interface DoneClickListener{
        void onDone();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adm_translation_dialog_listening);
        btnDone=findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        // Back presses and taps outside do not close it, so it closes through Done or a dismiss
        // call from its owner.
        setCancelable(false);
        // getWindow may return null, so the background is only changed when a window exists.
        if(getWindow()!=null){
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
