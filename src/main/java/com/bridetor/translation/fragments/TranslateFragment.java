/*
 * Translates source text that the user types, speaks or receives as fragment arguments, shows the
 * result and keeps a saved history list. translateOffline tries on-device models through
 * AlertOfflineDown and falls back to translateOnline, and both paths end in runTranslation.
 * runTranslation saves successful non-empty results on an executor thread, then returns to the UI
 * thread to show the text and reload history through HistoryLoadTask. Every view, the parallel
 * language arrays and the speaker are set in onCreateView, so the handlers rely on it having run
 * first.
 */
package com.bridetor.translation.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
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

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.core.ActivityUtils;
import com.bridetor.core.TaskRunner;
import com.bridetor.permission.PermissionHelper;
import com.bridetor.translation.R;
import com.bridetor.translation.alert.AlertOfflineDown;
import com.bridetor.translation.model.History;
import com.bridetor.translation.view.CustomSearchableSpinner;
import com.bridetor.translator.TranslationPrefs;
import com.bridetor.translator.adapter.HistoryAdapter;
import com.bridetor.translator.dao.HistoryDao;
import com.bridetor.translator.db.TranslationDb;
import com.bridetor.translator.listener.SuggestionListener;
import com.bridetor.translator.listener.TranslationCallback;
import com.bridetor.translator.service.TranslationService;
import com.bridetor.translator.util.LanguageTable;
import com.bridetor.translator.util.SpeechPlayer;
import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.google.mlkit.nl.translate.Translator;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;

