/*
 * Runs a translation screen. Text that is typed, spoken or passed in through the launch intent is
 * translated either online by TextTranslator on a worker thread or offline by a Firebase on-device
 * model, and each non-blank result is saved through the DAO and shown above a refreshed history
 * list. Two spinners pick the source and target languages; their positions are persisted in
 * LanguagePrefs and mirrored in sourceLanguageCode and targetLanguageCode, which every translation
 * path reads. Typing more than five characters triggers language identification, and tapping the
 * detected name makes it the source language. Voice input goes through a permission request and
 * SpeechRecognizerHelper, text-to-speech reads the result aloud, and a navigation drawer holds the
 * offline switch and links to other screens.
 */
package com.dorradex.translationlib.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.ml.common.modeldownload.FirebaseModelDownloadConditions;
import com.google.firebase.ml.naturallanguage.FirebaseNaturalLanguage;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslateLanguage;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslator;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslatorOptions;
import com.dorradex.translationlib.R;
import com.dorradex.translationlib.view.CustomSearchableSpinner;
import com.rengwuxian.materialedittext.MaterialEditText;

import com.common.network.NetworkUtils;
import com.translation.core.adapter.HistoryAdapter;
import com.translation.core.data.TranslationDao;
import com.translation.core.dialog.VoiceInputDialog;
import com.translation.core.helper.ServiceLocator;
import com.translation.core.helper.TranslationHub;
import com.translation.core.listener.ResultCallback;
import com.translation.core.listener.TranslationListener;
import com.translation.core.model.TranslationRecord;
import com.translation.core.translate.TextTranslator;
import com.translation.core.util.LanguagePrefs;
import com.translation.core.util.LanguageUtils;
import com.translation.core.util.PermissionHelper;
import com.translation.core.util.SpeechRecognizerHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The activity acts as its own text watcher, translation listener, result callback and drawer item
 * listener, and it is passed twice to HistoryAdapter.
 */
public class TranslateActivity extends BaseActivity implements TextWatcher, TranslationListener, ResultCallback, NavigationView.OnNavigationItemSelectedListener {

    public static String START_VOICE_RECORDER = "start_voice_recorder";
    public static String START_TEXT_TRANSLATION = "start_text_translation";
    public static String EXTRA_TRANSLATABLE_TEXT = "translatable_text";
    public static String EXTRA_START_FEATURE = "start_feature";
    public CustomSearchableSpinner sourceLanguageSpinner;
    public CustomSearchableSpinner targetLanguageSpinner;
    public MaterialEditText sourceText;
    public TextView targetText;
    public TextToSpeech textToSpeech;
    public ProgressBar progressBar;
    public SpeechRecognizerHelper speechRecognizer;
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public ImageView resetButton;
    public RecyclerView historyRecycler;
    public HistoryAdapter historyAdapter;
    /**
     * Set to this activity in onCreate; afterTextChanged routes detection through it, so replacing
     * it changes who handles detectLanguage.
     */
    public TranslationListener translationListener;
    /**
     * Parallel to languageNames: the same index gives a language's code here and its display name
     * there, and spinner positions index both arrays.
     */
    public String[] languageCodes;
    public String[] languageNames;
    public NavigationView navigationView;
    public TextView detectedLanguageText;
    /**
     * Holds the latest translation. It is written on the worker thread in online mode or by
     * setTranslatedText in offline mode, and read by showTranslation on the UI thread.
     */
    public String translatedText;
    /**
     * Updated by the spinner listeners, switchLanguages, the detected-language tap and onCreate;
     * every translation path reads these rather than the spinners.
     */
    public String sourceLanguageCode, targetLanguageCode;
    /**
     * Starts false, so translation runs online until the drawer switch is turned on.
     */
    public boolean offlineMode;
    public LanguagePrefs preferences;
    public LinearLayout targetLayout;

    /**
     * The field is set before the pipeline starts because translateText skips the online call in
     * offline mode and saves whatever this field holds. That way offline results are stored and
     * shown the same way as online ones.
     */
    private void setTranslatedText(String text) {
        translatedText = text;
        startTranslation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_translate);

        // Must run right after setContentView, since everything below uses the views it looks up.
        init();

