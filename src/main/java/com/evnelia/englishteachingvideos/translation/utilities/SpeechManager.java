/*
 * Speaks text with Android text-to-speech in the locale of a chosen language, defaulting to the
 * stored target language. Each startSpeaking call shuts down any previous engine and creates a new
 * TextToSpeech whose init callback runs speakWhenReady, so speech starts asynchronously. The class
 * is its own UtteranceProgressListener, keeping nowSpeaking in step and notifying SpeakListener
 * when an utterance finishes.
 */
package com.evnelia.englishteachingvideos.translation.utilities;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.Toast;

import com.evnelia.englishteachingvideos.translation.R;

import java.util.HashMap;
import java.util.Locale;

public class SpeechManager extends UtteranceProgressListener {


    private TextToSpeech mTTS;
    private boolean nowSpeaking;
    private Context context;
    private SpeakListener speakListener;

    public SpeechManager(Context context) {

        this.context = context;
    }

    public SpeechManager(Context context, SpeakListener speakListener) {

        this.context = context;
        this.speakListener = speakListener;
    }


    /**
     * Falls back to English when the requested locale lacks data or is unsupported. QUEUE_FLUSH
     * drops anything still queued on this engine.
     */
    private void speakWhenReady(Locale languageLocale, String text, int status) {
        if (status == TextToSpeech.SUCCESS) {
            mTTS.setOnUtteranceProgressListener(this);
            int result = mTTS.setLanguage(languageLocale);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                mTTS.setLanguage(Locale.ENGLISH);
            }
            HashMap<String, String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");
            mTTS.speak(text, TextToSpeech.QUEUE_FLUSH, params);

        } else {

            // A failed engine init only shows a toast; nothing is spoken and no listener is told.
            Toast.makeText(context, R.string.adm_translation_not_supported, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isNowSpeaking() {
        return nowSpeaking;
    }

    /**
     * The listener is notified only on completion, not on error.
     */
    @Override
    public void onDone(String utteranceId) {

        if (speakListener != null)
            speakListener.onFinished();


        nowSpeaking = false;
    }

    @Override
    public void onError(String utteranceId) {

        nowSpeaking = false;
    }

    @Override
    public void onStart(String utteranceId) {

        nowSpeaking = true;
    }

    public void setNowSpeaking(boolean nowSpeaking) {
        this.nowSpeaking = nowSpeaking;
    }

    public void startSpeaking(String text) {

        startSpeaking(text, null);

    }

    public void stopTTS() {
        if (mTTS != null) {

            mTTS.shutdown();
            mTTS.stop();
            mTTS = null;

        }
    }

    /**
     * With no lngCode, the stored target position indexes the display names, e.g. position 40
     * gives that locale's name. A given lngCode is also matched as a display name, not as a code.
     */
    public void startSpeaking(String text, String lngCode) {
        Prefs prefs = Prefs.with(context);
        String[] countryNames = Language.getCountryNameOrCode(0);

        Locale languageLocale;

        if (lngCode == null) {
            languageLocale = Language.getSpeakLocale(countryNames[prefs.getTargetLngPos()]);
        } else {
            languageLocale = Language.getSpeakLocale(lngCode);
        }


        // An engine from an earlier call is shut down first, so only the newest one speaks.
        stopTTS();
        mTTS = new TextToSpeech(context, status -> speakWhenReady(languageLocale, text, status));
    }


    public interface SpeakListener {
        void onFinished();
    }
}
