/*
 * Shows forms as rows in a selectable list that can be filtered by name and that gives the fast
 * scroller a section label for each row. The superclass gets a name filter that ignores case.
 * onPostBindViewHolder fills each recycled DefaultViewHolder with the name, creation date, variant
 * badge, thumbnail and, in all-campaigns mode, the campaign name. It also wires the row's overflow
 * button to a pin/unpin popup. That popup hands the form and the fragment stored by setFragment to
 * FormDetailsFragment. Context and managers are injected fields that FormsAdapter_ fills.
 */
package com.melmeren.getresponse.adapters.forms;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;

import com.melmeren.getresponse.Config;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.base.DefaultViewHolder;
import com.melmeren.getresponse.adapters.base.SelectableRecyclerViewAdapter;
import com.melmeren.getresponse.api.rest.models.Form;
import com.melmeren.getresponse.data.DataContainer;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.forms.details.FormDetailsFragment;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.managers.ImageManager;
import com.melmeren.getresponse.models.lists.FormPinList;
import com.melmeren.getresponse.utils.PersistUtils;
import com.melmeren.getresponse.utils.ui.DateUtils;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class FormsAdapter extends SelectableRecyclerViewAdapter<Form, DefaultViewHolder> implements
        FastScrollRecyclerView.SectionedAdapter {

    /**
     * getItemViewType returns these two values, but onCreateViewHolder ignores viewType, so both
     * kinds of row use the same DefaultViewHolder layout.
     */
    private static final int VIEW_TYPE_ONE_CAMP = 1;
    private static final int VIEW_TYPE_ALL_CAMP = 0;

    @RootContext
    protected Context context;

    @Bean
    ImageManager imageManager;
    @Bean
    CampaignsManager campaignsManager;
    @Bean
    protected DataContainer data;

    private BaseAAFragment fragment;

    /**
     * A row matches when its name contains the filter text in any case; for example, filter "NEWS"
     * matches a form named "Weekly newsletter".
     */
    public FormsAdapter() {
        super (
                (item, filter) -> item.getName().toLowerCase().contains(filter.toLowerCase())
        );
    }

    /**
     * Hides the overflow button for disabled forms, or when the R.bool.portrait resource is false.
     * Otherwise it shows the button and attaches the popup. Visibility is set on both paths
     * because holders are recycled, so a row may still hold a previous form's state.
     */
    protected void initMenu(View view, Form form) {

        if(!form.isEnabled() || !view.getResources().getBoolean(R.bool.portrait)) {
            view.setVisibility(View.GONE);
            return;
        }

        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(v.getContext(), v);
            popup.getMenuInflater().inflate(R.menu.pin_to_dashboard, popup.getMenu());

            // The pin list is read again on every click, so the menu title matches pins made since
            // the row was bound.
            FormPinList pinList = PersistUtils.get(context, FormPinList.class);
            // If the form's id is already in the pin list, the item is titled as unpin; otherwise
            // it is titled as pin.
            popup.getMenu().findItem(R.id.pin_to_dashboard).setTitle(pinList.contains(form.getId()) ? R.string.unpin_from_dashboard : R.string
                    .pin_on_dashboard);

            popup.setOnMenuItemClickListener(item -> {
                if(item.getItemId() ==  R.id.pin_to_dashboard){
                    FormDetailsFragment.pinOrUnpinMessage(fragment, form);
                }
                // Returns true for every item, so each click counts as handled even when it is not
                // the pin item.
                return true;
            });

            popup.show();

        });
    }

    @Override
    public DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return DefaultViewHolder.create(context, parent);
    }

    @Override
    public void onPostBindViewHolder(DefaultViewHolder holder, Form item) {
        holder.row1View.setText(item.getName());
        holder.row2View.setText(DateUtils.getCreatedOnString(context, item.getCreatedOn()));
        holder.abView.setVisibility(item.hasVariants() ? View.VISIBLE : View.GONE);
        initMenu(holder.moreView, item);

        // The campaign name is looked up from the form's campaign id, and only while the current
        // campaign is the all-campaigns choice.
        if(campaignsManager.isCurrentCampIsAllCamp()) {
            holder.row4View.setVisibility(View.VISIBLE);
            holder.row4View.setText(campaignsManager.getCampaignName(item.getCampaign().getId()));
        }

        // The third text row is always hidden for forms.
        holder.row3View.setVisibility(View.GONE);
        imageManager.showThumb(item, holder.previewView, true);
    }

    @Override
    public int getItemViewType(int position) {
        // Picks the type from the current campaign mode, so every row in the list gets the same
        // type at any one time.
        return campaignsManager.isCurrentCampIsAllCamp() ? VIEW_TYPE_ALL_CAMP : VIEW_TYPE_ONE_CAMP;
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        // Labels the fast-scroll bubble with the form's creation date in Config.LONG_DATE_FORMAT.
        // A form with no creation date gets an empty label instead of a failed format call.
        Form form = getItem(position);
        if(form.getCreatedOn() != null) {
            return Config.LONG_DATE_FORMAT.print(form.getCreatedOn());
        } else {
            return "";
        }
    }

    public void setFragment(BaseAAFragment fragment) {
        this.fragment = fragment;
    }
}
