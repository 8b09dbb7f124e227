/*
 * Starts paged loading as a RecyclerView scrolls. Each scroll event checks whether the list end is
 * near and, if no load is pending, bumps the page counter, sets the loading flag and calls the
 * subclass's onLoadMore. Only setLoading clears the flag, so no further page is requested until
 * the subclass calls setLoading(false).
 */
package com.github.ybq.endless;

import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private boolean loading;
    private int visibleThreshold = 2;
    private int currentPage = 1;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (canLoadNextPage(recyclerView)) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage);
        }

    }

    private boolean canLoadNextPage(RecyclerView recyclerView) {
        RecyclerViewPositionHelper helper = RecyclerViewPositionHelper.createHelper(recyclerView);
        int totalItemCount = helper.getItemCount();
        int firstVisibleItem = helper.findFirstVisibleItemPosition();
        int visibleItemCount = recyclerView.getChildCount();

        // Example: 20 items, 5 attached children, first visible position 12 and threshold 2 give
        // 15 > 14, so no load. At position 13, 15 > 15 fails and a load starts.
        if (loading || ((totalItemCount - visibleItemCount) > (firstVisibleItem + visibleThreshold))) {
            return false;
        } else {
            return true;
        }
    }


    public abstract void onLoadMore(int page);

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isLoading() {
        return loading;
    }
}
