/*
 * Wraps a platform SpeechRecognizer that starts listening as soon as the object is built.
 * mIsListening turns true on start and false on end of speech, error, results or destroy().
 * Recognised phrases go to the listener as a list, empty when none came back. One instance covers
 * one listening session and cannot be restarted.
 */
package com.evnelia.englishteachingvideos.baby_translator.speech

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer

/**
 * Listens through Android's SpeechRecognizer from the moment it is created and hands what it
 * heard to the listener; destroy() releases the recognizer.
 */
class SpeechRecognizerManager(context: Context, private val listener: onResultsReady?) {

    interface onResultsReady {
        fun onResults(results: ArrayList<String>)
    }

    /**
     * The platform requires SpeechRecognizer to be created and used on the main thread.
     */
    private val recognizer: SpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(context)
    private var mIsListening = false

    init {
        recognizer.setRecognitionListener(object : RecognitionListener {
            override fun onReadyForSpeech(params: Bundle?) {}
            override fun onBeginningOfSpeech() {}
            override fun onRmsChanged(rmsdB: Float) {}
            override fun onBufferReceived(buffer: ByteArray?) {}
            override fun onEndOfSpeech() {
                // Turns false at the end of speech, before results arrive.
                mIsListening = false
            }

            override fun onError(error: Int) {
                mIsListening = false
            }

            override fun onResults(results: Bundle?) {
                mIsListening = false
                // A null bundle or missing key yields an empty list; with a null listener the
                // results are dropped.
                listener?.onResults(results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION) ?: ArrayList())
            }

            override fun onPartialResults(partialResults: Bundle?) {}
            override fun onEvent(eventType: Int, params: Bundle?) {}
        })
        // Free-form language model; the calling package identifies the requester to the
        // recognition service.
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.packageName)
        recognizer.startListening(intent)
        mIsListening = true
    }

    fun isListening(): Boolean = mIsListening

    fun destroy() {
        mIsListening = false
        // cancel stops any session still running before destroy frees the recognizer; no method
        // here restarts it afterwards.
        recognizer.cancel()
        recognizer.destroy()
    }
}
