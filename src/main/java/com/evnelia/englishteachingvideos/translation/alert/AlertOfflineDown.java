/*
 * A dialog fragment where the user picks a source and target language and downloads the ML Kit
 * offline translation models for that pair. The host must be a TranslateActivity, because its
 * isAnimVisible flag records whether a download is running. A runnable on a main-looper Handler
 * reads that flag every 100 ms and swaps the download button for the animation and status text. A
 * download request is first checked for Wi-Fi, then RemoteModelManager is asked which models are
 * already on the device, and the download starts unless both are present. Outcomes reach the
 * DownloadListener along with a new Translator for the current pair, and dismissing the dialog
 * stops the polling.
 */
package com.evnelia.englishteachingvideos.translation.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.nl.translate.Translator;
import com.evnelia.englishteachingvideos.core.AdmUtils;
import com.evnelia.englishteachingvideos.translation.R;
import com.evnelia.englishteachingvideos.translation.TranslationApp;
import com.evnelia.englishteachingvideos.translation.activities.TranslateActivity;
import com.evnelia.englishteachingvideos.translation.common.Common;
import com.evnelia.englishteachingvideos.translation.view.CustomSearchableSpinner;

import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.nl.translate.TranslateRemoteModel;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.TranslatorOptions;

import java.util.Set;

