/*
 * Shows lessons in a list: the base adapter inflates viewgroup_lesson_list for each row, and this
 * subclass wraps each view in a LessonListView that binds it.
 */
package com.evnelia.englishteachingvideos.adapter;

import android.app.Activity;
import android.view.View;

import com.evnelia.englishteachingvideos.R;
import com.evnelia.englishteachingvideos.model.LessonList;
import com.evnelia.englishteachingvideos.recyclerview.BaseAdapter;

public class LessonListAdapter extends BaseAdapter<LessonList, LessonListView> {
    public LessonListAdapter(Activity activity) {
        super(activity, R.layout.viewgroup_lesson_list);
    }

    @Override
    public LessonListView createViewHolder(View view) {
        return new LessonListView(view);
    }
}
