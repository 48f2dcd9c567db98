package com.evnelia.englishteachingvideos.core;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener
{

    public static final String TAG = "EndlessScroll";

    public RecyclerView.LayoutManager mLayoutManager;

    /**
     * Counted in rows: the grid constructors multiply it by the span count, so 3 spans give 15
     * items.
     */
    private int visibleThreshold = 5;
    /**
     * -1 means no page has been requested yet. The first trigger sets it to startingPageIndex and
     * then increments it, so the first onLoadMore gets page 2.
     */
    private int currentPage = -1;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so nothing triggers until the first data arrives.
     */
    private boolean loading = true;
    private int startingPageIndex = 1;


    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager)
    {

        this.mLayoutManager = layoutManager;
    }

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager)
    {

        this.mLayoutManager = layoutManager;
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager)
    {
        this.mLayoutManager = layoutManager;
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();

    }

    /**
     * Returns the largest position across spans, or 0 for an empty array.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions)
    {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++)
        {
            if (i == 0)
            {
                maxSize = lastVisibleItemPositions[i];
            }
            else if (lastVisibleItemPositions[i] > maxSize)
            {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    // This happens many times a second during a scroll, so be wary of the code you place here.
    // We are given a few useful parameters to help us work out if we need to load some more data,
    // but first we check if we are waiting for the previous load to finish.
    @Override
    public void onScrolled(final RecyclerView view, int dx, int dy)
    {
        // Layout managers other than these three leave this at 0.
        int lastVisibleItemPosition = 0;
        int totalItemCount = mLayoutManager.getItemCount();

        if (mLayoutManager instanceof StaggeredGridLayoutManager)
        {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
            // get maximum element within the list
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
        }
        else if (mLayoutManager instanceof GridLayoutManager)
        {
            lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }
        else if (mLayoutManager instanceof LinearLayoutManager)
        {
            lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }

        // If the total item count is lower than the previous one, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount)
        {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0)
            {
                this.loading = true;
            }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && (totalItemCount > previousTotalItemCount))
        {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        // threshold should reflect how many total columns there are too
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount)
        {
            loading = true;
            if (currentPage == -1)
            {
                currentPage = startingPageIndex;
            }
            currentPage++;

            // Posting runs onLoadMore after the current scroll callback returns, so it may change
            // the adapter. currentPage is read when the runnable runs.
            view.post(new Runnable(){
                @Override
                public void run(){
                    onLoadMore(currentPage, totalItemCount, view);
                }
            });
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    public void resetState()
    {
        // Resets to startingPageIndex rather than -1. The next load still requests
        // startingPageIndex + 1.
        this.currentPage = this.startingPageIndex;
        this.previousTotalItemCount = 0;
        this.loading = true;
    }
}