public class AlertOfflineDown extends DialogFragment implements View.OnClickListener, OnCompleteListener<Void>,
        OnSuccessListener<Void>, OnFailureListener {
    /**
     * Needed when the framework re-creates the fragment. The context is then the host activity
     * (see onAttach), and the listener stays null.
     */
    public AlertOfflineDown() {}

    /**
     * The context is used for strings, toasts and spinner setup, and it is cast to
     * TranslateActivity, so it must be one.
     */
    public AlertOfflineDown(Context context, DownloadListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public interface DownloadListener {
        void onDownloaded(boolean isDownloaded, DialogFragment dialogFragment, Translator translator);

        void onDialogDismissed();
    }

    /**
     * Receives the downloaded models, or null when the query failed.
     */
    public interface CheckListener {
        void getModels(Set<TranslateRemoteModel> models);
    }

    private DownloadListener listener;
    public CustomSearchableSpinner srcSpinner, targetSpinner;
    /**
     * Bound to the main looper so updateUI always touches views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Posts itself again after each run until onDismiss removes it, so the view keeps up with
     * isAnimVisible as the download callbacks change it.
     */
    private Runnable uiRunnable = new Runnable() {
        @Override
        public void run() {
            updateUI();
            mHandler.postDelayed(this, 100);
        }
    };
    public ImageView swapLng, btnCloseDialog;
    public LinearLayout btnDownload;
    private LottieAnimationView downAnim;
    private Context context;
    private TextView txtDownStatus;
    /** The text the last download ended with, shown until the next one starts; null before any ends. */
    private Integer endStatus;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context passed to the constructor wins; the attached activity is used only after
        // re-creation, when the constructor did not set one.
        if (this.context == null) this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.adm_translation_alert_offline_down,
                container, false);
        init(root);
        return root;
    }

    private void init(View root) {

        targetSpinner = root.findViewById(R.id.targetSpinner);
        swapLng = root.findViewById(R.id.offSwapLng);
        btnDownload = root.findViewById(R.id.btnDownload);
        srcSpinner = root.findViewById(R.id.srcSpinner);
        downAnim = root.findViewById(R.id.downAnim);
        btnCloseDialog = root.findViewById(R.id.btnCloseDialog);
        txtDownStatus = root.findViewById(R.id.txtDownStatus);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinners are set up before any click can read or swap the languages.
        TranslationApp.configureSpinners(context, srcSpinner, targetSpinner);
        swapLng.setOnClickListener(this);
        btnDownload.setOnClickListener(this);
        btnCloseDialog.setOnClickListener(this);
        ((TranslateActivity) context).runOnUiThread(uiRunnable);
    }

    /**
     * Returns false when the context is invalid, so the UI falls back to the idle layout.
     */
    private boolean isAnimationVisible() {
        if (AdmUtils.isContextInvalid(context))
            return false;
        return ((TranslateActivity) context).isAnimVisible;
    }

    /**
     * For example: while downloading it returns the downloading text, after a failure
     * download_failed, and after a success now_use_translation. Before any download ends it also
     * returns now_use_translation, but updateUI keeps that hidden because endStatus is still null.
     */
    private String getTextStatus() {
        return isAnimationVisible() ? context.getResources().getString(R.string.adm_translation_downloading) :
                context.getResources().getString(endStatus != null ? endStatus : R.string.adm_translation_now_use_translation);
    }

    private void updateUI() {

        // While downloading, the button hides and the animation and status text show. Otherwise it
        // is the reverse, and the status text shows only how the last download ended.
        int getAnimVisibleStatus = isAnimationVisible() ? View.GONE : View.VISIBLE;
        int getDownAnimVisible = isAnimationVisible() ? View.VISIBLE : View.GONE;

        String getTxtDownSt = getTextStatus();

        btnDownload.setVisibility(getAnimVisibleStatus);
        downAnim.setVisibility(getDownAnimVisible);
        txtDownStatus.setVisibility(isAnimationVisible() || endStatus != null ? View.VISIBLE : View.GONE);
        txtDownStatus.setText(getTxtDownSt);
    }

    /**
     * get downloaded models
     */
    public void checkDownloads() {
        // Reports through the listener whether both languages of the current pair are downloaded;
        // if the query fails, nothing is reported.
        checkModels(this::onModelsChecked);
    }

    /**
     * For example, an empty set reports false. A set holding "en" and "es" reports true for en→es
     * and false for en→fr.
     */
    private void onModelsChecked(Set<TranslateRemoteModel> models) {
        if (models == null)
            return;
        if (models.size() == 0) {
            listener.onDownloaded(false, AlertOfflineDown.this, getTranslator());
            return;
        }
        listener.onDownloaded(modelExist(models, Common.getSourceLngCode(context)) && modelExist(models
                , Common.getTargetLngCode(context)), AlertOfflineDown.this, getTranslator());
    }

    /**
     * Both outcomes reach the listener, with a failure passed as null. Task listeners added
     * without an executor run on the main thread.
     */
    public void checkModels(CheckListener listener) {
        RemoteModelManager.getInstance()
                .getDownloadedModels(TranslateRemoteModel.class)

                .addOnSuccessListener(listener::getModels)

                .addOnFailureListener(e -> listener.getModels(null));
    }

    /**
     * Linear scan that stops at the first model whose getLanguage() equals the code. Returns false for an
     * empty set. Also used for target codes.
     */
    private boolean modelExist(Set<TranslateRemoteModel> models, String sourceLngCode) {
        boolean isExist = false;
        for (TranslateRemoteModel model :
                models) {
            // Compares each model's language code string with the code asked for.
            if (model.getLanguage().equals(sourceLngCode)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    @Override
    public void onClick(View v) {
        // The swap exchanges the two spinner selections through TranslationApp.
        if (v.getId() == R.id.offSwapLng) {
            TranslationApp.replaceLng(context, srcSpinner, targetSpinner);
        } else if (v.getId() == R.id.btnDownload) {
            // Wi-Fi is checked first, because the download itself requires Wi-Fi. Without it, only
            // the toast shows and nothing starts.
            if (AdmUtils.isConnectedWifi(context)) {
                checkModels(this::onDownloadRequested);
            } else {
                Toast.makeText(context, getString(R.string.adm_translation_connect_to_wifi), Toast.LENGTH_LONG).show();
            }

        } else if (v.getId() == R.id.btnCloseDialog) {
            dismiss();
        }
    }

    private void onDownloadRequested(Set<TranslateRemoteModel> models) {
        // Skips the download when both models are already present. A failed query (null) leaves
        // it to the download, which skips what is already there.
        boolean check = models != null && modelExist(models, Common.getSourceLngCode(context)) && modelExist(models, Common
                .getTargetLngCode(context));

        if (check) {
            Toast.makeText(context, context.getString(R.string.adm_translation_already_downloaded),
                    Toast.LENGTH_SHORT).show();
        } else {
            downloadModel();
        }
    }

    private void downloadModel() {
        // downloadModelIfNeeded fetches only the models the current pair lacks.
        Translator targetLng = getTranslator();
        // The flag is set before the task starts, so the next poll, within 100 ms, shows the
        // animation.
        setAnimVisible(true);
        DownloadConditions.Builder builder = new DownloadConditions.Builder();
        // With this condition, ML Kit waits for a Wi-Fi connection before downloading.
        builder.requireWifi();
        DownloadConditions translate = builder.build();
        // All three listeners sit on the same Task, and onComplete fires for both success and
        // failure.
        targetLng.downloadModelIfNeeded(translate)
                /*on Complete*/
                .addOnCompleteListener(this)

                                /*On Success*/
                .addOnSuccessListener(this)

                                /*On Failure*/
                .addOnFailureListener(this);
    }

    /**
     * Writes to the activity's field, which the polling runnable reads. If the context is invalid,
     * the flag is left unchanged.
     */
    private void setAnimVisible(boolean isAnimVisible) {
        if (AdmUtils.isContextInvalid(context))
            return;
        ((TranslateActivity) context).isAnimVisible = isAnimVisible;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        // Runs after both success and failure, so the animation always clears; onFailure does not
        // reset the flag itself.
        setAnimVisible(false);
        Log.d("TR_addOnComplete", "addOnCompleteListener");
    }

    @Override
    public void onSuccess(Void aVoid) {
        setAnimVisible(false);
        Log.d("TR_addOnComplete", "addOnSuccessListener");
        Toast.makeText(context, context.getString(R.string.adm_translation_download_success), Toast.LENGTH_SHORT).show();
        // Keeps the success text showing after the animation stops, until a later download ends.
        endStatus = R.string.adm_translation_now_use_translation;
        // A new translator is built for the listener from the current language codes. A dialog
        // the framework re-created has no listener.
        if (listener != null) listener.onDownloaded(true, AlertOfflineDown.this, getTranslator());
    }


    @Override
    public void onFailure(@NonNull Exception e) {
        // Sets the text at once; the next poll shows the same text again through endStatus.
        txtDownStatus.setText(R.string.adm_translation_download_failed);
        endStatus = R.string.adm_translation_download_failed;
        if (listener != null) listener.onDownloaded(false, AlertOfflineDown.this, getTranslator());
        Toast.makeText(context, context.getResources().getString(R.string.adm_translation_connect_to_wifi), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new client from the codes saved at call time, so changing the spinners between
     * calls gives a different pair.
     */
    private Translator getTranslator() {
        TranslatorOptions.Builder builder = new TranslatorOptions.Builder();
        builder.setSourceLanguage(Common.getSourceLngCode(context));
        builder.setTargetLanguage(Common.getTargetLngCode(context));
        return Translation.getClient(builder.build());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Stops the polling before notifying the listener; otherwise the runnable would keep
        // posting itself after the dialog is gone.
        mHandler.removeCallbacks(uiRunnable);
        if (listener != null) listener.onDialogDismissed();
        super.onDismiss(dialog);
    }
}
