/*
 * Binds Frament_4's fields to the fragment_4 layout through the AndroidAnnotations view API.
 * onCreate installs this fragment's own notifier while init_ registers the fragment on it, and
 * onCreateView inflates the layout. onViewCreated then notifies the notifier, so onViewChanged
 * assigns the recycler view, the four season labels and the season row before calling afterViews.
 * onDestroyView clears those fields together with the content view.
 */
package com.evnelia.englishteachingvideos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnelia.englishteachingvideos.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Frament_4_ extends Frament_4
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static Frament_4_.FragmentBuilder_ builder() {
        return new Frament_4_.FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T)(contentView_.findViewById(id))));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only during init_ and super.onCreate; the earlier
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used when super supplies no view, which is the case here because Frament_4 does not
            // override onCreateView.
            contentView_ = inflater.inflate(R.layout.fragment_4, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // With these fields cleared, the fragment holds no views of the destroyed hierarchy. The
        // next view creation assigns them again and reruns afterViews with a new adapter.
        recyclerView = null;
        se1 = null;
        se2 = null;
        se3 = null;
        se4 = null;
        seasonLayout = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume that each id in the layout has this view type; a mismatch throws
        // ClassCastException here.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        se1 = ((TextView) hasViews.internalFindViewById(R.id.se1));
        se2 = ((TextView) hasViews.internalFindViewById(R.id.se2));
        se3 = ((TextView) hasViews.internalFindViewById(R.id.se3));
        se4 = ((TextView) hasViews.internalFindViewById(R.id.se4));
        seasonLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.seasonLayout));
        afterViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens only once the view exists, so afterViews runs against the newly created
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<Frament_4_.FragmentBuilder_, Frament_4>
    {


        @Override
        public Frament_4 build() {
            // Copies the builder's argument Bundle onto a new instance of this subclass, which is
            // returned as the base type.
            Frament_4_ fragment_ = new Frament_4_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
