/*
 * Shows translation history rows, each with its source and target text, a favorite star, and
 * delete and copy buttons. Toggling a favorite and deleting both do their database work on a new
 * background thread, then return to the activity's UI thread. For a favorite that means redrawing
 * the star; for a delete it means telling the DeletedItemListener, which decides what happens to
 * the list. Tapping a row expands or collapses both of its texts together.
 */
package com.evnelia.englishteachingvideos.translation.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import at.blogc.android.views.ExpandableTextView;

import com.evnelia.englishteachingvideos.core.AdmUtils;
import com.evnelia.englishteachingvideos.recyclerview.BaseAdapter;
import com.evnelia.englishteachingvideos.recyclerview.BindableViewHolder;
import com.evnelia.englishteachingvideos.translation.R;
import com.evnelia.englishteachingvideos.translation.common.Common;
import com.evnelia.englishteachingvideos.translation.database.AdmHistoryDao;
import com.evnelia.englishteachingvideos.translation.interfaces.DeletedItemListener;
import com.evnelia.englishteachingvideos.translation.model.History;

import com.bumptech.glide.Glide;

public class HistoryAdapter extends BaseAdapter<History, HistoryAdapter.HistoryViewHolder> {

    /**
     * The listener given here is shared by every row holder and is only called after a row has
     * been deleted from the database.
     */
    public HistoryAdapter(Activity activity, DeletedItemListener listener) {
        super(activity, R.layout.adm_translation_item_history);
        this.listener = listener;
    }

    /**
     * Makes RecyclerView rebind every row, so each star is redrawn from its History's current
     * isFavorite.
     */
    public void notifyChanges() {
        notifyDataSetChanged();
    }

    /**
     * Holders read the adapter's listener field when a delete finishes, so rows already on screen
     * use the new listener too.
     */
    public void setListener(DeletedItemListener listener) {
        this.listener = listener;
    }

    @Override
    public HistoryViewHolder createViewHolder(View view) {
        return new HistoryViewHolder(view);
    }

    /**
     * Called on the UI thread by notifyDeleted after each database delete.
     */
    public DeletedItemListener listener;

    /**
     * Declared as an inner class so each holder can reach the adapter's listener field.
     */
    public class HistoryViewHolder extends BindableViewHolder<History> {

        private ExpandableTextView sourceTitle, targetTitle;
        private ImageView isFav, deleteItem, copyItem;

        /**
         * The views are looked up once per holder and reused on every bind.
         */
        public HistoryViewHolder(@NonNull View v) {
            super(v);
            sourceTitle = v.findViewById(R.id.sourceLanguageTitle);
            targetTitle = v.findViewById(R.id.targetLanguageTitle);
            deleteItem = v.findViewById(R.id.deleteItem);
            isFav = v.findViewById(R.id.historyFav);
            copyItem = v.findViewById(R.id.copyItem);
        }


        @Override
        public void bindTo(Activity activity, History value, int position) {
            sourceTitle.setText(value.sourceLanguageText);
            targetTitle.setText(value.targetLanguageText);
            // The icon reflects isFavorite, which later clicks keep up to date along with the
            // icon.
            if (value.isFavorite) {
                Glide.with(activity).load(R.drawable.adm_translation_ic_starred_active).into(isFav);
            } else {
                Glide.with(activity).load(R.drawable.adm_translation_ic_add_to_starred).into(isFav);
            }
            //On FAV clicked
            isFav.setOnClickListener(v -> onFavClick(activity, value, v));

            //On delete clicked
            deleteItem.setOnClickListener(v -> onDeleteClick(activity, value, v));

            //On itemView clicked
            itemView.setOnClickListener(this::toggleExpanded);

            // Copies only the translated text, not the source text.
            copyItem.setOnClickListener(view -> Common.copyText(activity, value.targetLanguageText));
        }

        /**
         * Hands off to addOrRemoveFav, which keeps the database work off the UI thread.
         */
        private void onFavClick(Activity activity, History value,
                                View v) {

            addOrRemoveFav(activity, value);

        }

        /**
         * params is the state before the toggle. For example, true (it was a favorite) now shows
         * the plain add icon, and false shows the active star.
         */
        private void setFavIcon(boolean params, Activity activity) {
            if (params) {
                Glide.with(activity).load(R.drawable.adm_translation_ic_add_to_starred).into(isFav);
            } else {
                Glide.with(activity).load(R.drawable.adm_translation_ic_starred_active).into(isFav);
            }
        }

        /**
         * Starts a new thread for each click, because the DAO calls must not run on the main
         * thread.
         */
        private void addOrRemoveFav(Activity activity, History value) {
            new Thread(() -> toggleFavorite(activity, value)).start();
        }

        /**
         * Stops without any change when AdmUtils reports the activity unusable, so neither the
         * database nor the icon is touched.
         */
        private void toggleFavorite(Activity activity, History value) {
            if (AdmUtils.isContextInvalid(activity))
                return;
            AdmHistoryDao historyDao = Common.getHistoryDatabase(activity).historyDao();
            // Reads the stored flag rather than value.isFavorite, so repeated clicks flip the
            // current database state; value then follows it for the next bind.
            boolean wasFavorite = historyDao.isFav(value.id);
            if (wasFavorite) {
                historyDao.updateFav(false, value.id);
            } else {
                historyDao.updateFav(true, value.id);
            }
            value.isFavorite = !wasFavorite;
            // The icon goes into a view, so it is drawn back on the UI thread using the state read
            // before the update.
            activity.runOnUiThread(() -> setFavIcon(wasFavorite, activity));
        }


        /**
         * The delete runs on its own thread, like the favorite toggle.
         */
        private void onDeleteClick(Activity activity, History value, View
                v) {
            new Thread(() -> deleteHistory(activity, value)).start();

        }

        private void notifyDeleted(History value) {
            listener.onDeleted(value);
        }

        /**
         * Deletes by id, then posts the notification to the UI thread so the listener can change
         * the list there. If the activity is invalid, nothing is deleted and the listener is not
         * called.
         */
        private void deleteHistory(Activity activity, History value) {
            if (AdmUtils.isContextInvalid(activity))
                return;
            AdmHistoryDao historyDao = Common.getHistoryDatabase(activity).historyDao();
            historyDao.deleteItem(value.id);
            activity.runOnUiThread(() -> notifyDeleted(value));
        }

        /**
         * sourceTitle's state decides for both texts, so they always expand or collapse as a pair.
         */
        private void toggleExpanded(View v) {
            if (sourceTitle.isExpanded()) {
                sourceTitle.collapse();
                targetTitle.collapse();
            } else {
                sourceTitle.expand();
                targetTitle.expand();
            }
        }
    }
}
