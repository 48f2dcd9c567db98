/*
 * Binds the home-screen tiles, each an LNG with a title, flag image, background and category, into
 * a list. The base adapter inflates item_languagues, and each row gets a ViewHolder that styles
 * the first tile differently from the rest. A tap first goes through MainActivity.askRate. Its
 * callback then either starts a dedicated activity (categories 6, 7, 8) or, when online, asks for
 * a fragment through a ShowFragmentEvent on the default EventBus, and it logs a click event either
 * way.
 */
package com.evnelia.englishteachingvideos.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evnelia.englishteachingvideos.R;
import com.evnelia.englishteachingvideos.activity.MainActivity;
import com.evnelia.englishteachingvideos.adjust.AdmAdjust;
import com.evnelia.englishteachingvideos.baby_translator.activity.BabyTranslatorActivity;
import com.evnelia.englishteachingvideos.baby_translator.activity.PetActivity;
import com.evnelia.englishteachingvideos.core.AdmUtils;
import com.evnelia.englishteachingvideos.doc_scanner.activities.DocScannerActivity;
import com.evnelia.englishteachingvideos.event.ShowFragmentEvent;
import com.evnelia.englishteachingvideos.model.LNG;
import com.evnelia.englishteachingvideos.recyclerview.BaseAdapter;
import com.evnelia.englishteachingvideos.recyclerview.BindableViewHolder;

import org.greenrobot.eventbus.EventBus;

public class LNGAdapter extends BaseAdapter<LNG, LNGAdapter.ViewHolder> {
    public LNGAdapter(Activity activity) {
        super(activity, R.layout.item_languagues);
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends BindableViewHolder<LNG> {
        private TextView txtLabel;
        private ImageView imgFlag;
        private LinearLayout item_bg;
        private ImageView itemArrow;
        /**
         * Label colors from the inflated layout, kept so a non-first row can undo the white text.
         */
        private ColorStateList labelColors;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtLabel = itemView.findViewById(R.id.txtLabel);
            imgFlag = itemView.findViewById(R.id.imgFlag);
            item_bg = itemView.findViewById(R.id.item_bg);
            itemArrow = itemView.findViewById(R.id.itemArrow);
            // Read before any bind changes the color, so it holds the layout's own colors.
            labelColors = txtLabel.getTextColors();
        }

        @Override
        public void bindTo(Activity activity, LNG lng, int pos) {
            txtLabel.setText(lng.title);
            // A selected TextView runs its marquee when the layout sets ellipsize to marquee.
            txtLabel.setSelected(true);
            imgFlag.setImageResource(lng.imgId);
            item_bg.setBackgroundResource(lng.bg);
            // Only the first tile gets white text and a hidden arrow. Other positions get the
            // layout defaults back, as a recycled holder may have shown the first tile.
            if (pos == 0) {
                txtLabel.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
                itemArrow.setVisibility(View.GONE);
            } else {
                txtLabel.setTextColor(labelColors);
                itemArrow.setVisibility(View.VISIBLE);
            }
            // The activity must be a MainActivity, or the cast throws on tap. The tile's action
            // runs only inside the callback passed to askRate.
            itemView.setOnClickListener(v -> ((MainActivity) activity).askRate("case_2", 4, 4, () -> {
                // The callback may run after the activity is finishing or gone, so it stops early
                // then.
                if (AdmUtils.isContextInvalid(activity)) {
                    return;
                }
                // Only the baby translator tile also records an AdmAdjust event.
                if (lng.category == 6) {
                    BabyTranslatorActivity.start(activity);
                    AdmAdjust.event(activity, R.string.event_baby_translator);
                }
                if (lng.category == 7) {
                    PetActivity.start(activity);
                }

                if (lng.category == 8) {
                    DocScannerActivity.start(activity);
                }
                ((MainActivity) activity).sendLogEvent(lng.eventTitle + "_button_click");
                if (AdmUtils.isConnected(activity)) {
                    // categories that open their own activity show no fragment
                    if (lng.category == 6 || lng.category == 7
                        || lng.category == 8) {
                        return;
                    }
                    // The tile's category travels with the event so the receiver can choose which
                    // content to show.
                    EventBus.getDefault().post(new ShowFragmentEvent(4, lng.category));
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }));
        }
    }
}
