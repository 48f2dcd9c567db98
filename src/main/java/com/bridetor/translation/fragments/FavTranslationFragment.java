/*
 * Lists the starred translation history entries and reads them aloud on request. onCreateView
 * builds the adapter, the speech player and the list, then starts LoadHistoryTask. The task
 * queries starred History rows off the main thread, then either hands them to the adapter or shows
 * the empty layout. The adapter receives this fragment as its OnSpeakListener, so onSpeak switches
 * between speaking a text and stopping.
 */
package com.bridetor.translation.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.translation.R;
import com.bridetor.translation.model.History;

import lib.shared.translation.adapter.HistoryAdapter;
import lib.shared.translation.data.TranslationDb;
import lib.shared.translation.listener.OnSpeakListener;
import lib.shared.translation.speech.SpeechPlayer;
import lib.shared.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class FavTranslationFragment extends Fragment implements OnSpeakListener {

    public RecyclerView recyclerView;
    public HistoryAdapter adapter;
    public LinearLayout emptyLayout;
    public SpeechPlayer favoriteStore;


    public FavTranslationFragment() {

    }

    public final void init(View view) {

        recyclerView = view.findViewById(R.id.recyclerStarred);
        emptyLayout = view.findViewById(R.id.noItemLayout);
    }


    @Override
    public void onSpeak(String text, String language) {
        // Switches on the player's own flag: a call while speaking stops playback, any other call
        // speaks text in language, and the flag is then flipped to match.
        boolean isPlaying = favoriteStore.isSpeaking();

        if (isPlaying) {
            favoriteStore.stop();
        } else {
            favoriteStore.speak(text, language);
        }

        favoriteStore.setSpeaking(!isPlaying);
    }

    public final void loadFavorites() {
        new LoadHistoryTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adm_translation_fragment_fav_translation, container, false);
        adapter = new HistoryAdapter(getActivity(), this);

        init(view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The player is created before loading, so it exists when onSpeak is called for a listed
        // row.
        favoriteStore = new SpeechPlayer(getActivity());
        loadFavorites();
        return view;
    }

    public class LoadHistoryTask extends AsyncTask<List<History>, Void, List<History>> {

        @Override
        public List<History> doInBackground(List<History>... lists) {

            // An unavailable activity yields an empty list, which onPostExecute shows as the empty
            // layout.
            if (ActivityUtils.isUnavailable(getActivity())) {
                return new ArrayList<History>();
            }

            return TranslationDb.getInstance(getActivity()).historyDao().findByStarred(true);
        }

        @Override
        public void onPostExecute(List<History> translateHistories) {

            // An empty result only shows the empty layout and leaves the adapter's existing data
            // unchanged.
            if (translateHistories.size() > 0) {
                getEmptyLayout(FavTranslationFragment.this).setVisibility(android.view.View.GONE);
                getAdapter(FavTranslationFragment.this).setData(translateHistories);
            } else {
                getEmptyLayout(FavTranslationFragment.this).setVisibility(android.view.View.VISIBLE);
            }
        }
    }

    /**
     * Static accessors that the inner task uses to reach the fragment's views.
     */
    public static LinearLayout getEmptyLayout(FavTranslationFragment fragment) {
        return fragment.emptyLayout;
    }

    public static HistoryAdapter getAdapter(FavTranslationFragment fragment) {
        return fragment.adapter;
    }

}
