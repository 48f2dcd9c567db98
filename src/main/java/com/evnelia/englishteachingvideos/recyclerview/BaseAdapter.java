package com.evnelia.englishteachingvideos.recyclerview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items shown in rows of one layout; each row's holder binds its item through bindTo.
 */
public abstract class BaseAdapter<T, VH extends BindableViewHolder<T>> extends RecyclerView.Adapter<VH> {
    private final Activity activity;
    private final int layout;
    private final List<T> data = new ArrayList<>();

    public BaseAdapter(Activity activity, @LayoutRes int layout) {
        this.activity = activity;
        this.layout = layout;
    }

    public abstract VH createViewHolder(View view);

    /** Replaces the rows with the given items (none for null). */
    public void setData(List<T> items) {
        data.clear();
        if (items != null) data.addAll(items);
        notifyDataSetChanged();
    }

    /** Called once a load has finished: the rows show what setData gave. */
    public void loaded() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bindTo(activity, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
