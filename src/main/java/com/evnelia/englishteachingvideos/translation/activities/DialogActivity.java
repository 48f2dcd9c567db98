/*
 * Shows a small dialog that translates text handed to it, either from the system text-selection
 * PROCESS_TEXT action or from the "copyText" extra set by start. onCreate inflates the layout and
 * wires the buttons and spinners in init. translateData then picks the text from the intent and
 * passes it to customizeAndTranslate. That method puts the text into the input box, turns the
 * source and target positions saved in Prefs into language codes, and runs translateInput on a new
 * thread. The result comes back through a callback and is posted to the output view on the UI
 * thread.
 */
package com.evnelia.englishteachingvideos.translation.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import at.blogc.android.views.ExpandableTextView;

import com.evnelia.englishteachingvideos.translation.R;
import com.evnelia.englishteachingvideos.translation.TranslationApp;
import com.evnelia.englishteachingvideos.translation.common.Common;
import com.evnelia.englishteachingvideos.translation.tasks.GetTranslateResult;
import com.evnelia.englishteachingvideos.translation.utilities.Language;
import com.evnelia.englishteachingvideos.translation.utilities.Prefs;
import com.evnelia.englishteachingvideos.translation.view.CustomSearchableSpinner;
import com.rengwuxian.materialedittext.MaterialEditText;

public class DialogActivity extends Activity {

    private MaterialEditText input;
    private ExpandableTextView output;
    /**
     * Written by setLngCodes just before each background translation starts, and read by that
     * thread.
     */
    private String srcLngCode;
    private String targetLngCode;
    private CustomSearchableSpinner sourceLanguageSpinner, targetLanguageSpinner;

    private void setOutputText(String text) {
        output.setText(text);
    }

    /**
     * Goes through runOnUiThread because the callback can fire on the worker thread that runs
     * translateInput. The text is shown the same way whatever the error flag is.
     */
    private void showOutputOnUiThread(String txt, boolean isError) {
        runOnUiThread(() -> setOutputText(txt));
    }

    private void customizeAndTranslate(String data) {
        // A missing extra gives null and stops here before any view or thread is touched.
        if (data == null) return;
        input.setText(data);

        // Codes are re-read from Prefs on every call, so each translation uses the positions saved
        // at that moment.
        setLngCodes();
        // Each call starts its own thread, so two quick taps send two requests and the output
        // shows whichever callback runs last.
        new Thread(this::translateInput).start();
    }

    private void translateInput() {
        if (input.getText() == null) return;

        // Punctuation and newlines become spaces before sending. For example, "Hi, there!" becomes
        // "Hi  there " after the comma and exclamation replacements.
        String txt = input.getText().toString()
                .replace(".", " ")
                .replace("!", " ")
                .replace("?", " ")
                .replace("-", " ")
                .replace("+", " ")
                .replace("$", " ")
                .replace("=", " ")
                .replace(",", " ")
                .replace("\n", " ")
                .replace(":", " ");

        // Pairs are applied in array order, so an earlier replacement can feed a later one.
        // newValue must be at least as long as oldValue.
        for (int i = 0; i < Language.oldValue.length; i++) {
            txt = txt.replace(Language.oldValue[i], Language.newValue[i]);
        }

        // success false is passed on as isError true.
        GetTranslateResult.getResultText(this, srcLngCode, targetLngCode, txt, (text, success) -> showOutputOnUiThread(text, !success));
    }

    private void toggleOutputExpansion(View view) {
        if (output.isExpanded()) {
            output.collapse();
        } else {
            output.expand();
        }
    }

    private void copyOutputText(View view) {
        Common.copyText(this, output.getText().toString());
    }

    private void init() {
        input = findViewById(R.id.editSourceText);
        output = findViewById(R.id.outputText);
        //spinners
        sourceLanguageSpinner = findViewById(R.id.inputSpinner);
        targetLanguageSpinner = findViewById(R.id.outputSpinner);
        //buttons
        Button openApp = findViewById(R.id.btnOpenApp);
        Button closeDialog = findViewById(R.id.closeBtn);
        ImageView translate = findViewById(R.id.translateBtn);
        ImageView switchLng = findViewById(R.id.switchLng);
        // Selection is off on the output, so the copy button is the way to take its text.
        output.setTextIsSelectable(false);

        // A tap anywhere on the target layout toggles the expandable output.
        findViewById(R.id.lay_target).setOnClickListener(this::toggleOutputExpansion);
        findViewById(R.id.copyTarget).setOnClickListener(this::copyOutputText);
        openApp.setOnClickListener(this::openApp);
        closeDialog.setOnClickListener(this::closeDialog);
        translate.setOnClickListener(this::onTranslateClick);

        TranslationApp.configureSpinners(this, sourceLanguageSpinner, targetLanguageSpinner);
        switchLng.setOnClickListener(this::onSwitchLanguageClick);
    }

    private void openApp(View view) {
        Common.openApp(this, true);
    }

    private void closeDialog(View view) {
        finish();
    }

    private void onTranslateClick(View view) {
        customizeAndTranslate(input.getText().toString());
    }

    private void onSwitchLanguageClick(View view) {
        TranslationApp.replaceLng(this, sourceLanguageSpinner, targetLanguageSpinner);
    }

    private void setLngCodes() {
        // The array for argument 1 is indexed by the saved spinner positions. A saved position
        // outside it throws ArrayIndexOutOfBoundsException.
        String[] lngCodeArray = Language.getCountryNameOrCode(1);
        srcLngCode = lngCodeArray[Prefs.with(this).getSrcLngPos()];
        targetLngCode = lngCodeArray[Prefs.with(this).getTargetLngPos()];
    }

    public static void start(Context context, String txt) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("copyText", txt);
        // NEW_TASK lets start be called from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.d("TR_TranslationReceiver", "should be started translate dialog activity");
        context.startActivity(intent);
    }

    private void translateData() {
        String action = getIntent().getAction();
        String data;

        if (this.getIntent() == null) {
            return;
        }

        if (action != null && action.equals(Intent.ACTION_PROCESS_TEXT)) {
            boolean isSDK23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
            // EXTRA_PROCESS_TEXT exists only from API 23. Older versions get "", which passes the
            // null check, so the input is cleared and an empty text is sent.
            if (isSDK23) {
                data = this.getIntent().getStringExtra(Intent.EXTRA_PROCESS_TEXT);
            } else {
                data = "";
            }
        } else {
            // Any other action, including none, reads the extra written by start.
            data = this.getIntent().getStringExtra("copyText");
        }

        customizeAndTranslate(data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d("TR_TranslationReceiver", "DialogActivity onCreate");
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TR_TranslationReceiver", "DialogActivity onCreate, before content");
        setContentView(R.layout.adm_translation_activity_dialog);
        init();
        // A touch outside the dialog does not close it; only the close button or back does.
        setFinishOnTouchOutside(false);
        Log.d("TR_TranslationReceiver", "DialogActivity onCreate");
        // Runs after init, because customizeAndTranslate writes into the input view.
        translateData();
    }
}