        setSupportActionBar(toolbar);

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        // A null tint list makes the drawer icons show in their own colours.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);

        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getResources().getString(R.string.app_name));

        // The default hamburger indicator is replaced by a custom icon, so toggleDrawer must open
        // and close the drawer by hand.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        actionBarDrawerToggle.setHomeAsUpIndicator(
                ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu, getTheme()));
        actionBarDrawerToggle.setToolbarNavigationClickListener(this::toggleDrawer);

        // 0 selects the display names, 1 the language codes
        languageNames = LanguageUtils.getLanguages(0);
        languageCodes = LanguageUtils.getLanguages(1);

        // Needs languageNames to be filled first, because the spinner adapter is built from it.
        setupSpinners();

        historyAdapter = new HistoryAdapter(this, this);
        // The adapter must exist before loading, since HistoryLoadTask attaches it to the recycler
        // and fills it.
        loadHistory();

        setTranslationListener(this);

        sourceText.addTextChangedListener(this);

        // The offline switch is the action view of the nav_offline drawer item; it only flips
        // offlineMode.
        SwitchCompat dataMenu = (SwitchCompat) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.nav_offline));
        dataMenu.setOnCheckedChangeListener(this::onOfflineToggled);

        if (getIntent() != null) {
            String feature = getIntent().getStringExtra(EXTRA_START_FEATURE);

            if (feature == null)
                return;

            // When a start feature is requested, the spinners and both codes are restored from
            // prefs so the translation or listening that starts right away uses the saved pair.
            sourceLanguageSpinner.setSelection(preferences.getSourceIndex());
            targetLanguageSpinner.setSelection(preferences.getTargetIndex());

            sourceLanguageCode = languageCodes[preferences.getSourceIndex()];
            targetLanguageCode = languageCodes[preferences.getTargetIndex()];

            if (feature.equals(START_VOICE_RECORDER)) {
                ensureSpeechListening();
            } else if (feature.equals(START_TEXT_TRANSLATION)) {
                String translatableText = getIntent().getStringExtra(EXTRA_TRANSLATABLE_TEXT);
                if (translatableText == null) return;
                // Setting the text fires afterTextChanged, which reveals the reset button and may
                // start language detection before translation begins.
                sourceText.setText(translatableText);

                if (offlineMode) {
                    translateOffline();
                } else {
                    startTranslation();
                }
            }
        }

        loadAds();
    }

    public final void init() {
        preferences = LanguagePrefs.get(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar_translate);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_translate);
        navigationView = (NavigationView) findViewById(R.id.nav_view_translate);
        sourceText = (MaterialEditText) findViewById(R.id.editSourceText);
        sourceLanguageSpinner = (CustomSearchableSpinner) findViewById(R.id.sourceLanguageSpinner);
        targetLanguageSpinner = (CustomSearchableSpinner) findViewById(R.id.targetLanguageSpinner);
        progressBar = (ProgressBar) findViewById(R.id.mProgress);
        targetText = (TextView) findViewById(R.id.targetLanguageText);
        targetLayout = (LinearLayout) findViewById(R.id.targetLayout);
        historyRecycler = (RecyclerView) findViewById(R.id.recyclerHistory);
        ImageView objectButton = (ImageView) findViewById(R.id.objectBtn);
        detectedLanguageText = (TextView) findViewById(R.id.btnDetectedLang);
        resetButton = (ImageView) findViewById(R.id.resetText);
    }

    public final void setupSpinners() {
        // A single adapter is shared by both spinners, so each position maps to the same language
        // in both.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, languageNames);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sourceLanguageSpinner.setAdapter(spinnerAdapter);
        restoreLanguageSelection();

        sourceLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection updates the in-memory code and persists the index, so the choice
                // survives a restart and restoreLanguageSelection can bring it back.
                sourceLanguageCode = languageCodes[position];

                LanguagePrefs.get(TranslateActivity.this).setSourceIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        targetLanguageSpinner.setAdapter(spinnerAdapter);

        targetLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                targetLanguageCode = languageCodes[position];
                LanguagePrefs.get(TranslateActivity.this).setTargetIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Offline mode first fetches the model and then re-enters startTranslation through
     * setTranslatedText; online mode goes straight to startTranslation.
     */
    public final void translateByMode() {
        if (offlineMode)
            translateOffline();
        else
            startTranslation();
    }

    public void translateSourceText(View view) {
        // Empty input only shows a toast; otherwise translation starts and the result panel is
        // shown before the result arrives.
        if (sourceText.getText() != null && !sourceText.getText().toString().equals("")) {
            translateByMode();
            ServiceLocator.showResult(this, view);
            targetLayout.setVisibility(View.VISIBLE);
        } else {
            showToast(R.string.no_statement);
        }
    }

    public final void restoreLanguageSelection() {
        sourceLanguageSpinner.setSelection(LanguagePrefs.get(this).getSourceIndex());
        targetLanguageSpinner.setSelection(LanguagePrefs.get(this).getTargetIndex());
    }

    public void switchLanguages(View view) {
        // Read before the source index is overwritten below.
        int sourceIndex = preferences.getSourceIndex();
        // For example, with source index 3 and target index 7, the target spinner moves to 3 and
        // the source spinner to 7, and the prefs end as source 7 and target 3.
        targetLanguageSpinner.setSelection(preferences.getSourceIndex());
        targetLanguageCode = languageCodes[preferences.getSourceIndex()];

        sourceLanguageSpinner.setSelection(preferences.getTargetIndex());
        sourceLanguageCode = languageCodes[preferences.getTargetIndex()];

        preferences.setSourceIndex(preferences.getTargetIndex());
        preferences.setTargetIndex(sourceIndex);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and listening starts only for request code 9994.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 9994) {
                startListening();
            }
        }
    }

    /**
     * A new TextToSpeech engine is created on each tap, once the last one is released, and
     * speaking happens in onTtsInit once it is ready.
     */
    public void speakTranslate(View view) {
        releaseTextToSpeech();
        textToSpeech = new TextToSpeech(this, this::onTtsInit);
    }

    /**
     * The translation is done off the main thread; the progress bar stays visible until
     * showTranslation hides it.
     */
    public final void startTranslation() {
        progressBar.setVisibility(View.VISIBLE);
        new Thread(this::translateText).start();
    }

    private void translateText() {
        // Online mode fetches the translation here; offline mode relies on translatedText already
        // being set by setTranslatedText.
        if (!offlineMode) {
            String text = sourceText.getText().toString();
            // Common punctuation and line breaks become spaces before the request, so "Hi, there!"
            // is sent as "Hi  there ".
            text = text.replace(".", " ").replace("!", " ").replace("?", " ").replace("-", " ").replace("+", " ").replace("$", " ").replace("=", " ").replace(",", " ").replace("\n", " ").replace(":", " ");

            // The two LanguageUtils arrays are applied pair by pair: each SPECIAL_CHARS entry is
            // replaced by the REPLACEMENT_CHARS entry at the same index.
            for (int i = 0; i < LanguageUtils.SPECIAL_CHARS.length; i++) {
                text = text.replace(LanguageUtils.SPECIAL_CHARS[i], LanguageUtils.REPLACEMENT_CHARS[i]);
            }
            // This call blocks the worker thread until a result comes back.
            translatedText = TextTranslator.translate(sourceLanguageCode, targetLanguageCode, text);
        }

        // The saved record keeps the unmodified source text, not the punctuation-stripped copy
        // that was sent.
        TranslationRecord t = new TranslationRecord();
        TranslationDao dao = ServiceLocator.get(this).dao();
        t.starred = false;
        t.sourceText = sourceText.getText().toString();
        t.translatedText = translatedText;
        // The stored language is the display name for the target index saved in prefs, not
        // targetLanguageCode.
        t.targetLanguage = languageNames[preferences.getTargetIndex()];

        // A blank result is not stored, but the UI is still updated below.
        if (!translatedText.equalsIgnoreCase(""))
            dao.insert(t);

        // View updates have to go back to the UI thread because this method runs on a worker
        // thread.
        runOnUiThread(() -> this.showTranslation());
    }

    @Override
    public void detectLanguage(String text) {
        // Identification is asynchronous; a result arrives in applyDetectedLanguage, and failures
        // are dropped with no UI change.
        FirebaseNaturalLanguage.getInstance().getLanguageIdentification().identifyLanguage(text)
                .addOnSuccessListener(this::applyDetectedLanguage)
                .addOnFailureListener(e -> { /* ignore */ });
    }

    private void applyDetectedLanguage(String languageCode) {
        if (languageCode == null) return;
        // ML Kit returns "und" when it cannot identify the language. A code that is not in
        // languageCodes is also ignored, leaving the previous label in place.
        if (!languageCode.equals("und")) {
            for (int i = 0; i < languageCodes.length; i++) {
                if (languageCodes[i].equalsIgnoreCase(languageCode)) {
                    String result = languageNames[i];
                    showDetectedLanguage(result);
                    return;
                }
            }
        } else {
            Log.d("LANGUAGE_DETECTION", "Can not detected language!");
        }
    }

    public void copyTranslatedText(View view) {
        ServiceLocator.copy(this, targetText.getText().toString());
    }

    public void listenUser(View view) {
        // The shared TranslationHub listener, if any, is told about the tap before listening
        // starts.
        if (TranslationHub.get().listener != null) {
            TranslationHub.get().listener.onVoiceClicked(this);
        }
        // Listening starts only when no recognizer is active, so repeated taps during a session do
        // nothing.
        ensureSpeechListening();
    }

    public final void startListening() {
        // The permission helper runs startSpeechRecognition as its callback; if the user grants
        // permission via the system dialog, onRequestPermissionsResult starts listening.
        PermissionHelper.requestPermission(this, this::startSpeechRecognition);
    }

    private void startSpeechRecognition() {
        // Recognition needs a network connection; offline, only a toast is shown.
        if (NetworkUtils.isOnline(this)) {
            if (speechRecognizer == null) {
                createSpeechRecognizer();
                showToast(R.string.talkNow);
                // When the dialog's callback fires, the recognizer is cancelled two seconds later.
                VoiceInputDialog voiceInputDialog = new VoiceInputDialog(this, this::stopListeningLater);
                voiceInputDialog.show();
            } else {
                // An existing recognizer that has stopped listening is replaced with a fresh one;
                // one that is still listening is left alone.
                if (!speechRecognizer.isListening()) {
                    speechRecognizer.stop();
                    createSpeechRecognizer();
                }
            }
        } else {
            showToast(R.string.need_internet_connection);
        }
    }

    private void stopListeningLater() {
        // The delay gives the recognizer 2000 ms to deliver final results before it is stopped and
        // cleared.
        new Handler().postDelayed(this::cancelSpeechRecognizer, 2000);
    }

    public final void ensureSpeechListening() {
        if (speechRecognizer == null)
            startListening();
    }

    public void openImage(View v) {
        if (TranslationHub.get().listener != null) {
            TranslationHub.get().listener.onCameraClicked(this);
        }
        openCamera(false);
    }

    public void openObjectDetect(View view) {
        if (TranslationHub.get().listener != null) {
            TranslationHub.get().listener.onObjectClicked(this);
        }
        openCamera(true);
    }

    public final void openCamera(boolean detectObject) {
        // The same camera screen serves both buttons; the flag chooses object detection over image
        // text.
        CameraActivity.start(this, detectObject);
    }

    public final void translateOffline() {
        // Firebase looks up languages by upper-cased code; the check below treats null or 0 as
        // unsupported offline, then hides the spinner and stops.
        Integer sourceLanguage = FirebaseTranslateLanguage.languageForLanguageCode(sourceLanguageCode.toUpperCase());
        Integer targetLanguage = FirebaseTranslateLanguage.languageForLanguageCode(targetLanguageCode.toUpperCase());
        if (sourceLanguage == null
                || sourceLanguage == 0
                || targetLanguage == null
                || targetLanguage == 0) {
            showToast(R.string.not_supported_offline);
            progressBar.setVisibility(View.GONE);
            return;
        }

        FirebaseTranslatorOptions.Builder optionsBuilder = new FirebaseTranslatorOptions.Builder();
        optionsBuilder.setSourceLanguage(sourceLanguage);
        optionsBuilder.setTargetLanguage(targetLanguage);
        FirebaseTranslatorOptions options = optionsBuilder.build();

        FirebaseTranslator translatorForDownload = FirebaseNaturalLanguage.getInstance().getTranslator(options);

        // model download is only allowed over Wi-Fi
        FirebaseModelDownloadConditions.Builder conditionsBuilder = new FirebaseModelDownloadConditions.Builder();
        conditionsBuilder.requireWifi();

        // The download succeeds at once if the model is already on the device. Otherwise it waits
        // for Wi-Fi, and on failure the user is asked to connect.
        translatorForDownload.downloadModelIfNeeded(conditionsBuilder.build())
                .addOnSuccessListener(v -> translateWithModel(translatorForDownload, v))
                .addOnFailureListener(this::showConnectionError);
    }

    private void translateWithModel(FirebaseTranslator translator, Void unused) {
        // The same translator that downloaded the model translates the current source text; the
        // result goes to setTranslatedText.
        translator.translate(Objects.requireNonNull(sourceText.getText()).toString()).addOnSuccessListener(this::setTranslatedText);
    }

    @SuppressWarnings("unused")
    private void showConnectionError(Exception exception) {
        showToast(R.string.connect_to_wifi);
    }

    public final void createSpeechRecognizer() {
        speechRecognizer = new SpeechRecognizerHelper(this, this::onSpeechResults);
    }

    private void onSpeechResults(final ArrayList<String> matches) {
        if (matches != null && matches.size() > 0) {
            // A single match ends the session and clears the recognizer, so the next mic tap can
            // start a new one. With several matches the first is shown and the recognizer is kept.
            if (matches.size() == 1) {
                speechRecognizer.stop();
                speechRecognizer = null;
                sourceText.setText(matches.get(0));
            } else {
                sourceText.setText(matches.get(0));
            }
        }
    }

    private void cancelSpeechRecognizer() {
        if (speechRecognizer != null) {
            speechRecognizer.stop();
            speechRecognizer = null;
        }
    }

    private void onTtsInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // The voice locale comes from the target language name in prefs; if data is missing or
            // the language is unsupported, the voice falls back to English.
            int languageStatus = textToSpeech.setLanguage(LanguageUtils.toLocale(languageNames[preferences.getTargetIndex()]));
            if (languageStatus == TextToSpeech.LANG_MISSING_DATA || languageStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                textToSpeech.setLanguage(Locale.ENGLISH);
            }
            // QUEUE_FLUSH drops anything still queued, so only the current translation is spoken.
            textToSpeech.speak(targetText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
        } else {
            showToast(R.string.not_supported);
        }
    }

    public final void releaseTextToSpeech() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech.stop();
            textToSpeech = null;
        }
    }

    /**
     * startFeature should be START_VOICE_RECORDER or START_TEXT_TRANSLATION. The text is used only
     * for the text feature, and onCreate stops early if it is null.
     */
    public static void launch(Context context, String startFeature, String translatable) {
        Intent intent = new Intent(context, TranslateActivity.class);
        intent.putExtra(EXTRA_START_FEATURE, startFeature);
        intent.putExtra(EXTRA_TRANSLATABLE_TEXT, translatable);
        context.startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.d("beforeTextChanged", s.toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("onTextChanged", s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A non-empty field shows the reset button in place of the history; an empty one brings
        // the history back and hides the result panel.
        if (s.length() > 0) {
            resetButton.setVisibility(View.VISIBLE);
            historyRecycler.setVisibility(View.GONE);
        } else {
            resetButton.setVisibility(View.GONE);
            historyRecycler.setVisibility(View.VISIBLE);
            targetLayout.setVisibility(View.GONE);
        }

        // Detection starts at six characters: "hello" leaves the label hidden, while "hello!"
        // triggers it.
        if (s.length() > 5) {
            translationListener.detectLanguage(s.toString());
            detectedLanguageText.setVisibility(View.VISIBLE);
        } else {
            detectedLanguageText.setVisibility(View.GONE);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(j.a.a.a.f_2.b(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and finishes the activity only when the drawer is
        // already closed.
        if (drawerLayout.isDrawerVisible(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else
            closeActivity();
    }

    public final void closeActivity() { finish(); }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.nav_home) {
            closeActivity();
        }
        if (itemId == R.id.nav_starred) {
            startActivityOf(StarredTranslationActivity.class);
        } else if (itemId == R.id.nav_usage_offline) {
            startActivityOf(OfflineModeTutorialActivity.class);
        }

        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clearing history goes through a confirmation dialog; the event is still passed to the
        // superclass.
        if (item.getItemId() == R.id.deleteAll) {
            confirmDeleteAll();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void startActivityOf(Class tClass) {
        Intent tutorial = new Intent(TranslateActivity.this, tClass);
        startActivity(tutorial);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Serves as the toolbar's navigation click handler, since the custom icon replaced the default
     * drawer indicator.
     */
    private void toggleDrawer(View view) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else
            drawerLayout.openDrawer(GravityCompat.START);
    }

    public void resetSourceText(View view) {
        // Clearing the text also triggers afterTextChanged, which applies the same visibility
        // changes.
        if (sourceText.getText() != null && !sourceText.getText().toString().equals("")) {
            sourceText.setText("");
            resetButton.setVisibility(View.GONE);
            targetLayout.setVisibility(View.GONE);
            historyRecycler.setVisibility(View.VISIBLE);
        }
    }

    private void clearHistoryAndReload() {
        TranslationDao dao = ServiceLocator.get(this).dao();
        dao.clearAll();
        // This runs on the worker thread started by onDeleteConfirmed, and AsyncTask must be
        // started from the UI thread, so the reload is posted there.
        runOnUiThread(this::loadHistory);
    }

    public final void confirmDeleteAll() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_all);
        builder.setMessage(getString(R.string.delete_history_message));
        builder.setCancelable(false);
        // The dialog cannot be dismissed by tapping outside, so only "yes" clears the history.
        builder.setPositiveButton(R.string.yes, (d, i) -> onDeleteConfirmed(d, i));
        builder.setNegativeButton(R.string.no, (d, i) -> d.dismiss());

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        // Deleting runs off the main thread because the DAO call is a blocking database operation.
        new Thread(this::clearHistoryAndReload).start();
    }

    @Override
    public void onPause() {
        // Stopping and clearing the recognizer on pause means the next mic tap builds a new one.
        if (speechRecognizer != null) {
            speechRecognizer.stop();
            speechRecognizer = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the speech engine created by the last speakTranslate call.
        releaseTextToSpeech();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 9995 with non-null data is handled here.
        if (requestCode == 9995 && data != null) {
            handleVoiceResult(data);
        }
    }

    public final void handleVoiceResult(Intent data) {
        // The first recognizer result is taken as the best match and put into the source field.
        ArrayList<String> res = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (res != null) {
            sourceText.setText(res.get(0));
        }
    }

    public final void loadHistory() {
        new HistoryLoadTask().execute();
    }

    /**
     * Reloads the full history. Setup runs on the UI thread, the DAO query runs in the background,
     * and the adapter receives the list back on the UI thread.
     */
    public class HistoryLoadTask extends AsyncTask<List<TranslationRecord>, Void, List<TranslationRecord>> {

        @Override
        public List<TranslationRecord> doInBackground(List<TranslationRecord>... translationRecords) {
            return ServiceLocator.get(TranslateActivity.this).dao().getAll();
        }

        @Override
        public void onPostExecute(List<TranslationRecord> records) {
            historyAdapter.setData(records);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            historyAdapter.clear();
            // The layout manager and adapter are attached again on every load, after the adapter
            // is emptied so stale rows are not shown while the query runs.
            historyRecycler.setLayoutManager(new LinearLayoutManager(TranslateActivity.this));
            historyRecycler.setAdapter(historyAdapter);
        }
    }

    @Override
    public void onHistoryChanged(TranslationRecord record) {
        // Any change reported for a record triggers a full history reload, not an update of one
        // row.
        loadHistory();
    }

    public void setTranslationListener(TranslationListener listener) {
        this.translationListener = listener;
    }

    private void showTranslation() {
        // Reloads history so the newly saved record appears, then shows the result panel in place
        // of the list and hides the progress bar.
        loadHistory();
        targetText.setText(translatedText);
        targetLayout.setVisibility(View.VISIBLE);
        historyRecycler.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    public final void showToast(int message) {
        Toast.makeText(this, getResources().getString(message), Toast.LENGTH_SHORT).show();
    }

    public final void showDetectedLanguage(String detected) {
        if (!TextUtils.isEmpty(detected)) {
            // Only the text after the last "(" is shown, so a name of the form "X (Y)" displays
            // "Y)". A name without "(" gets index -1 + 1 = 0 and is shown whole.
            detectedLanguageText.setText(detected.substring(detected.lastIndexOf("(") + 1));
            detectedLanguageText.setOnClickListener(v -> onDetectedLanguageClicked(detected, v));
        }
    }

    private void onDetectedLanguageClicked(String detected, View v) {
        detectedLanguageText.setVisibility(View.GONE);
        // The full detected name is matched case-insensitively; the first match becomes the source
        // language, and the label is hidden whether or not one is found.
        for (int i = 0; i < languageNames.length; i++) {
            if (detected.equalsIgnoreCase(languageNames[i])) {
                sourceLanguageSpinner.setSelection(i);
                sourceLanguageCode = languageCodes[i];
                break;
            }
        }
    }

    private void onOfflineToggled(CompoundButton buttonView, boolean isChecked) {
        // Only the flag changes here; it is read the next time a translation starts.
        offlineMode = isChecked;
    }
}
