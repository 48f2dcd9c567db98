/*
 * Shows a small translation dialog over other apps for text received either from the system
 * text-selection menu or from start2's "copyText" extra. onCreate inflates the layout, binds
 * views, wires the buttons and spinners, and then hands the incoming text to startTranslation.
 * That method puts the text into the editor, resolves both languages from stored indexes, and
 * cleans and translates the text on a worker thread. The result comes back through
 * TranslationService's callback and is posted to the UI thread for display. bindViews must run
 * before setListeners and handleIncomingIntent, because both read the view fields it sets.
 */
package com.bridetor.translation.activities;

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

import com.bridetor.translation.R;
import com.bridetor.translation.TranslationPrefs;
import com.bridetor.translation.db.TranslationDb;
import com.bridetor.translation.service.TranslationService;
import com.bridetor.translation.utils.LanguageTable;
import com.bridetor.translation.utils.PrefsStore;
import com.bridetor.translation.view.CustomSearchableSpinner;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Objects;

public class DialogActivity extends Activity {
    public String sourceLanguage;
    public String targetLanguage;

    public MaterialEditText sourceEditText;
    public ExpandableTextView outputText;
    public CustomSearchableSpinner inputSpinner, outputSpinner;

    //starter
    public static void start2(Context context, String copyText) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as a receiver or service, start
        // this activity.
        Intent dialogIntent = new Intent(context, DialogActivity.class);
        dialogIntent.putExtra("copyText", copyText);
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.d("TR_TranslationReceiver", "should be started translate dialog activity");
        context.startActivity(dialogIntent);
    }


    //functions
    public final void startTranslation(String selectedText) {
        // A missing extra yields null, and nothing is translated. An empty string still goes
        // through and is translated as empty text.
        if (selectedText == null) return;
        sourceEditText.setText(selectedText);
        loadLanguages();
        // Translation runs off the UI thread. The language fields are set before the thread
        // starts, so the worker reads settled values.
        new Thread(() -> {
            translateSourceText();
        }).start();
    }

    private void translateSourceText() {
        if (sourceEditText.getText() == null) return;
        // Listed punctuation and newlines become spaces before translation. For example, "Hi,
        // there!" becomes "Hi  there ".
        String sourceText = sourceEditText.getText().toString()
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


        // map each listed character to its replacement
        for (int i = 0; i < LanguageTable.replacedChars.length; i++) {
            // replacedChars and replacementChars are parallel arrays matched by index, so
            // replacementChars needs at least as many entries as replacedChars.
            sourceText = sourceText.replace(LanguageTable.replacedChars[i], LanguageTable.replacementChars[i]);
        }
        // The callback may arrive on a background thread, which is why onTranslated posts to the
        // UI thread.
        TranslationService.translate(DialogActivity.this, sourceLanguage, targetLanguage, sourceText,
                (result, currentTranslation) -> onTranslated(result, currentTranslation));
    }

    public final void loadLanguages() {
        String[] allLanguages = LanguageTable.getLanguages(1);
        // The stored indexes pick entries from list 1. An index outside that array throws
        // ArrayIndexOutOfBoundsException.
        sourceLanguage = allLanguages[PrefsStore.getInstance(this).getSourceLanguageIndex()];
        targetLanguage = allLanguages[PrefsStore.getInstance(this).getTargetLanguageIndex()];
    }

    private void onTranslated(String result, boolean currentTranslation) {
        // Views may only be touched on the UI thread, so the display step is posted there. The
        // currentTranslation flag is not used.
        runOnUiThread(() -> showOutput(result));
    }

    private void showOutput(String result) {
        outputText.setText(result);
    }

    //onclicks
    private void onOpenAppClick(View v) {
        TranslationDb.openApp(this, true);
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void onTranslateClick(View view) {
        // requireNonNull throws a NullPointerException if the editor has no text object, instead
        // of passing null on.
        startTranslation(Objects.requireNonNull(sourceEditText.getText()).toString());
    }

    private void onSwitchLanguageClick(View view) {
        TranslationPrefs.swapLanguages(this, inputSpinner, outputSpinner);
    }

    private void onToggleExpandClick(View v) {
        // The same tap collapses the output when it is expanded and expands it otherwise.
        if (outputText.isExpanded()) {
            outputText.collapse();
        } else {
            outputText.expand();
        }
    }

    private void onCopyClick(View v) {
        TranslationDb.copyToClipboard(this, outputText.getText().toString());
    }

    public final void setListeners() {
        findViewById(R.id.lay_target).setOnClickListener(v -> onToggleExpandClick(v));
        findViewById(R.id.copyTarget).setOnClickListener(v -> onCopyClick(v));

        ((Button) findViewById(R.id.btnOpenApp)).setOnClickListener(v -> onOpenAppClick(v));
        ((Button) findViewById(R.id.closeBtn)).setOnClickListener(v -> onCloseClick(v));
        ((ImageView) findViewById(R.id.translateBtn)).setOnClickListener(v -> onTranslateClick(v));
        // Spinner setup runs after the views are bound, so inputSpinner and outputSpinner are
        // non-null here.
        TranslationPrefs.setupSpinners(this, inputSpinner, outputSpinner);
        ((ImageView) findViewById(R.id.switchLng)).setOnClickListener(v -> onSwitchLanguageClick(v));
    }

    public final void bindViews() {
        sourceEditText = findViewById(R.id.editSourceText);
        outputText = findViewById(R.id.outputText);
        inputSpinner = findViewById(R.id.inputSpinner);
        outputSpinner = findViewById(R.id.outputSpinner);
        // The output cannot be selected directly; its text is copied through the copyTarget view
        // instead.
        outputText.setTextIsSelectable(false);
    }

    public final void handleIncomingIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        Intent i = getIntent();
        if (i == null) return;
        String content = "";
        // ACTION_PROCESS_TEXT carries the selected text in EXTRA_PROCESS_TEXT, which exists from
        // API 23 on. Below that, content stays "". Any other action reads the "copyText" extra
        // that start2 puts in.
        if (action != null && action.equals(Intent.ACTION_PROCESS_TEXT)) {
            if (Build.VERSION.SDK_INT >= 23)
                content = getIntent().getStringExtra(Intent.EXTRA_PROCESS_TEXT);
        } else {
            content = getIntent().getStringExtra("copyText");
        }
        startTranslation(content);
    }

    //lifecycle activity
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TR_TranslationReceiver", "DialogActivity onCreate, before content");
        setContentView(R.layout.adm_translation_activity_dialog);
        bindViews();
        setListeners();
        // Touches outside the dialog do not close it; the close button and back press do.
        this.setFinishOnTouchOutside(false);
        Log.d("TR_TranslationReceiver", "DialogActivity onCreate");
        handleIncomingIntent();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d("TR_TranslationReceiver", "DialogActivity onCreate");
        finish();
    }

}
