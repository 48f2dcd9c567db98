/*
 * Shows favorites in a list: the base adapter inflates viewgroup_favory_list for each row, and
 * this subclass wraps every inflated view in a FavoryListView, which does the per-row binding.
 */
package com.evnelia.englishteachingvideos.adapter;

import android.app.Activity;
import android.view.View;

import com.evnelia.englishteachingvideos.R;
import com.evnelia.englishteachingvideos.database.FavoritesItemModel;
import com.evnelia.englishteachingvideos.recyclerview.BaseAdapter;

public class FavoryListAdapter extends BaseAdapter<FavoritesItemModel, FavoryListView> {
    public FavoryListAdapter(Activity activity) {
        super(activity, R.layout.viewgroup_favory_list);
    }

    @Override
    public FavoryListView createViewHolder(View view) {
        return new FavoryListView(view);
    }
}
