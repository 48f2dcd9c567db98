/*
 * Base holder for list rows: a subclass keeps the row view it is built with and fills it in
 * bindTo, given an activity, the item and its position.
 */
package com.evnelia.englishteachingvideos.recyclerview;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BindableViewHolder<T>  extends RecyclerView.ViewHolder {

    public BindableViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bindTo(Activity activity, T data, int pos);
}
