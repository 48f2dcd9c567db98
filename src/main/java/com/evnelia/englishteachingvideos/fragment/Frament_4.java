/*
 * Shows the lessons of a category chosen elsewhere, with an optional season filter. A
 * ShowSelectedCategory event, received only between onStart and onStop, triggers onRefresh.
 * onRefresh shows the season row only for category 1, clears the stored list and starts a Retrofit
 * request; the answer to the newest request becomes mainList and is shown in full. Tapping one of
 * the four season labels filters mainList by that season and highlights the label. The Frament_4_
 * subclass binds the views and calls afterViews, and this must happen before any click or event.
 */
package com.evnelia.englishteachingvideos.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evnelia.englishteachingvideos.R;
import com.evnelia.englishteachingvideos.adapter.LessonListAdapter;
import com.evnelia.englishteachingvideos.core.AdmUtils;
import com.evnelia.englishteachingvideos.core.Dirham;
import com.evnelia.englishteachingvideos.event.ShowSelectedCategory;
import com.evnelia.englishteachingvideos.model.LessonList;
import com.evnelia.englishteachingvideos.remote.ApiService;
import com.evnelia.englishteachingvideos.remote.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Frament_4 extends Fragment implements View.OnClickListener {

    /**
     * Season labels and their row. The subclass sets them from the layout and clears them when the
     * view is destroyed.
     */
    public TextView se1,se2,se3,se4;
    public LinearLayout seasonLayout;
    public RecyclerView recyclerView;
    private LessonListAdapter lessonListAdapter;
    /**
     * Last successful answer for the current category, which season filters read from. onRefresh
     * replaces it with an empty list each time a category arrives.
     */
    private List<LessonList> mainList = new ArrayList<>();
    private List<LessonList> lessonLists= new ArrayList<>();
    /** The latest category's request; answers to earlier ones are dropped. */
    private Call<List<LessonList>> lessonsCall;

    /**
     * Needs the views to be bound already. It creates a new adapter for each created view and
     * routes all four season taps to onClick.
     */
    public void afterViews(){
        lessonListAdapter = new LessonListAdapter(getActivity());
        recyclerView.setAdapter(lessonListAdapter);
        se1.setOnClickListener(this);
        se2.setOnClickListener(this);
        se3.setOnClickListener(this);
        se4.setOnClickListener(this);
    }

    /**
     * Filters the last loaded list by season (empty before the first load). A season with no
     * lessons shows an empty list.
     */
    private void loadSeasonData(int season){
        // For example, if mainList holds lessons of seasons 1, 1 and 2, season 1 keeps the first
        // two in their original order.
        List<LessonList> lessonLists=new ArrayList<>();
        for (LessonList list : mainList){
            if (list.getSeason()==season){
                lessonLists.add(list);
            }
        }
        lessonListAdapter.setData(lessonLists);
    }

    @Override
    public void onClick(View view) {
        // Each label maps to its season number; a view with any other id is ignored.
        if (view.getId()==R.id.se1){
            loadSeasonData(1);
            setSelections(1);
        }else if (view.getId()==R.id.se2){
            loadSeasonData(2);
            setSelections(2);
        }else if (view.getId()==R.id.se3){
            loadSeasonData(3);
            setSelections(3);
        }else if (view.getId()==R.id.se4){
            loadSeasonData(4);
            setSelections(4);
        }
    }

    /**
     * Uses EventBus's default posting mode, so it runs synchronously on the thread that posted.
     * That is the main thread when Fragment_nav posts from a click.
     */
    @Subscribe
    public void onShowCategoryEvent(ShowSelectedCategory event) {
        onRefresh(event.category);
    }

    private void onRefresh(int selectedCategory) {
        // Clearing first means a season tap made while the request is pending filters an empty
        // list.
        mainList=new ArrayList<>();
        // Only category 1 gets the season row; for any other category, GONE removes the row from
        // the layout.
        if (selectedCategory==1){
            seasonLayout.setVisibility(View.VISIBLE);
        }else {
            seasonLayout.setVisibility(View.GONE);
        }
        if (AdmUtils.isContextInvalid(getActivity()))
            return;
        // Each refresh builds a Retrofit client and ApiService from the URL that Dirham.url
        // returns.
        Call<List<LessonList>> call = RetrofitClient.getRetrofitInstance(Dirham.url(getActivity()))
                .create(ApiService.class)
                .lessonListVideos(selectedCategory);
        // The call is stored before it is enqueued so that onResponse can compare against it. For
        // example, if category 1 and then category 5 are requested, the answer for 1 finds
        // lessonsCall pointing to the call for 5 and is dropped.
        lessonsCall = call;
        call.enqueue(new Callback<List<LessonList>>() {
            @Override
            public void onResponse(Call<List<LessonList>> call, Response<List<LessonList>> response) {
                // Retrofit gives a null body for unsuccessful responses. In that case the list
                // stays empty and the adapter keeps its previous data. So it does when a later
                // category has been asked for meanwhile.
                if (response.body()!=null && call == lessonsCall) {
                    // The body is copied, so later season filters work on a list this fragment
                    // holds itself.
                    mainList = new ArrayList<>(response.body());
                    lessonListAdapter.setData(mainList);
                }
            }

            @Override
            public void onFailure(Call<List<LessonList>> call, Throwable t) {
                // A failure shows the throwable's message as a short toast, unless the activity is
                // no longer usable.
                if (AdmUtils.isContextInvalid(getActivity()))
                    return;

                Toast.makeText(getActivity(),t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits delivery to the time the view
        // exists, so onRefresh can use seasonLayout. Events posted while the fragment is stopped
        // are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Highlights the chosen label in silver and sets the other three to white; a number outside 1
     * to 4 changes nothing.
     */
    private void setSelections(int num){
        if (AdmUtils.isContextInvalid(getActivity()))
            return;

        if (num==1){
            se1.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.silver));
            se2.setBackgroundColor(ContextCompat.getColor(getActivity(),android.R.color.white));
            se3.setBackgroundColor(ContextCompat.getColor(getActivity(),android.R.color.white));
            se4.setBackgroundColor(ContextCompat.getColor(getActivity(),android.R.color.white));
        }else if (num==2){
            se1.setBackgroundColor(ContextCompat.getColor(getActivity(),android.R.color.white));
            se2.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.silver));
            se3.setBackgroundColor(ContextCompat.getColor(getActivity(),android.R.color.white));
            se4.setBackgroundColor(ContextCompat.getColor(getActivity(),android.R.color.white));
        }else if (num==3){
            se1.setBackgroundColor(ContextCompat.getColor(getActivity(),android.R.color.white));
            se2.setBackgroundColor(ContextCompat.getColor(getActivity(),android.R.color.white));
            se3.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.silver));
            se4.setBackgroundColor(ContextCompat.getColor(getActivity(),android.R.color.white));
        }else if (num==4){
            se1.setBackgroundColor(ContextCompat.getColor(getActivity(),android.R.color.white));
            se2.setBackgroundColor(ContextCompat.getColor(getActivity(),android.R.color.white));
            se3.setBackgroundColor(ContextCompat.getColor(getActivity(),android.R.color.white));
            se4.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.silver));
        }
    }

}
