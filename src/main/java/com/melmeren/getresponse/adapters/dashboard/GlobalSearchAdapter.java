/*
 * Shows global search results in a RecyclerView whose mode depends only on the filter text. With
 * an empty filter the list has exactly one row, which lists strings from
 * settings.globalSearchHistory(); clicking one reports it through OnAutoCompleteChangeListener.
 * Otherwise each category becomes a row with a heading, a see-all link and a fixed number of cells
 * sized to the list width, filled from the category's items with the filter text highlighted.
 * replaceItems sets the filter and the data together and then refreshes, and the filter must be
 * non-null before the adapter is first asked for a count or view type.
 */
package com.melmeren.getresponse.adapters.dashboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.base.SelectableRecyclerViewAdapter;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.ImageManager;
import com.melmeren.getresponse.models.dashboard.GlobalSearchCategory;
import com.melmeren.getresponse.models.dashboard.GlobalSearchItem;
import com.melmeren.getresponse.utils.UiUtils;
import com.melmeren.getresponse.utils.data.QueueUtils;
import com.melmeren.getresponse.views.NewsletterImageView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class GlobalSearchAdapter extends SelectableRecyclerViewAdapter<GlobalSearchCategory, GlobalSearchAdapter.Holder> {

    /**
     * getItemViewType gives every row the same one of these two types, chosen from the filter
     * alone.
     */
    private static final int TYPE_RESULT = 2;
    private static final int TYPE_AUTOCOMPLETE = 1;


    private static final int GRAVATAR_SIZE_DP = 90;

    /**
     * Cell width, converted by UiUtils.getPixels; the result decides how many cells fit across a
     * result row.
     */
    private static final int ITEM_WIDTH = 120;

    protected GlobalSearchAdapter(Context context) {
        // The predicate given to the base adapter looks only at category.isVisible() and ignores
        // the query argument.
        super((category, query) -> category.isVisible());
    }


    /**
     * These four fields are filled by GlobalSearchAdapter_ after the constructor returns.
     */
    @RootContext
    Context context;
    @SystemService
    LayoutInflater layoutInflater;

    @Pref
    Settings_ settings;


    @Bean
    ImageManager imageManager;

    /**
     * Current search text, where an empty string selects history mode. It is set only by
     * replaceItems or setFilter and is read without a null check.
     */
    private String filter;


    public static class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.searched_name)
        TextView searchedName;

        @BindView(R.id.see_all_matches)
        @Nullable
        TextView seeAllMatches;

        @BindView(R.id.no_items)
        @Nullable
        TextView noItems;

        @BindView(R.id.items_container)
        LinearLayout itemsContainer;

        @BindView(R.id.items_progress_bar)
        @Nullable
        View progressBar;


        @BindView(R.id.result_container)
        @Nullable
        View resultContainer;

        /**
         * One entry per cell, in the order the cells were added in onCreateViewHolder;
         * fillHolderItems puts item i into entry i.
         */
        final List<InnerHolder> innerHolders = new ArrayList<>();

        public Holder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class InnerHolder {
        @BindView(R.id.item_image)
        NewsletterImageView itemImage;

        @BindView(R.id.item_name)
        TextView itemName;

        @BindView(R.id.item_sub_name)
        TextView itemSubName;

        @BindView(R.id.item_container)
        ViewGroup itemContainer;


        public InnerHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (filter.isEmpty()) {
            return TYPE_AUTOCOMPLETE;
        } else {
            return TYPE_RESULT;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder;
        if (viewType == TYPE_AUTOCOMPLETE) {
            View rootView = layoutInflater.inflate(R.layout.item_global_search_autocomplete, parent, false);
            holder = new Holder(rootView);
        } else {
            View rootView = layoutInflater.inflate(R.layout.item_global_search, parent, false);
            int width = UiUtils.getPixels(context, ITEM_WIDTH);
            // Integer division drops a partial cell, so a 1000 px list with 360 px cells gets 2
            // columns. A list that is not yet laid out has width 0 and gets no cells.
            int columns = parent.getWidth() / width;
            holder = new Holder(rootView);
            holder.itemsContainer.setWeightSum(columns);
            for (int i = 0; i < columns; ++i) {
                // Cells are created once per holder and are never added again on bind; binding
                // only shows, hides and refills them.
                View innerItem = layoutInflater.inflate(R.layout.item_global_search_item, holder.itemsContainer, false);
                holder.innerHolders.add(new InnerHolder(innerItem));
                holder.itemsContainer.addView(innerItem);
            }
        }
        return holder;
    }

    @Override
    protected void onPostBindViewHolder(Holder holder, GlobalSearchCategory item) {

    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (getItemViewType(position) == TYPE_AUTOCOMPLETE) {
            List<String> searchQueueList = QueueUtils.get(settings.globalSearchHistory());
            // Old history views are removed first because the holder is reused across binds.
            holder.itemsContainer.removeAllViews();
            holder.noItems.setVisibility(searchQueueList.size() > 0 ? View.GONE : View.VISIBLE);
            for (String autoCompleteString : searchQueueList) {
                TextView textView = (TextView) layoutInflater.inflate(R.layout.item_global_search_autocomplete_item, holder.itemsContainer, false);
                textView.setText(autoCompleteString);
                textView.setOnClickListener(v -> {
                    // onAutoCompleteChangeListener is used without a check, so it must be set
                    // before any entry can be clicked.
                    onAutoCompleteChangeListener.onAutoComplete(autoCompleteString);
                });
                holder.itemsContainer.addView(textView);
            }
        } else {
            GlobalSearchCategory category = getItem(position);
            fillHolder(holder, category);
        }
    }

    private void fillHolder(Holder holder, GlobalSearchCategory category) {
        holder.searchedName.setText(category.getName());
        // see_all_items_ is a format string that takes the category's total item count.
        holder.seeAllMatches.setText(context.getString(R.string.see_all_items_, category.getItemsCount()));
        holder.seeAllMatches.setOnClickListener(v -> {
            category.openAllMatches();
        });
        // While loading, the spinner shows and the results are hidden; INVISIBLE keeps both views'
        // space in the layout.
        holder.progressBar.setVisibility(category.isLoadInProgress() ? View.VISIBLE : View.INVISIBLE);
        holder.resultContainer.setVisibility(category.isLoadInProgress() ? View.INVISIBLE : View.VISIBLE);

        // Cells are refilled only after loading ends, so while hidden they keep their earlier
        // contents.
        if (!category.isLoadInProgress())
            fillHolderItems(holder, category);
    }

    private void fillHolderItems(Holder holder, GlobalSearchCategory category) {
        // Walks the fixed cells, not the items: with 3 cells and 5 items only the first 3 items
        // show, and with 3 cells and 1 item cells 2 and 3 are hidden.
        for (int i = 0; i < holder.innerHolders.size(); ++i) {
            InnerHolder innerHolder = holder.innerHolders.get(i);
            if (i < category.getItems().size()) {
                innerHolder.itemContainer.setVisibility(View.VISIBLE);
                GlobalSearchItem item = (GlobalSearchItem) category.getItems().get(i);
                // Matching ignores case, but the span is set on the original name. For the name
                // "Newsletter" and the filter "LET", the match starts at index 4, so characters 4
                // to 6 turn blue (the end index 7 is exclusive).
                String name = item.getName().toLowerCase();
                if (name.contains(filter.toLowerCase())) {
                    int startIndex = name.indexOf(filter.toLowerCase());
                    int endIndex = startIndex + filter.length();
                    Spannable spannable = Spannable.Factory.getInstance().newSpannable(item.getName());
                    if (startIndex != -1) {
                        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    innerHolder.itemName.setText(spannable, TextView.BufferType.SPANNABLE);
                } else {
                    innerHolder.itemName.setText(item.getName());
                }

                // Contacts get a gravatar with resizing off and a fallback icon. Other items load
                // their image URL, or, without one, show a local drawable after cancelImage, since
                // the reused cell may still have a load running for an earlier item.
                if (item instanceof GlobalSearchItem.ContactsItem) {
                    innerHolder.itemImage.setResizeEnabled(false);
                    imageManager.showGravatar(item.getImageUrl(), innerHolder.itemImage, GRAVATAR_SIZE_DP, R.drawable.ic_account_circle);
                } else if (item.getImageUrl() != null) {
                    imageManager.showSimpleImage(item.getImageUrl(), innerHolder.itemImage);
                } else {
                    imageManager.cancelImage(innerHolder.itemImage);
                    Drawable drawable = item.getDrawable();
                    if (drawable != null) {
                        innerHolder.itemImage.setImageDrawable(drawable);
                    } else {
                        // Clearing the image stops a reused cell from showing the previous item's
                        // picture.
                        innerHolder.itemImage.setImageDrawable(null);
                    }
                }
                // The secondary line is hidden for every item here.
                innerHolder.itemSubName.setVisibility(View.GONE);
                innerHolder.itemContainer.setOnClickListener(v -> {
                    item.openItem();
                });
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space in the row.
                innerHolder.itemContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // History mode always has exactly one row, even when there are no categories.
        if (filter.isEmpty()) {
            return 1;
        }
        return super.getItemCount();
    }

    public interface OnAutoCompleteChangeListener {
        void onAutoComplete(String searchQuery);
    }

    private OnAutoCompleteChangeListener onAutoCompleteChangeListener;

    public void setOnAutoCompleteChangeListener(OnAutoCompleteChangeListener onAutoCompleteChangeListener) {
        this.onAutoCompleteChangeListener = onAutoCompleteChangeListener;
    }

    public void replaceItems(List<GlobalSearchCategory> items, boolean loading, String filter) {
        // The filter is stored before the notifications because getItemCount and getItemViewType
        // read it during the refresh.
        this.filter = filter;
        addOrReplaceItems(items, true, loading, false);
        filter("");
        notifyDataSetChanged();
        notifyItemsState(loading);
    }

    /**
     * Unlike replaceItems, this sends no notification, so the change takes effect on the next
     * refresh.
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }
}
