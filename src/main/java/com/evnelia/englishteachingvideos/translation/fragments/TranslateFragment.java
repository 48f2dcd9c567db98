/*
 * Runs the text translation screen, where the user types, dictates or receives text, picks source
 * and target languages in two spinners, and sees the result, which is saved to a history list. A
 * translation request goes from translateSourceText through checkAndTranslateText and
 * translationStart to AlertOfflineDown.checkDownloads. If the language pair is downloaded, the ML
 * Kit Translator translates the text on the device; otherwise insertTranslation cleans the text
 * and hands it to GetTranslateResult. Either result is then saved on an executor thread and shown
 * back on the UI thread. Typing more than five characters starts language identification, and the
 * history list is reloaded with a new LoadHistory task after every change.
 */
package com.evnelia.englishteachingvideos.translation.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.mlkit.nl.translate.Translator;
import com.evnelia.englishteachingvideos.core.AdmUtils;
import com.evnelia.englishteachingvideos.core.AppExecutors;
import com.evnelia.englishteachingvideos.translation.R;
import com.evnelia.englishteachingvideos.translation.TranslationApp;
import com.evnelia.englishteachingvideos.translation.adapters.HistoryAdapter;
import com.evnelia.englishteachingvideos.translation.alert.AlertOfflineDown;
import com.evnelia.englishteachingvideos.translation.common.Common;
import com.evnelia.englishteachingvideos.translation.database.AdmHistoryDao;
import com.evnelia.englishteachingvideos.translation.interfaces.DeletedItemListener;
import com.evnelia.englishteachingvideos.translation.interfaces.TextDetectionListener;
import com.evnelia.englishteachingvideos.translation.model.History;
import com.evnelia.englishteachingvideos.translation.tasks.GetTranslateResult;
import com.evnelia.englishteachingvideos.translation.utilities.Language;
import com.evnelia.englishteachingvideos.translation.utilities.MultiLngManager;
import com.evnelia.englishteachingvideos.translation.utilities.SpeechManager;
import com.evnelia.englishteachingvideos.translation.view.CustomSearchableSpinner;
import com.evnelia.englishteachingvideos.utils.AdmPermissionChecker;
import com.rengwuxian.materialedittext.MaterialEditText;

import com.google.mlkit.nl.languageid.LanguageIdentification;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment implements all of its listener interfaces itself, so this one instance receives
 * clicks, text edits, language detection, history deletions and speech results.
 */
