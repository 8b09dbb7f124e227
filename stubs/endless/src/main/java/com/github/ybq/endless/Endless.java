// Small stand-in for the Endless library, written from the app's callers: wraps the RecyclerView's
// adapter so the footer row shows while a page loads, and asks for the next page near the list end.
package com.github.ybq.endless;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

public class Endless {

    public interface LoadMoreListener {
        void onLoadMore(int page);
    }

    private final RecyclerView recyclerView;
    private final FooterAdapter adapter;
    private LoadMoreListener loadMoreListener;
    private int totalItemCount = Integer.MAX_VALUE;

    private final EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        public void onLoadMore(final int page) {
            int count = adapter.inner.getItemCount();
            // The first page is the caller's to load; past the total there is nothing more.
            if (loadMoreListener == null || count == 0 || count >= totalItemCount) {
                setLoading(false);
                setCurrentPage(page - 1);
                return;
            }
            // Posted: adapter changes are not allowed while the RecyclerView lays out or scrolls.
            recyclerView.post(() -> {
                if (!isLoading()) return;
                adapter.showFooter(true);
                loadMoreListener.onLoadMore(page);
            });
        }
    };

    private Endless(RecyclerView recyclerView, View footer) {
        this.recyclerView = recyclerView;
        RecyclerView.Adapter<?> inner = recyclerView.getAdapter();
        adapter = inner instanceof FastScrollRecyclerView.SectionedAdapter
                ? new SectionedFooterAdapter(inner, footer) : new FooterAdapter(inner, footer);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /** Call after the RecyclerView has its adapter. */
    public static Endless applyTo(RecyclerView recyclerView, View footer) {
        return new Endless(recyclerView, footer);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Loading stops once the adapter holds this many items. Reporting the total also ends a load. */
    public void setTotalItemCount(int totalItemCount) {
        this.totalItemCount = totalItemCount;
        loadMoreComplete();
    }

    public int getTotalItemCount() {
        return totalItemCount;
    }

    public void loadMoreComplete() {
        scrollListener.setLoading(false);
        adapter.showFooter(false);
    }

    /** Keeps the fast-scroll section names of a sectioned adapter; the footer takes the last one. */
    private static final class SectionedFooterAdapter extends FooterAdapter
            implements FastScrollRecyclerView.SectionedAdapter {

        SectionedFooterAdapter(RecyclerView.Adapter<?> inner, View footer) {
            super(inner, footer);
        }

        @Override
        public String getSectionName(int position) {
            return ((FastScrollRecyclerView.SectionedAdapter) inner)
                    .getSectionName(Math.min(position, inner.getItemCount() - 1));
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int FOOTER_TYPE = Integer.MIN_VALUE;
        final RecyclerView.Adapter inner;
        private final View footer;
        private boolean footerShown;

        FooterAdapter(RecyclerView.Adapter inner, View footer) {
            this.inner = inner;
            this.footer = footer;
            setHasStableIds(inner.hasStableIds());
            inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start, count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start, count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyItemMoved(from, to);
                }
            });
        }

        void showFooter(boolean show) {
            if (show == footerShown) return;
            footerShown = show;
            if (show) notifyItemInserted(inner.getItemCount());
            else notifyItemRemoved(inner.getItemCount());
        }

        private boolean isFooter(int position) {
            return footerShown && position == inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + (footerShown ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return isFooter(position) ? FOOTER_TYPE : inner.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return isFooter(position) ? Long.MIN_VALUE : inner.getItemId(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != FOOTER_TYPE) return inner.onCreateViewHolder(parent, viewType);
            // A fresh box per holder: the one footer view moves into whichever box is bound.
            FrameLayout box = new FrameLayout(parent.getContext());
            box.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(box) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindViewHolder(holder, position, java.util.Collections.emptyList());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (holder.getItemViewType() != FOOTER_TYPE) {
                inner.onBindViewHolder(holder, position, payloads);
                return;
            }
            ViewGroup box = (ViewGroup) holder.itemView;
            if (footer.getParent() == box) return;
            if (footer.getParent() != null) ((ViewGroup) footer.getParent()).removeView(footer);
            box.addView(footer);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (holder.getItemViewType() != FOOTER_TYPE) inner.onViewRecycled(holder);
        }

        @Override
        public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
            return holder.getItemViewType() != FOOTER_TYPE && inner.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if (holder.getItemViewType() != FOOTER_TYPE) inner.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (holder.getItemViewType() != FOOTER_TYPE) inner.onViewDetachedFromWindow(holder);
        }
    }
}
