/*
 * Shows the user's starred translations in a list and reads them aloud on request. On view
 * creation it sets up a StarredAdapter, then a LoadStarred task queries the history database for
 * favourites off the main thread. Back on the main thread, the task either fills the adapter or
 * shows the empty-state layout. The adapter calls back into onSpeakReady, which toggles a shared
 * SpeechManager between speaking and stopped.
 */
package com.evnelia.englishteachingvideos.translation.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnelia.englishteachingvideos.core.AdmUtils;
import com.evnelia.englishteachingvideos.translation.R;
import com.evnelia.englishteachingvideos.translation.adapters.StarredAdapter;
import com.evnelia.englishteachingvideos.translation.common.Common;
import com.evnelia.englishteachingvideos.translation.interfaces.SpeakListener;
import com.evnelia.englishteachingvideos.translation.model.History;
import com.evnelia.englishteachingvideos.translation.utilities.SpeechManager;

import java.util.ArrayList;
import java.util.List;

public class FavTranslationFragment extends Fragment implements SpeakListener {
    public SpeechManager speech;

    private LinearLayout noItemLayout;
    private RecyclerView recyclerStarred;
    private StarredAdapter starredAdapter;

    private void init(View view) {
        recyclerStarred = view.findViewById(R.id.recyclerStarred);
        noItemLayout = view.findViewById(R.id.noItemLayout);
    }

    private void loadStarredTranslationList() {
        LoadStarred loadStarred = new LoadStarred();
        // The task takes no input; the empty array only satisfies the generic varargs signature.
        loadStarred.execute(new List[0]);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.adm_translation_fragment_fav_translation,
                container, false);

        // The adapter and views must exist before the load starts, because onPostExecute writes
        // into both.
        starredAdapter = new StarredAdapter(getActivity(), this);
        init(view);
        recyclerStarred.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerStarred.setAdapter(starredAdapter);
        speech = new SpeechManager(getActivity());
        loadStarredTranslationList();
        return view;
    }

    @Override
    public void onSpeakReady(String text, String language) {
        // Toggles playback: a tap while speaking stops speech, otherwise it starts it, and the
        // flag is flipped to the new state.
        boolean isSpeaking = speech.isNowSpeaking();
        if (isSpeaking) {
            speech.stopTTS();
        } else {
            speech.startSpeaking(text, language);
        }
        speech.setNowSpeaking(!isSpeaking);
    }

    public class LoadStarred extends AsyncTask<List<History>, Void, List<History>> {
        private LoadStarred() {}

        @Override
        public List<History> doInBackground(List<History>... params) {
            List<History> histories = new ArrayList<>();
            // Returns an empty list when the activity is gone, which onPostExecute shows as the
            // empty state.
            if (!AdmUtils.isContextInvalid(getActivity())) {
                histories = Common.getHistoryDatabase(getActivity()).historyDao().getFavList(true);
            }
            return histories;
        }

        @Override
        public void onPostExecute(List<History> allStarred) {
            // Runs on the main thread; with no favourites the adapter keeps its data and only the
            // empty layout shows.
            if (allStarred.size() > 0) {
                noItemLayout.setVisibility(View.GONE);
                starredAdapter.setData(allStarred);
            } else {
                noItemLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