public class TranslateFragment extends BaseFragment
        implements SuggestionListener, TextWatcher, TranslationCallback, View.OnClickListener {
    //  Variables
    public static String startVoiceFeature = "start_voice_translation";
    /**
     * Value compared in applyArguments to fill the source box with the passed text and translate
     * it at once.
     */
    public static String startTextFeature = "start_text_translation";

    /**
     * Parallel to languageNames: index i in one array matches index i in the other, and the same
     * index is used with the stored target language index when saving history.
     */
    public String[] languageCodes;
    public String[] languageNames;
    /**
     * Read from the "startFeature" argument, or taken from the activity when both arguments are
     * absent; null means nothing starts automatically.
     */
    public String startFeature;
    public String translatableText;

    public MaterialEditText sourceEditText;
    public HistoryAdapter historyAdapter;
    /**
     * Stays null until showPopupMenu first runs, which is why dismissPopup checks for null.
     */
    public PopupWindow popupWindow;
    public RecyclerView historyList;
    public TextView targetText;
    /**
     * Player created in init for reading the result aloud and stopped in onDestroy; voice input
     * uses a separate SpeechPlayer made in startVoiceTranslation.
     */
    public SpeechPlayer speaker;
    /**
     * Receives detectLanguage calls from afterTextChanged; onCreateView points it at this
     * fragment.
     */
    public SuggestionListener suggestionListener;
    public ProgressBar progressBar;

    public CustomSearchableSpinner sourceSpinner;

    public CustomSearchableSpinner targetSpinner;


    public LinearLayout targetLayout;

    public ImageView speakBtn;
    public ImageView copyBtn;
    public ImageView objBtn;
    public ImageView voiceBtn;
    public ImageView imgBtn;
    public ImageView translateBtn;
    public ImageView resetText;
    public ImageView switchLng;

    public TextView detectedLang;

    /**
     * Asks for confirmation before wiping every saved translation. The dialog cannot be cancelled,
     * so only Yes or No closes it, and Yes runs the delete on a new thread so the database call
     * stays off the UI thread.
     */
    public final void showDeleteHistoryDialog() {

        if (ActivityUtils.isUnavailable(getTranslateActivity())) return;


        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getTranslateActivity());
        alertDialog.setTitle(R.string.adm_translation_delete_all);
        alertDialog.setMessage(getString(R.string.adm_translation_delete_history_message));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.adm_translation_yes, (dialog, which) -> {
            new Thread(this::deleteAllHistory).start();
        });

        alertDialog.setNegativeButton(R.string.adm_translation_no, (dialog, which) -> dialog.dismiss());
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Runs on the worker thread started by the dialog. The reload is posted back to the UI thread
     * because HistoryLoadTask touches the adapter and RecyclerView in onPreExecute.
     */
    private void deleteAllHistory() {

        if (ActivityUtils.isUnavailable(getTranslateActivity())) return;

        TranslationDb.getInstance(getTranslateActivity()).historyDao().deleteAll();
        getTranslateActivity().runOnUiThread(this::loadHistory);
    }

    /**
     * The bundle keys here must match those read in applyArguments. If no NavController is found,
     * nothing happens and the text is dropped.
     */
    public static void startTranslation(Context context, String task, String text, @IdRes int destinationId) {

        Bundle bundle = new Bundle();
        bundle.putString("startFeature", task);
        bundle.putString("translatableText", text);

        if (getNavController(context) == null)
            return;

        getNavController(context).navigate(destinationId, bundle);
    }

    public final void showToast(@StringRes int string) {

        if (ActivityUtils.isUnavailable(getTranslateActivity())) return;
        Toast.makeText(getTranslateActivity(), getResources().getString(string), Toast.LENGTH_SHORT).show();
    }

    /**
     * With no ad manager the method returns before reading any argument or restoring the spinners.
     * Activity values are used only when both arguments are null, so a bundle that carries just
     * one of them is used as it is. The spinner selections are restored before any translation
     * starts so that the saved target index lines up with the spinner.
     */
    public final void applyArguments() {
        if (getAdManager() == null)
            return;

        startFeature = getArguments().getString("startFeature");
        translatableText = getArguments().getString("translatableText");
        if (startFeature == null && translatableText == null) {
            startFeature = getTranslateActivity().startFeature;
            translatableText = getTranslateActivity().translatableText;
        }

        sourceSpinner.setSelection(getAdManager().getSourceLanguageIndex());
        targetSpinner.setSelection(getAdManager().getTargetLanguageIndex());

        if (startFeature == null)
            return;
        if (startFeature.equals(startTextFeature)) {
            // Start text translation
            sourceEditText.setText(translatableText);
            // The activity is checked again after setText because translateOffline builds a dialog
            // on that activity.
            if (ActivityUtils.isUnavailable(getTranslateActivity())) return;
            translateOffline();
        } else if (startFeature.equals(startVoiceFeature)) {
            startVoiceTranslation();
        }
    }

    /**
     * Any non-empty text, even just spaces, goes on to translation; an empty box only shows a
     * toast.
     */
    public final void validateAndTranslate() {
        if (sourceEditText.getText().toString() != null && !sourceEditText.getText().toString().equals(""))
            translateOffline();
        else
            showToast(R.string.adm_translation_no_statement);
    }

    public final void startVoiceTranslation() {

        // The callback receives the recognised text, and setSourceTextAndTranslate then runs the
        // same validation and keyboard hiding as the translate button.
        SpeechPlayer speechPlayer = new SpeechPlayer(getTranslateActivity(), this::setSourceTextAndTranslate);
        speechPlayer.listen();
    }

    private void setSourceTextAndTranslate(String text) {
        sourceEditText.setText(text);
        translateAndHideKeyboard();
    }

    public void translateAndHideKeyboard() {
        validateAndTranslate();
        hideKeyboard(translateBtn);
    }

    /**
     * Both languages must resolve in TranslationDb, or the user gets a toast and the spinner
     * stops. Otherwise AlertOfflineDown loads the models. When they load, its translator output
     * goes to translateOnline marked as already translated. When they fail, translateOnline is
     * called with null text and false, so it reads the box itself and uses the service.
     */
    public final void translateOffline() {

        if (TranslationDb.getSourceLanguage(getTranslateActivity()) == null || TranslationDb.getTargetLanguage(getTranslateActivity()) == null) {
            showToast(R.string.adm_translation_not_supported_offline);
            progressBar.setVisibility(View.GONE);
            return;
        }
        AlertOfflineDown alert = new AlertOfflineDown(getTranslateActivity(), new AlertOfflineDown.DownloadListener() {
            @Override
            public void onDownloadResult(boolean isSuccessfullyDownloaded, DialogFragment alert, Translator offlineTranslator) {
                if (isSuccessfullyDownloaded) {

                    // The offline result is only forwarded from the success listener; a failure of
                    // the on-device translate adds no listener, so the progress bar stays visible.
                    if (sourceEditText.getText() != null) {
                        offlineTranslator
                                .translate(sourceEditText.getText().toString())
                                .addOnSuccessListener(this::translateDownloaded);
                    }
                } else {
                    translateOnline(null, false);
                }
            }

            private void translateDownloaded(String filteredText) {
                translateOnline(filteredText, true);
            }

            @Override
            public void onModelsUpdated() {
                // Rebuilds both spinners when the set of downloaded models changes, so their
                // entries match what can run offline.
                TranslationPrefs.setupSpinners(getTranslateActivity(), sourceSpinner, targetSpinner);
            }
        });
        alert.loadModels();
    }

    /**
     * "und" is the tag returned when no language could be identified. Otherwise the tag is
     * matched, ignoring case, against languageNames, and the entry at the same index in
     * languageCodes is shown. A tag with no match shows nothing new.
     */
    private void onLanguageDetected(String identifiedLanguageCode) {
        if (identifiedLanguageCode != null) {

            if (identifiedLanguageCode.equals("und")) {
                Log.d("TR_TranslateFragment", "Can not detected language!");
                return;
            }
            for (int i = 0; i < languageNames.length; i++) {
                if (languageNames[i].equalsIgnoreCase(identifiedLanguageCode)) {
                    showDetectedLanguage(languageCodes[i]);
                    break;
                }
            }
        }
    }

    /**
     * Registered with the activity menu in onViewCreated: true opens the delete-all confirmation
     * and false opens the popup of extra actions.
     */
    private void onPopupAction(boolean isDeleteAll) {
        if (isDeleteAll) {
            showDeleteHistoryDialog();
        } else {
            showPopupMenu();
        }
    }

    /**
     * When isOffline is true, filteredText is already the translation and is saved and shown as it
     * is. Otherwise the text is rebuilt from the source box and sent to TranslationService, and
     * its callback ends in runTranslation.
     */
    public final void translateOnline(String filteredText, boolean isOffline) {

        if (ActivityUtils.isUnavailable(getTranslateActivity()) || getAdManager() == null)
            return;

        progressBar.setVisibility(View.VISIBLE);
        if (!isOffline) {
                // Each listed punctuation mark and each newline becomes one space, so "Hi, there!"
                // becomes "Hi  there " with the length kept.
                filteredText = sourceEditText.getText().toString()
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
                // Replacements run in table order, so a later TO_CHARS output can itself be
                // replaced by a later FROM_CHARS entry.
                for (int i = 0; i < LanguageTable.FROM_CHARS.length; i++)
                    filteredText = filteredText.replace(LanguageTable.FROM_CHARS[i], LanguageTable.TO_CHARS[i]);

            TranslationService.translate(getTranslateActivity(),
                    TranslationDb.getSourceLanguage(getTranslateActivity()),
                    TranslationDb.getTargetLanguage(getTranslateActivity()),
                    filteredText, (translatedText, isSuccess) -> runTranslation(translatedText, isSuccess));

            return;
        }
        runTranslation(filteredText, true);
    }

    /**
     * A new TaskRunner is created on each call, and its executor runs the save, so the database
     * insert never runs on the UI thread.
     */
    public final void runTranslation(String translatedText, boolean isSuccess) {
        new TaskRunner().getExecutor()
                .execute(() -> saveAndShowTranslation(isSuccess, translatedText));
    }

    /**
     * A failed result is not saved, but it still reaches showTranslation and is displayed. A
     * successful but empty string is displayed and not stored. The target country comes from
     * languageCodes at the stored target index, so that index must be inside the array.
     */
    private void saveAndShowTranslation(boolean isSuccess, String translatedText) {
        if (isSuccess) {
            History history = new History();
            if (ActivityUtils.isUnavailable(getTranslateActivity())) return;
            HistoryDao historyDao = TranslationDb.getInstance(getTranslateActivity()).historyDao();
            history.isFavorite = false;
            history.sourceLanguageText = sourceEditText.getText().toString();
            history.targetLanguageText = translatedText;
            history.targetCountry = languageCodes[getAdManager().getTargetLanguageIndex()];

            if (!translatedText.equalsIgnoreCase("")){
                historyDao.insert(history);
            }
        }

        // The fragment may have left while the translation ran.
        if (ActivityUtils.isUnavailable(getTranslateActivity())) return;
        // Views may only be changed on the UI thread, so showing the result is posted back there.
        getTranslateActivity().runOnUiThread(() -> showTranslation(translatedText));
    }

    /**
     * Reloads history first so the new row is in the adapter. The result panel then replaces the
     * history list, and the rate prompt appears until the activity marks itself rated.
     */
    private void showTranslation(String translatedText) {
        loadHistory();
        targetText.setText(translatedText);
        targetLayout.setVisibility(View.VISIBLE);
        historyList.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        if (!getTranslateActivity().rated) {
            TranslationPrefs.showRatePrompt(getTranslateActivity());
        }
    }

    @Override
    public void detectLanguage(String sourceText) {
        // Failures are ignored, so the chip keeps whatever it last showed; a success goes to
        // onLanguageDetected.
        LanguageIdentification.getClient().identifyLanguage(sourceText)
                .addOnSuccessListener(this::onLanguageDetected)
                .addOnFailureListener(e -> { /*ignore*/ });
    }

    /**
     * Called back with a changed History entry; the whole list is reloaded rather than patched.
     */
    @Override
    public void onHistorySaved(@NonNull final History history) {
        loadHistory();
    }

    /**
     * Each call starts a fresh task, because an AsyncTask instance can run only once.
     */
    public final void loadHistory() {

        new HistoryLoadTask().execute();
    }

    /**
     * Does nothing when the box is already empty. Clearing it also fires afterTextChanged, which
     * hides the same views again.
     */
    public final void clearSourceText() {
        if (!sourceEditText.getText().toString().equals("")) {
            sourceEditText.setText("");
            resetText.setVisibility(View.GONE);
            targetLayout.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);
        }
    }

    public void setSuggestionListener(SuggestionListener suggestionListener) {
        this.suggestionListener = suggestionListener;
    }

    public final void dismissPopup() {
        // dismiss the popup window if shown
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Only the first recognition result is used; a null list leaves the box unchanged and does not
     * translate.
     */
    public final void handleSpeechResult(Intent data) {
        List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (results != null) {
            sourceEditText.setText(results.get(0));
        }
    }

    /**
     * Hides the chip and selects the first source spinner entry whose code matches, ignoring case.
     * With no match the selection stays as it was.
     */
    private void onDetectedLanguageClick(String identifiedLanguageCode, View view) {
        detectedLang.setVisibility(View.GONE);
        for (int i = 0; i < languageCodes.length; i++) {
            if (identifiedLanguageCode.equalsIgnoreCase(languageCodes[i])) {
                sourceSpinner.setSelection(i);
                return;
            }
        }
    }

    /**
     * Shows the text after the last "(": "ab(cd" shows "cd", and a code with no "(" is shown
     * whole, since lastIndexOf gives -1 and the start index becomes 0. The click listener keeps
     * the full code so the spinner lookup still matches.
     */
    public final void showDetectedLanguage(String languageCode) {
        if (!TextUtils.isEmpty(languageCode)) {
            String lange = languageCode.substring(languageCode.lastIndexOf("(") + 1);
            detectedLang.setText(lange);
            detectedLang.setOnClickListener(view -> onDetectedLanguageClick(languageCode, view));
        }
    }

    /**
     * A new PopupWindow replaces the field on each call; its three items share onClick, which
     * dismisses whatever popupWindow holds at that moment.
     */
    public final void showPopupMenu() {
        LayoutInflater layoutInflater = LayoutInflater.from(getTranslateActivity());
        @SuppressLint("InflateParams") View popupView = layoutInflater.inflate(R.layout.adm_translation_popup_item, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View stateTv = popupView.findViewById(R.id.btnLS);
        View favTv = popupView.findViewById(R.id.btnFavs);
        View offTv = popupView.findViewById(R.id.btnOffTut);
        stateTv.setOnClickListener(this);
        favTv.setOnClickListener(this);
        offTv.setOnClickListener(this);

        popupWindow.setAnimationStyle(R.style.Translation_Animation);
        // show the popup at the top end of the screen
        popupWindow.showAtLocation(popupView, Gravity.TOP | Gravity.END, 100, 100);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (ActivityUtils.isUnavailable(getTranslateActivity())) return;
        // Runs after onCreateView; the menu listener is not registered when the activity is
        // unavailable.
        getTranslateActivity().setMenuListener(this::onPopupAction);
    }

    /**
     * The order matters. init must fill the views first. The spinners are set up before
     * applyArguments selects their indices. historyAdapter exists before loadHistory clears it.
     * The suggestion listener and text watcher come after applyArguments, so text it sets does not
     * trigger detection while suggestionListener is still null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.adm_translation_fragment_tranlsate, container, false);
        init(root);
        languageCodes = LanguageTable.getLanguageList(0);
        languageNames = LanguageTable.getLanguageList(1);
        TranslationPrefs.setupSpinners(getTranslateActivity(), sourceSpinner, targetSpinner);
        historyAdapter = new HistoryAdapter(getTranslateActivity(), this);
        loadHistory();
        applyArguments();
        setSuggestionListener(this);
        sourceEditText.addTextChangedListener(this);
        switchLng.setOnClickListener(this);
        objBtn.setOnClickListener(this);
        voiceBtn.setOnClickListener(this);
        imgBtn.setOnClickListener(this);
        translateBtn.setOnClickListener(this);
        resetText.setOnClickListener(this);
        copyBtn.setOnClickListener(this);
        speakBtn.setOnClickListener(this);

        return root;
    }

    /**
     * objCard and translateContainer are looked up but kept only as locals.
     */
    public final void init(View root) {
        switchLng = root.findViewById(R.id.switchLng);
        objBtn = root.findViewById(R.id.objBtn);
        CardView objCard = root.findViewById(R.id.defaultCard);
        voiceBtn = root.findViewById(R.id.voiceBtn);
        LinearLayout translateContainer = root.findViewById(R.id.translateContainer);
        imgBtn = root.findViewById(R.id.imgBtn);
        translateBtn = root.findViewById(R.id.translateBtn);
        resetText = root.findViewById(R.id.resetText);
        copyBtn = root.findViewById(R.id.copyTranslate);
        speakBtn = root.findViewById(R.id.speakTranslate);
        sourceEditText = root.findViewById(R.id.editSourceText);
        sourceSpinner = root.findViewById(R.id.sourceLanguageSpinner);
        targetSpinner = root.findViewById(R.id.targetLanguageSpinner);
        progressBar = root.findViewById(R.id.mProgress);
        historyList = root.findViewById(R.id.recyclerHistory);
        targetText = root.findViewById(R.id.targetLanguageText);
        targetLayout = root.findViewById(R.id.targetLayout);
        detectedLang = root.findViewById(R.id.btnDetectedLang);
        speaker = new SpeechPlayer(getTranslateActivity());
    }

    /**
     * Stops any speech still playing before the fragment goes away; the null check covers a
     * fragment destroyed before its view was built.
     */
    @Override
    public void onDestroy() {
        // The player that may be speaking is the one init made.
        if (speaker != null) speaker.stop();
        super.onDestroy();
    }

    /**
     * Only results with request code 9995 and non-null data reach handleSpeechResult; any other
     * result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9995 && data != null) {
            handleSpeechResult(data);
        }
    }

    /**
     * The token comes from the passed view, so that view must be attached to a window for the
     * keyboard to hide.
     */
    public final void hideKeyboard(View view) {
        if (ActivityUtils.isUnavailable(getTranslateActivity())) return;
        InputMethodManager imm = (InputMethodManager) getTranslateActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Detection starts only once the text is longer than five characters, so "hello" does not
     * trigger it but "hello!" does. Any non-empty text hides the history list and shows the clear
     * button. Empty text hides the chip and the result panel and shows the history again.
     */
    @Override
    public void afterTextChanged(Editable s) {

        if (s.length() > 0) {
            if (s.length() > 5) {
                suggestionListener.detectLanguage(s.toString());
                detectedLang.setVisibility(View.VISIBLE);
            }

            resetText.setVisibility(View.VISIBLE);

            historyList.setVisibility(View.GONE);
        } else {
            detectedLang.setVisibility(View.GONE);
            targetLayout.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);

            resetText.setVisibility(View.GONE);
        }
    }

    /**
     * The raw List parameter type is unused because execute is called with no arguments. Since
     * clear runs in onPreExecute on the UI thread, the list is briefly empty until onPostExecute
     * supplies the rows.
     */
    public class HistoryLoadTask extends AsyncTask<List<History>, Void, List<History>> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            historyAdapter.clear();
            historyList.setLayoutManager(new LinearLayoutManager(getTranslateActivity()));
            historyList.setAdapter(historyAdapter);
        }

        @Override
        public List<History> doInBackground(List<History>... voids) {
            // Returns an empty list instead of touching the database when the activity is
            // unavailable, which leaves the adapter empty.
            if (ActivityUtils.isUnavailable(getTranslateActivity())) return new ArrayList<>();
            return TranslationDb.getInstance(getTranslateActivity()).historyDao().getAll();
        }

        @Override
        public void onPostExecute(List<History> result) {
            historyAdapter.setData(result);
        }

    }

    /**
     * Every view routes here, including the three popup items. One activity check covers all
     * branches.
     */
    @Override
    public void onClick(View v) {
        if (ActivityUtils.isUnavailable(getTranslateActivity())) return;
        if (v.getId() == R.id.copyTranslate) {
            copyTranslation();
        } else if (v.getId() == R.id.speakTranslate) {
            // The state is read before toggling, so the icon is set to the opposite of the old
            // state: stopping shows the play state, and starting shows the speaking state.
            boolean isPlaying = speaker.isSpeaking();

            if (isPlaying)
                speaker.stop();
            else
                speaker.speak(targetText.getText().toString());

            speaker.setSpeakIcon(!isPlaying);
        } else if (v.getId() == R.id.switchLng) {
            TranslationPrefs.swapLanguages(getTranslateActivity(), sourceSpinner, targetSpinner);
        } else if (v.getId() == R.id.resetText) {
            clearSourceText();
        } else if (v.getId() == R.id.translateBtn) {
            if (ActivityUtils.isUnavailable(getTranslateActivity())) return;
            if (sourceEditText.getText() != null) {
                translateAndHideKeyboard();
                // The interstitial is requested right after translation starts, without waiting
                // for the result.
                getTranslateActivity().showInterstitialAd();
            }
        } else if (v.getId() == R.id.imgBtn) {
            // The image and object buttons share one camera destination and differ only in the
            // boolean passed to showAdThenCamera.
            showAdThenCamera(false, R.id.action_translateFragment_to_cameraFragment);
        } else if (v.getId() == R.id.objBtn) {
            showAdThenCamera(true, R.id.action_translateFragment_to_cameraFragment);
        } else if (v.getId() == R.id.voiceBtn) {
            // startVoiceTranslation runs only through the permission callback, while the
            // interstitial is requested whatever the permission outcome.
            PermissionHelper.requestPermission(getTranslateActivity(),
                    TranslationDb.audioPermission,
                    this::startVoiceTranslation);
            getTranslateActivity().showInterstitialAd();
        } else if (v.getId() == R.id.btnLS) {
            TranslationPrefs.showLanguageSelection(getTranslateActivity());
            dismissPopup();
        } else if (v.getId() == R.id.btnFavs) {
            getNavController(getTranslateActivity()).navigate(R.id.action_translateFragment_to_favTranslationFragment);
            dismissPopup();
        } else if (v.getId() == R.id.btnOffTut) {
            // Opens the model-download dialog for management only. Download results are ignored
            // here, and a change in models just refreshes the spinners.
            new AlertOfflineDown(getTranslateActivity(), new AlertOfflineDown.DownloadListener() {
                @Override
                public void onDownloadResult(boolean isDownloaded, DialogFragment alertOfflineDown, Translator translator) {

                }

                @Override
                public void onModelsUpdated() {
                    TranslationPrefs.setupSpinners(getTranslateActivity(), sourceSpinner, targetSpinner);
                }
            }).show(getTranslateActivity().getSupportFragmentManager(), new AlertOfflineDown().getTag());
            dismissPopup();
        }


    }

    /**
     * Copies whatever the result view currently shows, even an empty string.
     */
    public void copyTranslation() {

        if (ActivityUtils.isUnavailable(getTranslateActivity())) return;
        TranslationDb.copyToClipboard(getTranslateActivity(), targetText.getText().toString());
    }
}
