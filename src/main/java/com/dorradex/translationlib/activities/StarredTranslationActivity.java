/*
 * Lists the starred translations and reads one aloud on request. onCreate sets up the RecyclerView
 * with a StarredAdapter, which gets this activity as its SpeakListener. It then starts
 * LoadTranslationsTask to fetch the records from the repository off the main thread and hand them
 * to the adapter. speak creates a fresh TextToSpeech engine per call, and onDestroy shuts the last
 * one down.
 */
package com.dorradex.translationlib.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.translationlib.R;

import app.translator.core.adapters.StarredAdapter;
import app.translator.core.base.ServiceLocator;
import app.translator.core.listeners.SpeakListener;
import app.translator.core.models.TranslationRecord;
import app.translator.core.utils.LanguageUtils;

import j.a.a.a.f_2;

import java.util.List;
import java.util.Locale;

public class StarredTranslationActivity extends BaseActivity implements SpeakListener {
    public RecyclerView recyclerView;
    public StarredAdapter adapter;
    public TextToSpeech tts;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(f_2.b(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_starred);

        recyclerView = findViewById(R.id.recyclerStarred);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }
        adapter = new StarredAdapter(this, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        setTitle(R.string.starred_translation);

        loadStarredTranslations();
        loadAds();
    }

    public final void loadStarredTranslations() {
        // The empty array only fills the varargs; doInBackground ignores its argument.
        new LoadTranslationsTask().execute(new List[0]);
    }

    @Override
    public void speak(String text, String language) {
        // Only one engine at a time: the last tap's engine is shut down before a new one binds.
        if (tts != null) tts.shutdown();
        tts = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) {
                // The language can only be set after a successful init; LanguageUtils.getLocale
                // turns the language string into the Locale passed here.
                int result = tts.setLanguage(LanguageUtils.getLocale(language));

                // if the language is not supported, fall back to English
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    tts.setLanguage(Locale.ENGLISH);
                    // QUEUE_FLUSH drops anything the engine still had queued, so the newest text
                    // is spoken right away.
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                }
                else
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            }
            else {
                Log.d("mTTS", "Installation failed!");
            }
        });
    }

    @Override
    public void onDestroy() {
        // Shutting down before super releases the engine's binding while the activity still
        // exists.
        if (tts != null) tts.shutdown();
        super.onDestroy();
    }

    public class LoadTranslationsTask extends AsyncTask<List<TranslationRecord>, Void, List<TranslationRecord>> {

        @Override
        public List<TranslationRecord> doInBackground(List<TranslationRecord>... lists) {
            // Runs off the main thread, so the repository query does not block the UI.
            return ServiceLocator.provide(StarredTranslationActivity.this).getRepository().getStarredTranslations(true);
        }

        @Override
        public void onPostExecute(List<TranslationRecord> translationRecords) {
            // Back on the main thread, the loaded list is handed to the adapter.
            adapter.setData(translationRecords);
        }
    }
}
