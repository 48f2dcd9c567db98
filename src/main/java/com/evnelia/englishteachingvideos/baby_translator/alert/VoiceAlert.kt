/*
 * Shows a recording dialog that the user cannot dismiss with back or an outside tap, and reports
 * the choice through onDoneClick: true for the done button, false for the close button, after
 * which the dialog dismisses itself. A non-null whichBtn swaps in a pet icon and pet listening
 * text.
 */
package com.evnelia.englishteachingvideos.baby_translator.alert

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.evnelia.englishteachingvideos.baby_translator.R

class VoiceAlert
    (
    context: Context,
    private val whichBtn: String?,
    val onDoneClick: (Boolean) -> Unit
) : Dialog(context), View.OnClickListener {

    init {
        setCancelable(false)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btnDone) {
            onDoneClick.invoke(true)
        } else if (v.id == R.id.closeDialog) {
            onDoneClick.invoke(false)
        }
        // Dismissal comes after the callback, so onDoneClick runs while the dialog is still
        // showing.
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.adm_baby_translator_dialog_voice)
        findViewById<ImageView>(R.id.btnDone).setOnClickListener(this)
        findViewById<ImageView>(R.id.closeDialog).setOnClickListener(this)

        // Null keeps the layout's own icon and text. "pet_dog" picks the dog icon, and any other
        // non-null value, such as "pet_cat", gets the cat icon.
        whichBtn?.let {
            if (whichBtn == "pet_dog") {
                findViewById<ImageView>(R.id.iconDialog).setImageResource(R.drawable.adm_baby_translator_dog_recording)
            } else {
                findViewById<ImageView>(R.id.iconDialog).setImageResource(R.drawable.adm_baby_translator_cat_recording)
            }

            findViewById<TextView>(R.id.txtDialog).setText(R.string.adm_baby_translator_pet_listening)
        }
        // This is applied after setContentView, so the dialog spans the screen width and is only
        // as tall as its content.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
