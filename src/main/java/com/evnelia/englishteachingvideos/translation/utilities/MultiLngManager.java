/*
 * Wraps Android speech recognition. startSpeaking runs beginListening through the permission
 * checker, which builds a fresh recognizer and intent from the stored source language and starts
 * listening. The class is its own RecognitionListener, so its callbacks update the isSpeaking
 * flag, show or dismiss an AlertListening dialog, and pass the final recognized text to
 * SpeechListener. recognizer and speakIntent are shared between the start, stop and destroy
 * methods.
 */
package com.evnelia.englishteachingvideos.translation.utilities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.evnelia.englishteachingvideos.translation.alert.AlertListening;
import com.evnelia.englishteachingvideos.translation.common.Common;
import com.evnelia.englishteachingvideos.utils.AdmPermissionChecker;

import java.util.ArrayList;

public class MultiLngManager implements RecognitionListener {


    private Context context;
    private SpeechRecognizer recognizer;
    private SpeechListener listener;
    private Intent speakIntent;

    private boolean isSpeaking;

    private AlertListening alertListening;

    public MultiLngManager(Context context, SpeechListener listener) {


        this.context = context;
        this.listener = listener;

    }

    /**
     * Each start rebuilds the recognizer so it picks up the current source language from
     * preferences.
     */
    private void beginListening() {
        initSpeech();
        if (recognizer != null) {
            recognizer.startListening(speakIntent);
        }
    }

    private void initSpeech() {
        String lngCodeFamily = Language.getLngCodeFamily(context);
        String lngCode = Language.getLngCode(context);

        speakIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The previous start's recognizer is released before it is replaced.
        if (recognizer != null) recognizer.destroy();
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(this);


        // EXTRA_LANGUAGE gets the locale-style code such as "fr_FR" from getLngCodeFamily, while
        // the preference extras below get the plain code such as "fr" from getLngCode.
        speakIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lngCodeFamily);

        speakIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speakIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, lngCode);
        speakIntent.putExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, lngCode);
        speakIntent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, lngCode);
        speakIntent.putExtra("calling_package", lngCode);
        speakIntent.putExtra(RecognizerIntent.EXTRA_RESULTS, lngCode);

    }

    /**
     * The next startSpeaking after this creates a new recognizer and intent.
     */
    public void destroy() {
        if (recognizer != null) {
            recognizer.destroy();
            speakIntent = null;
        }
    }

    public boolean isSpeaking() {
        return isSpeaking;
    }

    @Override
    public void onBeginningOfSpeech() {

        isSpeaking = true;

        // A new dialog is created on every start of speech, and its action calls stopListening.
        alertListening = new AlertListening(context, this::stopListening);


        if (alertListening != null)
            alertListening.show();
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        isSpeaking = true;
    }

    @Override
    public void onEndOfSpeech() {
        // End of speech and errors both dismiss the dialog and clear the flag, so the dialog
        // closes even when no result arrives.
        isSpeaking = false;
        if (alertListening != null)
            alertListening.dismiss();
    }

    @Override
    public void onError(int error) {
        isSpeaking = false;
        if (alertListening != null)
            alertListening.dismiss();
    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }

    @Override
    public void onPartialResults(Bundle partialResults) {


    }

    /**
     * isSpeaking turns true on readiness, audio buffers and level changes, not only on actual
     * speech.
     */
    @Override
    public void onReadyForSpeech(Bundle params) {
        isSpeaking = true;
    }

    @Override
    public void onResults(Bundle results) {
        isSpeaking = false;

        // All candidates are joined: ["hello", "hallo"] becomes "[hello, hallo]", then "hello,
        // hallo". Brackets inside a candidate are removed too.
        ArrayList<String> rs = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        // Strip the list brackets from the joined results
        String text = rs.toString();
        text = text.replace("]", "");
        text = text.replace("[", "");


        listener.onResults(text);
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        isSpeaking = true;
    }

    public void setSpeaking(boolean speaking) {
        isSpeaking = speaking;
    }

    public void startSpeaking() {
        AdmPermissionChecker.checkPermissionAndRun(context, Common.audioPermissions, () -> {
            beginListening();
        });


    }

    public void stopListening() {
        if (recognizer != null)
            recognizer.stopListening();
    }

    public interface SpeechListener {
        void onResults(String text);
    }


}
