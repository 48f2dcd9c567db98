/*
 * Favorites list fragment. It stays registered on EventBus from onCreate to onDestroy. It reloads
 * all favorites from MainActivity.favoritesDatabase on a swipe-to-refresh or when a
 * RefreshFragment_3_Event arrives. afterViews uses recyclerView and swipeRefreshLayout, so both
 * must be assigned first; Fragment_3_ assigns them and then calls it.
 */
package com.evnelia.englishteachingvideos.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evnelia.englishteachingvideos.activity.MainActivity;
import com.evnelia.englishteachingvideos.adapter.FavoryListAdapter;
import com.evnelia.englishteachingvideos.database.FavoritesItemModel;
import com.evnelia.englishteachingvideos.event.RefreshFragment_3_Event;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Fragment_3 extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {


    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;

    private FavoryListAdapter favoryListAdapter;
    private List<FavoritesItemModel> favoritesItemModels = new ArrayList<>();

    public void afterViews() {

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The spinner is shown here, and onRefresh hides it again before afterViews returns.
        swipeRefreshLayout.setRefreshing(true);
        favoryListAdapter = new FavoryListAdapter(getActivity());
        recyclerView.setAdapter(favoryListAdapter);
        onRefresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {

        favoritesItemModels = MainActivity.favoritesDatabase.favoritesDao().readAllFavorites();
        favoryListAdapter.setData(favoritesItemModels);
        favoryListAdapter.loaded();
        swipeRefreshLayout.setRefreshing(false);
    }


    @Subscribe
    public void on_RefreshFragment_3_Event(RefreshFragment_3_Event refreshFragment_3_event) {
        onRefresh();
    }
}
