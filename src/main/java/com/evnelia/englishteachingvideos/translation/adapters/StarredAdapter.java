/*
 * Shows saved translations in a starred list: source text, expandable target text, and copy, speak
 * and favorite buttons. A favorite click reads the stored flag by id on a new background thread,
 * flips it in the history database, then sets the icon on the UI thread. Speaking is passed to the
 * SpeakListener given at construction. Tapping a row expands or collapses only the target text.
 */
package com.evnelia.englishteachingvideos.translation.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import at.blogc.android.views.ExpandableTextView;

import com.evnelia.englishteachingvideos.core.AdmUtils;
import com.evnelia.englishteachingvideos.recyclerview.BaseAdapter;
import com.evnelia.englishteachingvideos.recyclerview.BindableViewHolder;
import com.evnelia.englishteachingvideos.translation.R;
import com.evnelia.englishteachingvideos.translation.common.Common;
import com.evnelia.englishteachingvideos.translation.database.AdmHistoryDao;
import com.evnelia.englishteachingvideos.translation.interfaces.SpeakListener;
import com.evnelia.englishteachingvideos.translation.model.History;

import com.bumptech.glide.Glide;

public class StarredAdapter extends BaseAdapter<History, StarredAdapter.ViewHolder> {
    /**
     * The listener is kept only for speak clicks.
     */
    public StarredAdapter(Activity activity, SpeakListener listener) {
        super(activity, R.layout.adm_translation_item_starred);
        this.listener = listener;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Read by every holder through the outer instance when its speak button is pressed.
     */
    private SpeakListener listener;

    public class ViewHolder extends BindableViewHolder<History> {
        private TextView txtSourceTitle;
        private ExpandableTextView txtTargetTitle;
        private ImageView copyItem, speakItem, addFav;

        public ViewHolder(@NonNull View v) {
            super(v);
            txtSourceTitle = v.findViewById(R.id.starredSourceTitle);
            txtTargetTitle = v.findViewById(R.id.starredTargetTitle);
            copyItem = v.findViewById(R.id.starredCopy);
            speakItem = v.findViewById(R.id.starredSpeak);
            addFav = v.findViewById(R.id.starredAdFav);
        }

        @Override
        public void bindTo(Activity activity, History value, int position) {
            txtSourceTitle.setText(value.sourceLanguageText);
            txtTargetTitle.setText(value.targetLanguageText);
            // Unlike the history list, an item that is not a favorite shows the passive star here.
            if (value.isFavorite) {
                Glide.with(activity).load(R.drawable.adm_translation_ic_starred_active).into(addFav);
            } else {
                Glide.with(activity).load(R.drawable.adm_translation_ic_starred_passive).into(addFav);
            }

            itemView.setOnClickListener(this::toggleTargetExpanded);
            // Copies both texts joined by a newline; for example, source "hello" and target "hola"
            // copy as "hello\nhola".
            copyItem.setOnClickListener(view -> Common.copyText(activity, value.sourceLanguageText + "\n" + value.targetLanguageText));
            speakItem.setOnClickListener(view -> onSpeakClick(value, view));
            addFav.setOnClickListener(view -> onFavClick(activity, value, view));
        }

        private void onFavClick(Activity activity, History value, View view) {
            new Thread(() -> toggleFavorite(activity, value)).start();
        }

        /**
         * Flips the flag read fresh from the database, so every click toggles the stored state.
         * Only the database and the icon change here; value.isFavorite keeps the state the row was
         * bound with.
         */
        private void toggleFavorite(Activity activity, History value) {
            if (AdmUtils.isContextInvalid(activity))
                return;
            AdmHistoryDao historyDao = Common.getHistoryDatabase(activity).historyDao();
            boolean wasFavorite = historyDao.isFav(value.id);
            if (wasFavorite) {
                historyDao.updateFav(false, value.id);
            } else {
                historyDao.updateFav(true, value.id);
            }
            activity.runOnUiThread(() -> setFavIcon(wasFavorite, activity));
        }

        /**
         * params is the state before the toggle: true (it was starred) now shows the passive star,
         * and false shows the active one.
         */
        private void setFavIcon(boolean params, Activity activity) {
            if (params) {
                Glide.with(activity).load(R.drawable.adm_translation_ic_starred_passive).into(addFav);
            } else {
                Glide.with(activity).load(R.drawable.adm_translation_ic_starred_active).into(addFav);
            }
        }

        /**
         * Passes both the target text and its targetCountry, so the listener can pick a voice for
         * that language.
         */
        private void onSpeakClick(History value, View v) {
            listener.onSpeakReady(value.targetLanguageText, value.targetCountry);
        }

        /**
         * Only the target view can expand; the source is a plain TextView.
         */
        private void toggleTargetExpanded(View v) {
            if (txtTargetTitle.isExpanded()) {
                txtTargetTitle.collapse();
            } else {
                txtTargetTitle.expand();
            }
        }
    }
}
