// Small stand-in for the Endless library's position helper, written from EndlessScrollListener's calls.
package com.github.ybq.endless;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class RecyclerViewPositionHelper {
    private final RecyclerView recyclerView;

    private RecyclerViewPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        return new RecyclerViewPositionHelper(recyclerView);
    }

    int getItemCount() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        return manager == null ? 0 : manager.getItemCount();
    }

    int findFirstVisibleItemPosition() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager)
            return ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        // Takes child 0's position even when that child is off screen, whereas the library's
        // helper looks for a child inside the RecyclerView's bounds.
        return recyclerView.getChildCount() == 0
                ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
    }
}
