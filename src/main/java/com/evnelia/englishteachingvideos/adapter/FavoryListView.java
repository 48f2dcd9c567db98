/*
 * Shows one saved favorite as a thumbnail card with a delete button. bindTo loads the thumbnail
 * with Glide from an address built from the item's link. A tap on the card posts an ad event on
 * the default EventBus and opens the web-view activity on the video page. The delete button
 * removes the favorite by link through the database held on MainActivity, then posts a refresh
 * event so the favorites screen can reload.
 */
package com.evnelia.englishteachingvideos.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.evnelia.englishteachingvideos.R;
import com.evnelia.englishteachingvideos.activity.ActivityWebView_;
import com.evnelia.englishteachingvideos.activity.MainActivity;
import com.evnelia.englishteachingvideos.database.FavoritesItemModel;
import com.evnelia.englishteachingvideos.event.RefreshFragment_3_Event;
import com.evnelia.englishteachingvideos.event.ShowAdsEvent;
import com.evnelia.englishteachingvideos.recyclerview.BindableViewHolder;

import org.greenrobot.eventbus.EventBus;

public class FavoryListView extends BindableViewHolder<FavoritesItemModel> {
    private ImageView img;
    private ImageView btn_delete;
    private CardView cardView;

    public FavoryListView(View itemView) {
        // Views are looked up once per holder and reused across every later bind of this recycled
        // row.
        super(itemView);
        img = itemView.findViewById(R.id.img);
        btn_delete = itemView.findViewById(R.id.btn_delete);
        cardView = itemView.findViewById(R.id.cardView);
    }

    @Override
    public void bindTo(Activity activity, FavoritesItemModel favoritesItemModel, int pos) {
        // For example, a link of "abc" loads .../thumbnail/video/abc here (under the setting
        // "thumbnails.url"), and a tap plays .../video/abc.
        String urlImage = System.getProperty("thumbnails.url", "https://www.dailymotion.com/") + "thumbnail/video/" + favoritesItemModel.getLink();
        Glide.with(activity).load(urlImage).into(img);
        // Both listeners are replaced on each bind, so a reused holder always acts on the item it
        // was last bound to.
        cardView.setOnClickListener(v -> {
            EventBus.getDefault().post(new ShowAdsEvent());
            String urlDM = "https://www.dailymotion.com/video/" + favoritesItemModel.getLink();
            Intent in = new Intent(activity, ActivityWebView_.class);
            in.putExtra("titles", "Favorites Video");
            in.putExtra("url", urlDM);
            activity.startActivity(in);
        });
        btn_delete.setOnClickListener(v -> {
            // MainActivity.favoritesDatabase is a static field, so it must be set before any
            // delete tap, and the call runs on the thread that handles the click.
            MainActivity.favoritesDatabase.favoritesDao().deleteFavorites(favoritesItemModel.getLink());
            // The holder does not remove its own row. The list changes only when a subscriber to
            // this event reloads it.
            EventBus.getDefault().post(new RefreshFragment_3_Event());
        });
    }
}
