package assessment.ui4;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/*
 * Scroll listener that asks for more data when the end of the list comes near
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold;
    // The current offset index of data you have loaded
    private int currentPage;

    /**
     * Never assigned in this class, so a reset always returns currentPage to 0.
     */
    private int startingPage;

    // The total number of items in the dataset after the last load
    private int previousTotal = 0;

    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // True until the first scroll event
    boolean firstLoad = true;

    /**
     * Only a GridLayoutManager can be passed in, though onScrolled also handles the other two
     * kinds.
     */
    RecyclerView.LayoutManager layoutManager;

    /**
     * Listener to support endless scroll
     *
     * @param layoutManager
     * @param visibleThreshold min number of items below the last visible one before loading more
     */
    public EndlessScrollListener(GridLayoutManager layoutManager, int visibleThreshold) {
        this.layoutManager = layoutManager;
        this.visibleThreshold = visibleThreshold;
    }

    /**
     * for endless scroll with staggered grid layout manager
     *
     * @param lastVisibleItemPositions
     * @return the largest of the given positions
     */
    public int findMax(int[] lastVisibleItemPositions) {
        // An empty array gives 0; otherwise the largest entry, even if all are negative.
        int max = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                max = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > max) {
                max = lastVisibleItemPositions[i];
            }
        }
        return max;
    }

    // This happens many times a second during a scroll, so be wary of the
    // code you place here.
    // We are given a few useful parameters to help us work out if we need to
    // load some more data, but first we check
    // if we are waiting for the previous load to finish.

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // firstLoad is only cleared here and not read in this class.
        if (firstLoad) {
            firstLoad = false;
        }

        int lastVisibleItem = 0;
        int totalItemCount = layoutManager.getItemCount();

        // Grid must be tested before Linear, since GridLayoutManager extends LinearLayoutManager.
        if (layoutManager instanceof StaggeredGridLayoutManager) {

            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager)
                    .findLastVisibleItemPositions(null);
            // get maximum element within the list
            lastVisibleItem = findMax(lastVisibleItemPositions);

        } else if (layoutManager instanceof GridLayoutManager) {

            lastVisibleItem = ((GridLayoutManager) layoutManager)
                    .findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) layoutManager)
                    .findLastVisibleItemPosition();
        }

        // If the total item count dropped below the previous one, assume the
        // list is invalidated and should be reset back to initial state on reload
        if (totalItemCount < previousTotal) {
            // A shrinking count means the list was replaced, so paging starts again.
            this.currentPage = this.startingPage;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                // Empty list: the next growth in count is treated as the first load finishing.
                this.loading = true;
            }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the total item count.


        if (loading && (totalItemCount > previousTotal)) {
            // loading starts true, so the first non-empty count only records previousTotal; the
            // threshold check below may still fire in the same call.
            loading = false;
            previousTotal = totalItemCount;
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.

        if (!loading && (lastVisibleItem + visibleThreshold) > totalItemCount) {
            // Example: last visible 17, threshold 5, total 20 gives 22 > 20, so the next page
            // loads; with 30 items nothing happens.
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            // Stays true until the item count grows, so only one request per page goes out however
            // often scrolling fires.
            loading = true;
        }
    }


    // Defines the process for actually loading more data based on page

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

}
