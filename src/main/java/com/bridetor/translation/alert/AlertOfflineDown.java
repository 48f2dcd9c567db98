package com.bridetor.translation.alert;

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

import androidx.fragment.app.DialogFragment;

import com.bridetor.translation.R;
import com.bridetor.translation.activities.TranslateActivity;
import com.bridetor.translation.view.CustomSearchableSpinner;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.nl.translate.TranslateRemoteModel;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;

import lib.ads.core.ContextUtils;
import lib.ads.translation.TranslationPrefs;
import lib.ads.translation.languages.TranslationDb;

import java.util.Set;

/**
 * Dialog for downloading the models of the selected language pair. It listens to its own download
 * task and reports through listener. The context must be a TranslateActivity, because the
 * downloading flag is kept there and outlives the dialog.
 */
public class AlertOfflineDown extends DialogFragment implements View.OnClickListener, OnCompleteListener<Void>,
        OnSuccessListener<Void>, OnFailureListener {
    public DownloadListener listener;
    public Context context;

    public ImageView swapButton;
    public ImageView closeButton;
    public LinearLayout downloadButton;
    public TextView statusText;
    public LottieAnimationView downloadAnimation;

    public CustomSearchableSpinner targetSpinner;
    public CustomSearchableSpinner sourceSpinner;

    /** The translator of the running download, for the pair it downloads. */
    public Translator downloadClient;
    /** How the last download ended, shown until the next one starts; null before any ends. */
    public Integer endStatus;

    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Re-posts itself every 100 ms on the main looper, so the UI is refreshed until onDismiss
     * removes it.
     */
    public Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateUi();
            handler.postDelayed(this, 100);
        }
    };


    public AlertOfflineDown(){
        // Blank constructor, for the framework's re-creation: the context then comes from
        // onAttach, and there is no listener.
    }

    public AlertOfflineDown(Context context,DownloadListener listener){
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.context == null) this.context = context;
    }

    /**
     * Called when dialog is created.
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adm_translation_alert_offline_down, container, false);
        init(view);
        return view;
    }

    /**
     * Called after dialog is created.
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Spinners are filled before any listener is attached.
        TranslationPrefs.setupSpinners(context, sourceSpinner, targetSpinner);
        swapButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        ((TranslateActivity)context).runOnUiThread(updateRunnable);
    }

    /**
     * Called when dialog click listeners.
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.offSwapLng) {
            TranslationPrefs.swapLanguages(context, sourceSpinner, targetSpinner);
        } else if (view.getId() == R.id.btnDownload) {
            // Downloads only on Wi-Fi. Otherwise the user is asked to connect and no models are
            // fetched.
            if(ContextUtils.isWifiConnected(context)) {
                fetchModels(models -> startDownloadIfNeeded(models));
            } else {
                Toast.makeText(context, getString(R.string.adm_translation_connect_to_wifi), Toast.LENGTH_LONG).show();
            }
        } else if (view.getId() == R.id.btnCloseDialog) {
            dismiss();
        }
    }

    /**
     * Called when translation models are checked.
     */
    private void onModelsChecked(Set<TranslateRemoteModel> models) {
        // A null set means the fetch failed, and the listener is then not called at all.
        if(models != null) {

            // An empty set can hold neither language, so it reports unavailable without scanning.
            if (models.size() == 0) {
                listener.onResult(false, this, createTranslator());
                return;
            }

            // Both source and target must be present; one alone counts as unavailable.
            boolean isAvailable = containsLanguage(models, TranslationDb.getSourceLanguage(context)) &&
                containsLanguage(models, TranslationDb.getTargetLanguage(context));

            listener.onResult(isAvailable, this, createTranslator());
        }
    }

    /**
     * Fetches the downloaded translation models and passes them to the callback.
     */
    public void fetchModels(ModelsCallback callback)
    {
        // On failure the callback receives null, so every ModelsCallback must handle a null set.
        RemoteModelManager.getInstance()
                .getDownloadedModels(TranslateRemoteModel.class)
                .addOnSuccessListener(callback::onModels)                    //call listener callback.
                .addOnFailureListener(e -> callback.onModels(null));                //triggered on failed request
    }

    public interface ModelsCallback {
        /**
         * Called when models are fetched
         *
         * @param models set of models
         */
        void onModels(Set<TranslateRemoteModel> models);
    }

    /**
     * Starts the download unless both selected languages are already downloaded.
     */
    private void startDownloadIfNeeded(Set<TranslateRemoteModel> models) {
        // A failed fetch starts no download and shows nothing to the user.
        if (models == null) {
            return;
        }
        boolean isAvailable = containsLanguage(models, TranslationDb.getSourceLanguage(context)) &&     //get/check available (downloaded) models
                containsLanguage(models, TranslationDb.getTargetLanguage(context));

        if (isAvailable) {
            //means language model is downloaded
            Toast.makeText(context, context.getString(R.string.adm_translation_already_downloaded), Toast.LENGTH_SHORT).show();
        } else {
            startDownload();
        }
    }

    /** Checks installed language packs and notifies the listener with the result. */
    public void loadModels() {
        fetchModels(models -> onModelsChecked(models));
    }

    /**
     * Called when tap to available model download button.
     */
    public final void startDownload() {
        Translator client = createTranslator();
        downloadClient = client;
        // The flag is set before the task starts so the polling loop shows progress immediately.
        setDownloading(true);
        DownloadConditions.Builder conditionsBuilder = new DownloadConditions.Builder();
        conditionsBuilder.requireWifi();

        // The dialog handles all three outcomes itself. onComplete always runs, plus exactly one
        // of onSuccess or onFailure.
        client.downloadModelIfNeeded(conditionsBuilder.build())
                .addOnCompleteListener(this)                            //called when completed the task
                .addOnSuccessListener(this)                   //triggered on success.
                .addOnFailureListener(this);                        //triggered on failure.
    }

    /**
     * Creates a translator that downloads and opens models for the selected languages.
     */
    public final Translator createTranslator() {
        // Reads the stored languages on every call, so a changed selection gives a translator for
        // the new pair.
        TranslatorOptions.Builder options = new TranslatorOptions.Builder();
        options.setSourceLanguage(TranslationDb.getSourceLanguage(context));
        options.setTargetLanguage(TranslationDb.getTargetLanguage(context));

        return Translation.getClient(options.build());
    }

    /**
     * Called when dialog view is initiated.
     */
    public final void init(View view) {
        targetSpinner = view.findViewById(R.id.targetSpinner);
        swapButton = view.findViewById(R.id.offSwapLng);
        downloadButton = view.findViewById(R.id.btnDownload);
        sourceSpinner = view.findViewById(R.id.srcSpinner);
        downloadAnimation = view.findViewById(R.id.downAnim);
        closeButton = view.findViewById(R.id.btnCloseDialog);
        statusText = view.findViewById(R.id.txtDownStatus);

    }

    /**
     * Called when download task completed.
     * {@inheritDoc}
     */
    @Override
    public void onComplete(Task<Void> task) {
        setDownloading(false);
        Log.d("TR_addOnComplete", "addOnCompleteListener");
    }

    /**
     * Called when download task is success.
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(Void unused) {
        setDownloading(false);
        Log.d("TR_addOnComplete", "addOnSuccessListener");
        Toast.makeText(context, context.getString(R.string.adm_translation_download_success), Toast.LENGTH_SHORT).show();
        endStatus = R.string.adm_translation_now_use_translation;
        // The listener gets the translator of the pair that was downloaded, whatever the
        // selection is now. A re-created dialog has no listener.
        if (listener != null) listener.onResult(true, this, downloadClient);
    }

    /**
     * Called when download task is failed.
     * {@inheritDoc}
     */
    @Override
    public void onFailure(Exception e) {
        // The downloading flag is cleared by onComplete, not here.
        statusText.setText(R.string.adm_translation_download_failed);
        endStatus = R.string.adm_translation_download_failed;
        // The download's translator is no one's now.
        downloadClient.close();
        if (listener != null) listener.onResult(false, this, createTranslator());
        Toast.makeText(context, context.getResources().getString(R.string.adm_translation_connect_to_wifi), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns false when the context is unusable. The flag lives on the activity, so it survives
     * reopening the dialog.
     */
    public final boolean isDownloading() {
        if(!ContextUtils.isUnusable(context)) {
            return ((TranslateActivity) context).downloading;
        } else {
            return false;
        }
    }

    /**
     * Ignored when the context is unusable.
     */
    public final void setDownloading(boolean isDownloading) {
        if(!ContextUtils.isUnusable(context)) {
            ((TranslateActivity)context).downloading = isDownloading;
        }
    }

    public final void updateUi() {
        int buttonVisibility = isDownloading() ? View.GONE : View.VISIBLE;
        int progressVisibility = isDownloading() ? View.VISIBLE : View.GONE;
        String status = isDownloading() ? context.getResources().getString(R.string.adm_translation_downloading) : context.getResources().getString(endStatus != null ? endStatus : R.string.adm_translation_now_use_translation);

        downloadButton.setVisibility(buttonVisibility);
        downloadAnimation.setVisibility(progressVisibility);
        // statusText shows while downloading, and afterwards how the last download ended.
        statusText.setVisibility(isDownloading() || endStatus != null ? View.VISIBLE : View.GONE);
        statusText.setText(status);
    }

    /**
     * Called when download dialog is dismissed manually or automatically
     * @param dialog the dialog which was dismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops the polling loop first; otherwise the runnable keeps re-posting after the dialog
        // is gone.
        handler.removeCallbacks(updateRunnable);
        if (listener != null) listener.onDismissed();
        super.onDismiss(dialog);
    }

    /** Checks whether the given model list contains the requested language code. */
    public final boolean containsLanguage(Set<TranslateRemoteModel> models, String languageCode) {
        for (TranslateRemoteModel localModel : models) {
            if (localModel.getLanguage().equals(languageCode)) {
                return true;
            }
        }
        return false;
    }

    /** Receives language pack status and download status updates. */
    public interface DownloadListener {
        /** Called after language pack installation or missing-language checking. */
        void onResult(boolean isAvailable, DialogFragment dialogFragment, Translator translator);

        /** Called when the dialog is dismissed. */
        void onDismissed();
    }

}
