/*
 * Backs a RecyclerView where the user chooses and orders dashboard cards by laying two lists out
 * as one flat sequence: top header, active header, active items, inactive header, then inactive
 * items. An empty list still takes one slot, which shows an empty-view row. The position helpers,
 * getItemViewType and getItemCount must therefore all agree on that layout. Tapping a row's
 * add/remove icon moves the item between the lists and sends fine-grained notifications. Dragging
 * the handle, through the ItemTouchHelper built in attachToRecyclerView, reorders active items
 * only.
 */
package com.melmeren.getresponse.adapters.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;
import butterknife.Optional;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.managers.PermissionManager;
import com.melmeren.getresponse.models.dashboard.DashboardManagerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class DashboardManagerAdapter extends RecyclerView.Adapter<DashboardManagerAdapter.Holder> {

    /**
     * Also the adapter position of the first active row, or of the active empty view.
     */
    private static final int PRE_ACTIVE_HEADERS_COUNT = 2; // 1 for top, 1 for active.
    private static final int HEADERS_COUNT = PRE_ACTIVE_HEADERS_COUNT + 1; // + 1 for inactive.

    private static final int VIEW_TYPE_TOP_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_ACTIVE_HEADER = 2;
    private static final int VIEW_TYPE_INACTIVE_HEADER = 3;
    private static final int VIEW_TYPE_EMPTY_VIEW = 4;

    @Bean
    PermissionManager permissionManager;

    /**
     * setItems replaces both lists wholesale. inactiveItems is kept sorted, while activeItems
     * keeps the user's drag order.
     */
    private List<DashboardManagerItem> activeItems = new ArrayList<>();
    private List<DashboardManagerItem> inactiveItems = new ArrayList<>();
    private ItemTouchHelper touchHelper;

    Drawable plusDrawable;
    Drawable minusDrawable;

    @SystemService
    protected LayoutInflater inflater;

    @RootContext
    protected Context context;

    /**
     * Set in onAttachedToRecyclerView. addToActive(String) needs it to find a row's holder, so
     * that call only works after the adapter is attached.
     */
    private RecyclerView recyclerView;

    /**
     * Runs after context and inflater are injected, because it reads the context's resources and
     * theme. Stable ids are needed for findViewHolderForItemId in addToActive(String) to find
     * anything.
     */
    @AfterInject
    protected void init() {
        plusDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.plus_circle, context.getTheme());
        minusDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.minus_circle, context.getTheme());
        setHasStableIds(true);
    }


    /**
     * The three headers and two empty views get fixed ids. Real items use their hashCode, the same
     * value addToActive(String) looks up.
     */
    @Override
    public long getItemId(int position) {
        if (isTopHeaderItem(position))
            return 0;
        if (isActiveHeaderItem(position))
            return 2;
        if (isInactiveHeaderItem(position))
            return 3;
        if (isActiveItemPosition(position) && activeItems.size() == 0)
            return 4;
        if (isInactiveItemPosition(position) && inactiveItems.size() == 0)
            return 5;
        return getItem(position).hashCode();
    }

    @Override
    public DashboardManagerAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The initial value is always overwritten; item rows (type 1) reach the final else.
        int layoutId = R.layout.item_dashboard_manager_active_inactive_header;
        if (viewType == VIEW_TYPE_TOP_HEADER)
            layoutId = R.layout.item_dashboard_manager_top_header;
        else if (viewType == VIEW_TYPE_ACTIVE_HEADER || viewType == VIEW_TYPE_INACTIVE_HEADER)
            layoutId = R.layout.item_dashboard_manager_active_inactive_header;
        else if (viewType == VIEW_TYPE_EMPTY_VIEW)
            layoutId = R.layout.item_dashboard_manager_empty_view;
        else
            layoutId = R.layout.item_dashboard_manager;

        return new DashboardManagerAdapter.Holder(inflater.inflate(layoutId, parent, false));
    }

    /**
     * Headers and empty rows only get a title, and the top header is left as inflated.
     */
    @Override
    public void onBindViewHolder(final DashboardManagerAdapter.Holder holder, int position) {
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_ITEM) {
            final boolean isEnabled = isActiveItemPosition(position);
            final DashboardManagerItem item = getItem(position);
            holder.nameView.setText(item.getName());
            holder.addOrRemoveView.setImageDrawable(isEnabled ? minusDrawable : plusDrawable);
            holder.dragHolderView.setVisibility(isEnabled ? View.VISIBLE : View.INVISIBLE);
            // The listener captures the item and its side at bind time. Once the move is notified,
            // the row is rebound and gets a listener with the opposite branch.
            holder.addOrRemoveView.setOnClickListener((v) -> {
                if (isEnabled)
                    removeFromActive(holder, item);
                else
                    addToActive(holder, item);
            });
            // A null description hides the description row entirely.
            String desc = item.getDesc(context);
            holder.descView.setVisibility(desc == null
                    ? View.GONE : View.VISIBLE);
            if (desc != null)
                holder.descView.setText(item.getDesc(context));
        } else if (getItemViewType(position) == VIEW_TYPE_EMPTY_VIEW) {
            // An active-side empty view is the single slot at position 2; any other empty view
            // belongs to the inactive side.
            if (isActiveItemPosition(position))
                holder.nameView.setText(R.string.no_active_dashboard_items);
            else
                holder.nameView.setText(R.string.no_inactive_dashboard_items);
        } else if (getItemViewType(position) == VIEW_TYPE_ACTIVE_HEADER) {
            holder.nameView.setText(R.string.active_cards);
        } else if (getItemViewType(position) == VIEW_TYPE_INACTIVE_HEADER) {
            holder.nameView.setText(R.string.inactive_cards);
        }

    }

    /**
     * Example: active [A], inactive [B], adding B. No active empty view is removed. Active becomes
     * [A,B] and inactive becomes empty, so an inactive empty view is announced at max(1,2)+3 = 5.
     * Then B's old row is removed and a row is inserted at 1+2 = 3.
     */
    private void addToActive(Holder holder, DashboardManagerItem item) {
        // Must run before the add, because it reads the still-empty active list to decide that the
        // row at position 2 goes.
        checkActiveEmptyView();
        activeItems.add(activeItems.size(), item);
        inactiveItems.remove(item);
        if (inactiveItems.size() == 0)
            notifyItemInserted(getActiveContainerSize() + HEADERS_COUNT);
        // A null holder means the row isn't laid out, as when addToActive(String) finds none, so
        // the whole list is refreshed instead.
        if (holder == null) {
            notifyDataSetChanged();
        } else
            checkReplaceItems(holder, item);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Activates the inactive item whose id matches, or does nothing if none matches. The on-screen
     * holder is found through the item's stable id.
     */
    public void addToActive(String id) {
        for (DashboardManagerItem item : getInactiveItems()) {
            if (item.getId().equals(id)) {
                addToActive((Holder) recyclerView.findViewHolderForItemId(item.hashCode()), item);
                // The inactive list was modified, so iteration must stop here.
                break;
            }
        }
    }

    /**
     * Reports the move as a removal at the holder's old adapter position and an insertion at the
     * new one. The new position must be computed after both lists are updated.
     */
    private void checkReplaceItems(Holder holder, DashboardManagerItem item) {
        notifyItemRemoved(holder.getAdapterPosition());
        notifyItemInserted(getItemPosition(item));
    }

    /**
     * Mirrors addToActive. The inactive empty view is dropped first, and an active empty view
     * appears at position 2 if this was the last active item. The inactive list is re-sorted
     * before the new position is looked up, so the insertion lands in sorted order.
     */
    private void removeFromActive(Holder holder, DashboardManagerItem item) {
        checkInactiveEmptyView();
        activeItems.remove(item);
        inactiveItems.add(item);
        if (activeItems.size() == 0)
            notifyItemInserted(PRE_ACTIVE_HEADERS_COUNT);
        Collections.sort(inactiveItems);
        checkReplaceItems(holder, item);
    }

    /**
     * The position uses the active size before the move, matching the layout the RecyclerView
     * still shows.
     */
    private void checkInactiveEmptyView() {
        if (inactiveItems.size() == 0) {
            notifyItemRemoved(getActiveContainerSize() + HEADERS_COUNT);
        }
    }

    private void checkActiveEmptyView() {
        if (activeItems.size() == 0)
            notifyItemRemoved(PRE_ACTIVE_HEADERS_COUNT);
    }

    /**
     * Relies on the items' equals for membership. Example: with 3 active items, inactive index 0
     * maps to 0 + 3 + 3 = 6.
     */
    private int getItemPosition(DashboardManagerItem item) {
        if (activeItems.contains(item))
            return activeItems.indexOf(item) + PRE_ACTIVE_HEADERS_COUNT;
        return inactiveItems.indexOf(item) + getActiveContainerSize() + HEADERS_COUNT;
    }

    /**
     * Inverse of getItemPosition. Header positions give meaningless indices, so callers check the
     * row type first.
     */
    private int getItemListPosition(int position) {
        if (isActiveItemPosition(position))
            return position - PRE_ACTIVE_HEADERS_COUNT;
        return position - getActiveContainerSize() - HEADERS_COUNT;
    }

    /**
     * An empty active list still occupies one row, its empty view.
     */
    private int getActiveContainerSize() {
        return Math.max(1, activeItems.size());
    }

    private List<DashboardManagerItem> getItemList(int position) {
        if (isActiveItemPosition(position))
            return activeItems;
        return inactiveItems;
    }

    private DashboardManagerItem getItem(int position) {
        return getItemList(position).get(getItemListPosition(position));
    }

    private boolean isInactiveHeaderItem(int position) {
        return position == PRE_ACTIVE_HEADERS_COUNT + getActiveContainerSize(); //2 top items + active items size or 1 if there are no active items.
    }

    private boolean isHeaderItem(int position) {
        return isTopHeaderItem(position) || isActiveInactiveHeaderItem(position);
    }

    private boolean isActiveInactiveHeaderItem(int position) {
        return isActiveHeaderItem(position) || isInactiveHeaderItem(position);
    }

    /**
     * Uses the real size rather than the container size, so with no active items only position 2,
     * the active empty view, qualifies.
     */
    private boolean isActiveItemPosition(int position) {
        return !isHeaderItem(position) && position <= PRE_ACTIVE_HEADERS_COUNT + activeItems.size();
    }

    private boolean isInactiveItemPosition(int position) {
        return !isHeaderItem(position) && position > getActiveContainerSize() + PRE_ACTIVE_HEADERS_COUNT;
    }

    /**
     * Headers are tested first because the item-position helpers exclude them. An empty list's
     * single slot becomes the empty view.
     */
    @Override
    public int getItemViewType(int position) {
        if (isTopHeaderItem(position)) {
            return VIEW_TYPE_TOP_HEADER;
        } else if (isActiveHeaderItem(position)) {
            return VIEW_TYPE_ACTIVE_HEADER;
        } else if (isInactiveHeaderItem(position)) {
            return VIEW_TYPE_INACTIVE_HEADER;
        } else if ((isActiveItemPosition(position) && activeItems.size() == 0)
                || (isInactiveItemPosition(position) && inactiveItems.size() == 0)) {
            return VIEW_TYPE_EMPTY_VIEW;
        } else
            return VIEW_TYPE_ITEM;
    }

    /**
     * Example: 3 active and 0 inactive items give 3 + 1 + 3 = 7 rows; the last is the inactive
     * empty view.
     */
    @Override
    public int getItemCount() {
        return getActiveContainerSize() + Math.max(1, inactiveItems.size()) + HEADERS_COUNT;
    }

    /**
     * Reorders only within the active list. Moves onto a header or into the inactive section
     * return false, so ItemTouchHelper treats them as rejected. Example: active [A,B,C], drag from
     * position 2 to 4. The list indices are 0 and 2; A is removed, leaving [B,C], and reinserted
     * at min(2,2) = 2, giving [B,C,A].
     */
    private boolean onItemMove(int fromPosition, int toPosition) {
        if (isActiveItemPosition(fromPosition) && isActiveItemPosition(toPosition)) {
            int fromListPosition = getItemListPosition(fromPosition);
            int toListPosition = getItemListPosition(toPosition);
            if (fromListPosition != toListPosition && fromListPosition >= 0 && toListPosition >= 0) {
                DashboardManagerItem item = activeItems.remove(fromListPosition);
                activeItems.add(Math.min(toListPosition, activeItems.size()), item);
                notifyItemMoved(fromPosition, toPosition);
                return true;
            }
        }
        return false;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            // clearView sets this flag so that the onChildDraw right after a drag ends skips
            // raising the elevation. That draw then resets the flag.
            boolean viewBeingCleared;

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder fromViewHolder, RecyclerView.ViewHolder toViewHolder) {
                return onItemMove(fromViewHolder.getAdapterPosition(), toViewHolder.getAdapterPosition());
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                if (viewBeingCleared) {
                    viewBeingCleared = false;
                }
                else
                    ViewCompat.setElevation(viewHolder.itemView, context.getResources().getDimension(R.dimen.dashboard_item_shadow));
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                if (!viewBeingCleared) {
                    ViewCompat.setElevation(viewHolder.itemView, 0);
                    viewBeingCleared = true;
                }
            }

            // Only real item rows move, up or down. Swipe is disabled, which is why onSwiped is
            // empty. Inactive rows pass this check too, but onItemMove rejects their moves and
            // onBindViewHolder hides their handles.
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if (viewHolder.getItemViewType() == VIEW_TYPE_ITEM)
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                return 0;
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Keeps the caller's lists themselves, so later add, remove and drag changes show up in them.
     * The inactive list is sorted in place, so its items must be Comparable.
     */
    public void setItems(List<DashboardManagerItem> activeItems, List<DashboardManagerItem> inactiveItems) {
        this.activeItems = activeItems;
        this.inactiveItems = inactiveItems;
        Collections.sort(inactiveItems);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list in its current drag order.
     */
    public List<DashboardManagerItem> getActiveItems() {
        return activeItems;
    }

    public List<DashboardManagerItem> getInactiveItems() {
        return inactiveItems;
    }

    private boolean isActiveHeaderItem(int position) {
        return position == 1;
    }

    private boolean isTopHeaderItem(int position) {
        return position == 0;
    }

    /**
     * Inner rather than static so that onDragHolderClick can reach the adapter's touchHelper.
     * Every view field is nullable because header and empty-view layouts lack some of these views.
     */
    public class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.name_view)
        @Nullable
        TextView nameView;

        @BindView(R.id.desc_view)
        @Nullable
        TextView descView;

        @BindView(R.id.add_or_remove)
        @Nullable
        ImageView addOrRemoveView;


        @BindView(R.id.drag_holder)
        @Nullable
        View dragHolderView;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Starts a drag as soon as the handle is pressed, with no long press. touchHelper must
         * exist by then, so attachToRecyclerView has to run before rows are touched.
         */
        @OnTouch(R.id.drag_holder)
        @Optional
        boolean onDragHolderClick(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchHelper.startDrag(this);
                return true;
            }
            return false;
        }

    }
}