public class TranslateFragment extends BaseFragment implements
        TextDetectionListener, TextWatcher, DeletedItemListener,
        View.OnClickListener, MultiLngManager.SpeechListener {

    /**
     * getData compares these values with the "startFeature" argument or with the main activity's
     * translationMode to choose text or voice start.
     */
    public static String START_VOICE_TRANSLATION = "start_voice_translation";
    public static String START_TEXT_TRANSLATION = "start_text_translation";

    private ImageView switchLng;
    private ImageView copyTranslate;
    private ImageView speakTranslate;
    private ImageView voiceBtn;
    private ImageView translateBtn;
    private ImageView resetText;
    private ImageView imgBtn;
    private ImageView translateObjBtn;

    private MaterialEditText editSourceText;
    private TextView targetLanguageText;

    private LinearLayout translateContainer;
    private CardView defaultCard;

    private CustomSearchableSpinner sourceLanguageSpinner;
    private CustomSearchableSpinner targetLanguageSpinner;

    /**
     * Both are filled once by getData from the arguments, or from the main activity as a fallback.
     */
    private String translatableText;
    private String startFeature;

    private HistoryAdapter historyAdapter;
    private MultiLngManager multiLngManager;
    /**
     * These are parallel arrays: entry i of countryList belongs with code i of languages. The
     * index i is also used as a source spinner position and as a saved target position.
     */
    public String[] countryList;
    public String[] languages;


    private SpeechManager speechManager;
    private RecyclerView recyclerHistory;
    /**
     * Holds the last popup that showPopupMenu created, so that dismissPopup can close it after a
     * menu item is chosen.
     */
    private PopupWindow myPopupWindow;
    private LinearLayout targetLayout;
    private TextView btnDetectedLang;

    private TextToSpeech mTTS;

    private ProgressBar mProgress;

    /**
     * Set to this fragment in onCreateView. afterTextChanged calls whichever listener was set
     * last.
     */
    private TextDetectionListener textDetectionListener;

    private void checkAndTranslateText() {
        // Only the exact empty string is refused, so text made only of spaces goes on to
        // translation.
        if (editSourceText.getText().toString() == null || editSourceText.getText().toString().equals("")) {
            //Warn the user that translatation text is empty
            toast(R.string.adm_translation_no_statement);
        } else {
            //Start translating with given source text
            translationStart();
        }
    }

    /**
     * The field is null until showPopupMenu has run at least once.
     */
    private void dismissPopup() {
        if (myPopupWindow != null) {
            myPopupWindow.dismiss();
        }
    }

    private void startVoiceInput() {
        // The manager was built with this fragment as its SpeechListener, so recognized text
        // arrives in onResults and is translated there.
        multiLngManager.startSpeaking();
    }

    /**
     * Reads the start feature and text from the arguments, restores the saved languages
     * and starts the requested translation mode.
     */
    private void getData() {

        // Without preferences nothing is consumed, so the arguments and the activity fields stay
        // as they are and the spinners are not restored.
        if (getPref() == null) {
            return;
        }
        // The text entered for translation
        startFeature = getArguments().getString("startFeature");
        translatableText = getArguments().getString("translatableText");

        // The activity fields are used only when both arguments are missing, for example when the
        // fragment is reached without TranslateFragment.start.
        if (startFeature == null && translatableText == null) {
            startFeature = getMainActivity().translationMode;
            translatableText = getMainActivity().translatableText;
        }
        // Each request runs once: a view made again on return from another screen starts nothing.
        getArguments().remove("startFeature");
        getArguments().remove("translatableText");
        getMainActivity().translationMode = null;
        getMainActivity().translatableText = null;

        // Restore saved language selections
        sourceLanguageSpinner.setSelection(getPref().getSrcLngPos());
        targetLanguageSpinner.setSelection(getPref().getTargetLngPos());

        // With no start feature, the screen only shows the restored languages.
        if (startFeature == null) {
            return;
        }
        // onCreateView calls this method before it adds the text watcher, so this setText does not
        // start language detection or change the visibility of views.
        if (startFeature.equals(START_TEXT_TRANSLATION)) {
            editSourceText.setText(translatableText);
            if(AdmUtils.isContextInvalid(getMainActivity())){
                return;
            }
            translationStart();
        } else if (startFeature.equals(START_VOICE_TRANSLATION)){
            multiLngManager.startSpeaking();
        }
    }

    /**
     * Hide keyboard
     *
     * @param v the current view where is the focus
     */
    private void hideKeyboard(View v) {
        if(AdmUtils.isContextInvalid(getMainActivity())){
            return;
        }
        // The keyboard is hidden through the window token of the given view. translateSourceText
        // passes translateBtn.
        InputMethodManager imm = (InputMethodManager) getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onTextDetected(String currentSourceText) {
        // Identification is asynchronous. A failure is ignored, and the detection button then
        // keeps whatever label it had before.
        LanguageIdentification.getClient().identifyLanguage(currentSourceText).addOnSuccessListener(languageCode -> showLanguageFromCode(languageCode)).addOnFailureListener(error -> {
        });
    }

    private void showLanguageFromCode(String detectedCode) {
        if (detectedCode != null) {
            String detectedLanguageCodeFromList = null;
            // "und" is the ML Kit code for a language that could not be determined. Nothing is
            // shown in that case.
            if (detectedCode.equals("und")) {
                Log.d("TR_TranslateFragment", "Can not detected language!");
                return;
            }

            // The first code in languages that matches, ignoring case, picks the countryList entry
            // at the same index. If no code matches, the button label is not updated.
            for (int i = 0; i < languages.length; i++) {
                if (languages[i].equalsIgnoreCase(detectedCode)) {
                    detectedLanguageCodeFromList = countryList[i];
                    showDetectedLanguage(detectedLanguageCodeFromList);
                    break;
                }
            }
        }
    }

    /**
     * Must run first in onCreateView, because every later step uses these views. Each new view
     * also gets new speech helpers here.
     */
    private void init(View view) {
        switchLng = view.findViewById(R.id.switchLng);
        translateObjBtn = view.findViewById(R.id.objBtn);
        defaultCard = view.findViewById(R.id.defaultCard);
        voiceBtn = view.findViewById(R.id.voiceBtn);
        translateContainer = view.findViewById(R.id.translateContainer);
        imgBtn = view.findViewById(R.id.imgBtn);
        translateBtn = view.findViewById(R.id.translateBtn);
        resetText = view.findViewById(R.id.resetText);
        copyTranslate = view.findViewById(R.id.copyTranslate);
        speakTranslate = view.findViewById(R.id.speakTranslate);
        editSourceText = view.findViewById(R.id.editSourceText);
        sourceLanguageSpinner = view.findViewById(R.id.sourceLanguageSpinner);
        targetLanguageSpinner = view.findViewById(R.id.targetLanguageSpinner);
        mProgress = view.findViewById(R.id.mProgress);
        recyclerHistory = view.findViewById(R.id.recyclerHistory);
        targetLanguageText = view.findViewById(R.id.targetLanguageText);
        targetLayout = view.findViewById(R.id.targetLayout);
        btnDetectedLang = view.findViewById(R.id.btnDetectedLang);
        multiLngManager = new MultiLngManager(getMainActivity(), this);
        speechManager = new SpeechManager(getMainActivity());
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adm_translation_fragment_tranlsate, container, false);
        init(view);
        // The index 0 array holds the list entries and the index 1 array holds the codes that
        // showLanguageFromCode matches against.
        countryList = Language.getCountryNameOrCode(0);
        languages = Language.getCountryNameOrCode(1);
        // The spinners are configured before getData calls setSelection on them.
        TranslationApp.configureSpinners(getMainActivity(),sourceLanguageSpinner, targetLanguageSpinner);
        historyAdapter = new HistoryAdapter(getMainActivity(), this);
        loadHistoryList();
        // Runs before the text watcher and the click listeners are added, so a start request here
        // takes effect without firing afterTextChanged.
        getData();
        // Must be set before addTextChangedListener, because afterTextChanged calls the listener
        // with no null check.
        setTextDetectionListener(this);
        editSourceText.addTextChangedListener(this);
        switchLng.setOnClickListener(this);
        translateObjBtn.setOnClickListener(this);
        voiceBtn.setOnClickListener(this);
        imgBtn.setOnClickListener(this);
        translateBtn.setOnClickListener(this);
        resetText.setOnClickListener(this);
        copyTranslate.setOnClickListener(this);
        speakTranslate.setOnClickListener(this);
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any text hides the history and shows the reset button. Detection starts only above five
        // characters: "hello" (5) is not checked, but "hello!" (6) is. Each further edit starts
        // another identification.
        if (s.length() > 0) {
            if (s.length() > 5) {
                textDetectionListener.onTextDetected(s.toString());
                btnDetectedLang.setVisibility(View.VISIBLE);
            }
            resetText.setVisibility(View.VISIBLE);
            recyclerHistory.setVisibility(View.GONE);
        } else {
            // Empty text hides the detection button and the result and shows the history list
            // again.
            btnDetectedLang.setVisibility(View.GONE);
            targetLayout.setVisibility(View.GONE);
            recyclerHistory.setVisibility(View.VISIBLE);
            resetText.setVisibility(View.GONE);
        }
    }

    private void loadHistoryList() {
        // An AsyncTask instance can run only once, so every reload creates a new LoadHistory.
        new LoadHistory().execute();
    }

    @Override
    public void onDeleted(History history) {
        // The whole list is read again after a single item is deleted.
        loadHistoryList();
    }

    /**
     * AsyncTask to load history from the database and shows in RecyclerView
     */
    public class LoadHistory extends AsyncTask<List<History>, Void, List<History>> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            historyAdapter.notifyChanges();
            // A new layout manager and the same adapter are attached on every load.
            recyclerHistory.setLayoutManager(new LinearLayoutManager(getMainActivity()));
            recyclerHistory.setAdapter(historyAdapter);
        }

        @Override
        public List<History> doInBackground(List<History>... lists) {
            // An invalid activity gives an empty list, which then empties the adapter.
            if (AdmUtils.isContextInvalid(getMainActivity())) {
                return new ArrayList<>();
            }
            return Common.getHistoryDatabase(getMainActivity()).historyDao().getHistoryList();
        }

        @Override
        public void onPostExecute(List<History> histories) {
            //Update UI
            historyAdapter.setData(histories);
        }
    }

    public void copyTranslatedText() {
        if(AdmUtils.isContextInvalid(getMainActivity())){
            return;
        }
        // Copies the text currently shown in the result view, whatever produced it.
        Common.copyText(getMainActivity(), targetLanguageText.getText().toString());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code REQUEST_SPEECH is handled. Its extras carry the RecognizerIntent results.
            case Common.REQUEST_SPEECH: {
                if (data != null) {
                    translateUserSpeech(data);
                }
                break;
            }

        }
    }

    private void translateUserSpeech(Intent data) {
        // The RecognizerIntent results are ordered best first.
        ArrayList<String> result = data.getStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS);
        if (result != null) {
            // Unlike onResults, this only fills the input. The watcher may start detection, but no
            // translation begins.
            editSourceText.setText(result.get(0));
        }
    }

    @Override
    public void onClick(View v) {
        if(AdmUtils.isContextInvalid(getMainActivity())){
            return;
        }
        int id = v.getId();

        if (id == R.id.copyTranslate) {
            copyTranslatedText();
        } else if (id == R.id.speakTranslate) {
            // The flag is toggled by hand: when it is false the result is spoken and the flag
            // becomes true, and the next tap stops speech and sets it back to false.
            boolean isSpeaking = speechManager.isNowSpeaking();

            if (isSpeaking) {
                speechManager.stopTTS();
            } else speechManager.startSpeaking(targetLanguageText.getText().toString());
            isSpeaking = !isSpeaking;
            speechManager.setNowSpeaking(isSpeaking);
        } else if (id == R.id.switchLng) {
            TranslationApp.replaceLng(getMainActivity(), sourceLanguageSpinner, targetLanguageSpinner);
        } else if (id == R.id.resetText) {
            resetText();
        } else if (id == R.id.translateBtn) {
            if (AdmUtils.isContextInvalid(getMainActivity())) {
                return;
            }
            // Empty text is not stopped here; checkAndTranslateText shows the empty-text toast
            // instead.
            if (editSourceText.getText() == null) {
                return;
            }
            translateSourceText();
            getMainActivity().showInters();
        } else if (id == R.id.imgBtn) {
            // Both camera buttons go to the same destination and differ only in the boolean given
            // to navigateToCamera.
            navigateToCamera(false, R.id.action_translateFragment_to_cameraFragment);
        } else if (id == R.id.objBtn) {
            navigateToCamera(true, R.id.action_translateFragment_to_cameraFragment);
        } else if (id == R.id.voiceBtn) {
            // Voice input starts only from the callback after the audio permission check passes.
            // showInters is called whatever the outcome of that check.
            AdmPermissionChecker.checkPermissionAndRun(getMainActivity(), Common.audioPermissions, () -> startVoiceInput());
            getMainActivity().showInters();
        } else if (id == R.id.btnLS) {
            TranslationApp.openLSEnableDialog(getMainActivity());
            dismissPopup();
        } else if (id == R.id.btnFavs) {
            getNavController(getMainActivity()).navigate(R.id.action_translateFragment_to_favTranslationFragment);
            dismissPopup();
        } else if (id == R.id.btnOffTut) {
            // Download results are ignored here. Only the dismissal matters, and it configures the
            // spinners again.
            AlertOfflineDown alertOfflineDown = new AlertOfflineDown(getMainActivity(), new AlertOfflineDown.DownloadListener() {
                @Override
                public void onDownloaded(boolean isDownloaded, DialogFragment dialogFragment, Translator translator) {

                }

                @Override
                public void onDialogDismissed() {
                    TranslationApp.configureSpinners(getMainActivity(),sourceLanguageSpinner, targetLanguageSpinner);
                }
            });
            alertOfflineDown.show(getMainActivity().getSupportFragmentManager(), new AlertOfflineDown().getTag());

            dismissPopup();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Only one listener is kept, and a new one replaces the old one.
     */
    public void setTextDetectionListener(TextDetectionListener textDetectionListener) {
        this.textDetectionListener = textDetectionListener;
    }


    /**
     * Reset the "Source Text" input
     */
    private void resetText() {
        // Clearing the input also fires afterTextChanged, which additionally hides the detection
        // button.
        if (!editSourceText.getText().toString().equals("")) {
            editSourceText.setText("");
            resetText.setVisibility(View.GONE);
            targetLayout.setVisibility(View.GONE);
            recyclerHistory.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Selects the detected language as the source language
     */
    private void onDetectedLanguageClicked(String s, View v) {
        btnDetectedLang.setVisibility(View.GONE);
        for (int i = 0; i < countryList.length; i++) {
            if (s.equalsIgnoreCase(countryList[i])) {
                sourceLanguageSpinner.setSelection(i);
                break;
            }
        }
    }


    /**
     * Shared by the translate button and onResults. The keyboard is hidden even when the text is
     * empty and nothing is translated.
     */
    public void translateSourceText() {
        checkAndTranslateText();
        hideKeyboard(translateBtn);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (AdmUtils.isContextInvalid(getMainActivity())) {
            return;
        }
        // The main activity reports a menu action as a boolean: true opens the delete-all dialog
        // and false opens the popup menu.
        getMainActivity().setListener(deleteAll -> showHistoryMenu(deleteAll));
    }

    private void showHistoryMenu(boolean shouldDelete) {
        if (shouldDelete) {
            showDeleteDialog();
        } else {
            showPopupMenu();
        }
    }

    /**
     * Runs on the thread started by onDeleteConfirmed, so the database delete stays off the UI
     * thread.
     */
    private void deleteAllHistory() {

        if (AdmUtils.isContextInvalid(getMainActivity())) {
            return;
        }
        Common.getHistoryDatabase(getMainActivity()).historyDao().deleteHistory();

        // The reload is posted to the UI thread because an AsyncTask must be executed from the
        // main thread.
        getMainActivity().runOnUiThread(() -> loadHistoryList());
    }

    /**
     * Show AlertDialog for deleting history
     */
    private void showDeleteDialog() {
        if (AdmUtils.isContextInvalid(getMainActivity())) {
            return;
        }
        new AlertDialog.Builder(getMainActivity())
                .setTitle(R.string.adm_translation_delete_all)
                .setMessage(getString(R.string.adm_translation_delete_history_message))
                .setCancelable(false)
                .setPositiveButton(R.string.adm_translation_yes, (dialog, which) -> onDeleteConfirmed(dialog, which))
                .setNegativeButton(R.string.adm_translation_no, (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        // Each confirmation starts a plain new thread. The dialog closes itself because it is a
        // standard button.
        new Thread(() -> deleteAllHistory()).start();
    }

    private void showDetectedLanguage(String detectedLanguageCodeFromList) {
        if (!TextUtils.isEmpty(detectedLanguageCodeFromList)) {
            // If the entry has no "(", lastIndexOf gives -1 and the whole entry is shown.
            // Otherwise only the text after the last "(" is kept, closing bracket included.
            int index = detectedLanguageCodeFromList.lastIndexOf("(");
            String sbCodeToShow = detectedLanguageCodeFromList.substring(index + 1);
            btnDetectedLang.setText(sbCodeToShow);
            // Each detection replaces the click listener, which captures the full entry for
            // onDetectedLanguageClicked.
            btnDetectedLang.setOnClickListener(v -> onDetectedLanguageClicked(detectedLanguageCodeFromList, v));
        }
    }

    /**
     * Shows PopupMenu in the 3 dots maniu
     */
    private void showPopupMenu() {
        if (AdmUtils.isContextInvalid(getMainActivity())) {
            return;
        }
        // The view is inflated without a parent, and the popup sizes itself to its content. Each
        // call replaces the field with a new popup.
        View popupView = LayoutInflater.from(getMainActivity()).inflate(R.layout.adm_translation_popup_item, null);
        myPopupWindow = new PopupWindow(popupView, // Creating the PopupWindow
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        LinearLayout btnLS = popupView.findViewById(R.id.btnLS);
        btnLS.setOnClickListener(this);

        // disableFeatures also stops showTranslationResult from calling askLSDialog.
        if (getMainActivity().disableFeatures) {
            btnLS.setVisibility(View.GONE);
        }

        popupView.findViewById(R.id.btnFavs).setOnClickListener(this);
        popupView.findViewById(R.id.btnOffTut).setOnClickListener(this);


        myPopupWindow.setAnimationStyle(R.style.Translation_Animation);
        // The popup is placed at an offset of 100 by 100 from the top-end corner of the window.
        myPopupWindow.showAtLocation(popupView, Gravity.TOP | Gravity.END, 100, 100);
    }

    private void showTranslation(String text, boolean isTranslated) {
        // Its (text, isTranslated) shape fits the callback of GetTranslateResult. The work moves
        // to the network executor because saving writes to the database.
        new AppExecutors().networkIO().execute(() -> saveAndShowTranslation(isTranslated, text));
    }

    /**
     * Packs the same two keys that getData reads. Navigation is skipped silently when there is no
     * controller or no current destination.
     */
    public static void start(Context context, String startFeature, String translatableText, int id) {
        Bundle bundle = new Bundle();
        bundle.putString("startFeature", startFeature);
        bundle.putString("translatableText", translatableText);

        if (BaseFragment.getNavController(context) == null) {
            return;
        }

        if (BaseFragment.getNavController(context).getCurrentDestination() == null) {
            return;
        }
        BaseFragment.getNavController(context).navigate(id, bundle);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view gets new helpers from init, so these are released with their view.
        multiLngManager.destroy();
        speechManager.stopTTS();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the manager created by the last init call.
        multiLngManager.destroy();
    }

    @Override
    public void onResults(String result) {
        editSourceText.setText(result);
        translateSourceText();
    }

    private void toast(int stringId) {
        if (AdmUtils.isContextInvalid(getMainActivity())) {
            return;
        }
        // The activity check guards against showing a toast after the fragment has left.
        Toast.makeText(getMainActivity(), getResources().getString(stringId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the UI thread. The history is reloaded so that the new row is in the adapter, but
     * the list stays hidden while the result is shown.
     */
    private void showTranslationResult(String resultText) {
        loadHistoryList();
        targetLanguageText.setText(resultText);
        targetLayout.setVisibility(View.VISIBLE);
        recyclerHistory.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        if (!getMainActivity().disableFeatures) {
            TranslationApp.askLSDialog(getMainActivity());
        }
    }

    /**
     * Only a result flagged as translated and not empty is stored. An unflagged result is shown
     * without saving. The stored country comes from the saved target position, not from the
     * spinner view.
     */
    private void saveAndShowTranslation(boolean isTranslated, String resultText) {
        if (isTranslated) {
            History history = new History();
            if (AdmUtils.isContextInvalid(getMainActivity())) {
                return;
            }
            AdmHistoryDao historyDao = Common.getHistoryDatabase(getMainActivity()).historyDao();

            history.isFavorite = false;
            // The source text is read from the input at saving time, on the executor thread.
            history.sourceLanguageText = editSourceText.getText().toString();
            history.targetLanguageText = resultText;
            history.targetCountry = countryList[getPref().getTargetLngPos()];

            if (!resultText.equalsIgnoreCase("")) {
                historyDao.insertTranslate(history);
            }
        }

        // This method runs on the executor thread, so the views are updated back on the UI thread,
        // unless the fragment has left meanwhile.
        if (AdmUtils.isContextInvalid(getMainActivity())) {
            return;
        }
        getMainActivity().runOnUiThread(() -> showTranslationResult(resultText));
    }

    /**
     * Shows the progress bar, which showTranslationResult hides again. A flagged result goes
     * straight to saving. Otherwise the text is cleaned for GetTranslateResult.
     */
    private void insertTranslation(String resultText, boolean isTranslated) {
        if (AdmUtils.isContextInvalid(getMainActivity())) {
            return;
        }
        if (getPref() == null) {
            return;
        }

        mProgress.setVisibility(View.VISIBLE);
        if (!isTranslated) {
            // Punctuation and newlines become spaces: "Hi, you!" turns into "Hi  you " with two
            // spaces after "Hi".
            String sourceText = editSourceText.getText().toString().replace(".", " ").replace("!", " ").replace("?", " ")
                    .replace("-", " ").replace("+", " ").replace("$", " ").replace("=", " ").replace(",", " ")
                    .replace("\n", " ").replace(":", " ");

            // The pairs are applied in array order, each on the result of the one before. newValue
            // is read with the indexes of oldValue.
            for (int i = 0; i < Language.oldValue.length; i++) {
                sourceText = sourceText.replace(Language.oldValue[i], Language.newValue[i]);
            }

            GetTranslateResult.getResultText(getMainActivity(),
                    Common.getSourceLngCode(getMainActivity()),
                    Common.getTargetLngCode(getMainActivity()), sourceText, this::showTranslation);
        } else {
            showTranslation(resultText, true);
        }
    }

    /**
     * The language codes come from Common. If either is missing, a toast is shown and no dialog is
     * created.
     */
    private void translationStart() {
        boolean missingCodes = Common.getSourceLngCode(getMainActivity()) == null || Common.getTargetLngCode(getMainActivity()) == null;
        if (missingCodes) {
            toast(R.string.adm_translation_not_supported_offline);
            mProgress.setVisibility(View.GONE);
            return;
        }
        // onDownloaded(true) translates on the device and passes the result on as translated.
        // onDownloaded(false) passes null as untranslated, so insertTranslation uses the
        // GetTranslateResult path.
        AlertOfflineDown alertDownLngDialog = new AlertOfflineDown(getMainActivity(), new AlertOfflineDown.DownloadListener() {
            @Override
            public void onDownloaded(boolean isDownloaded, DialogFragment dialogFragment, Translator translator) {
                if (isDownloaded) {
                    if (editSourceText.getText() != null) {
                        // Translation
                        translator.translate(editSourceText.getText().toString())
                                .addOnSuccessListener(this::insertTranslatedText);
                    }
                } else {
                    insertTranslation(null, false);
                }
            }

            private void insertTranslatedText(String translatedString) {
                insertTranslation(translatedString, true);
            }

            @Override
            public void onDialogDismissed() {
                TranslationApp.configureSpinners(getMainActivity(),sourceLanguageSpinner, targetLanguageSpinner);
            }
        });
        // Starts the download check, which ends in one of the listener callbacks above.
        alertDownLngDialog.checkDownloads();

    }

}
