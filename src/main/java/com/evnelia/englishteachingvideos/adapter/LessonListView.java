/*
 * Shows one lesson as a card with its label and an image loaded by Glide from the lesson's image
 * link. Tapping the card calls openVideo. When a connection is available, it posts an ad event on
 * the default EventBus and starts the web-view activity with the lesson's title, video URL and
 * category. Otherwise it shows a short "check internet connection" toast.
 */
package com.evnelia.englishteachingvideos.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.evnelia.englishteachingvideos.R;
import com.evnelia.englishteachingvideos.activity.ActivityWebView_;
import com.evnelia.englishteachingvideos.core.AdmUtils;
import com.evnelia.englishteachingvideos.event.ShowAdsEvent;
import com.evnelia.englishteachingvideos.model.LessonList;
import com.evnelia.englishteachingvideos.recyclerview.BindableViewHolder;

import org.greenrobot.eventbus.EventBus;

public class LessonListView extends BindableViewHolder<LessonList> {
    private CardView cardView;
    private ImageView img;
    private TextView textContent;
    /**
     * Overwritten on each successful open with the URL of the last video this holder started.
     */
    private String url;

    public LessonListView(View itemView) {
        super(itemView);
        img = itemView.findViewById(R.id.img);
        textContent = itemView.findViewById(R.id.textContent);
        cardView = itemView.findViewById(R.id.cardView);
    }

    /**
     * The connection check runs at tap time, not bind time, so a row bound offline still opens
     * once the device is back online.
     */
    private void openVideo(Activity activity, LessonList lessonList, View v) {
        if (AdmUtils.isConnected(activity)) {
            EventBus.getDefault().post(new ShowAdsEvent());
            url = lessonList.getVideoUrl();
            Intent in = new Intent(activity, ActivityWebView_.class);
            in.putExtra("titles", lessonList.getLabel());
            in.putExtra("url", url);
            // The category goes along with the title and URL, so the web-view activity gets the
            // same three extras for every lesson.
            in.putExtra("category", lessonList.getCategory());
            activity.startActivity(in);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void bindTo(Activity activity, LessonList lessonList, int pos) {
        textContent.setText(lessonList.getLabel());
        Glide.with(activity).load(lessonList.getImageLink()).into(img);
        // Replaced on every bind, so a recycled card always opens the lesson it currently shows.
        cardView.setOnClickListener(v -> openVideo(activity, lessonList, v));
    }
}
