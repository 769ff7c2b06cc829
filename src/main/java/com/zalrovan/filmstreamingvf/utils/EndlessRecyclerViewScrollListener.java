package com.zalrovan.filmstreamingvf.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks once for the next page when the user scrolls to within a row of the end of what is loaded,
 * not again until more items arrive, and starts over when the list shrinks (a new filter cleared it).
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private final GridLayoutManager layoutManager;
    private final int visibleThreshold;
    // Pages start at 1, as in the screens; the first page is loaded by the screen itself.
    private int currentPage = 1;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        this.visibleThreshold = layoutManager.getSpanCount();
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // Upward scrolls and the zero-delta calls after a layout never ask for a page.
        if (dy <= 0) {
            return;
        }
        int totalItemCount = layoutManager.getItemCount();
        // A shrunk list restarts at page 1; an empty one waits for items before asking again.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 1;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
        }
        // The asked page arrived; a page that adds nothing leaves loading set, which stops further
        // requests.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // Span 2, 10 items, last visible 8: 8 + 2 >= 10, so page 2 is asked.
        if (!loading && layoutManager.findLastVisibleItemPosition() + visibleThreshold >= totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
