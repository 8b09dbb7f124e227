/*
 * Shows one pinned web form as a dashboard card and describes that card type to the dashboard
 * through the static item. bind fills the name, campaign and thumbnail at once, then asks the API
 * for the full form to fill the visitor, subscriber and sign-up figures. onClick opens the form
 * details. The unpin button removes the card and drops the form's id from the persisted
 * FormPinList.
 */
package com.melmeren.getresponse.fragments.dashboards.items;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.kubatatami.judonetworking.callbacks.ViewCallback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;
import com.melmeren.getresponse.api.rest.models.Form;
import com.melmeren.getresponse.connection.Connection;
import com.melmeren.getresponse.fragments.forms.details.FormDetailsFragment;
import com.melmeren.getresponse.fragments.forms.details.FormDetailsFragment_;
import com.melmeren.getresponse.managers.FormsManager_;
import com.melmeren.getresponse.managers.PermissionManager;
import com.melmeren.getresponse.models.dashboard.DashboardManagerItem;
import com.melmeren.getresponse.models.lists.FormPinList;
import com.melmeren.getresponse.utils.PersistUtils;
import com.melmeren.getresponse.utils.api.StatisticsUtils;
import com.melmeren.getresponse.utils.data.PinnedUtils;
import com.melmeren.getresponse.views.dashboard.DashboardView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_dashboard_pin_form)
public class FormView extends DashboardView<Form> implements CustomViewAdapter.Clickable {

    public static String ITEM_ID = "FORM_PIN";

    /**
     * Describes the card type: its id, title, priority, a permission test, and a subtitle from the
     * number of pinned forms. With three pinned forms the subtitle is
     * PinnedUtils.getPinnedItemsText(context, 3).
     */
    public static DashboardManagerItem item = new DashboardManagerItem(
            ITEM_ID,
            R.string.pinned_forms,
            DashboardManagerItem.PRIORITY_FORM,
            FormView::isPermitted,
            context -> PinnedUtils.getPinnedItemsText(context, FormsManager_.getInstance_(context).getPinnedItems().size())
    );

    /**
     * The form currently bound. The stats callback compares against it by reference, and onClick
     * and unPin both read it.
     */
    protected Form form;

    @ViewById(R.id.dashboard_pin_landing_page_preview)
    protected ImageView previewView;

    @ViewById(R.id.dashboard_pin_landing_page_subject)
    protected TextView subjectView;

    @ViewById(R.id.dashboard_pin_landing_page_url)
    protected TextView urlView;

    @ViewById(R.id.dashboard_pin_landing_page_visitors)
    protected TextView visitorsView;

    @ViewById(R.id.dashboard_pin_landing_page_subscribers)
    protected TextView subscribersView;

    @ViewById(R.id.dashboard_pin_landing_page_sign_up)
    protected TextView signUpView;

    @Bean
    protected Connection connection;

    public FormView(Context context) {
        super(context);
    }

    public static boolean isPermitted(PermissionManager permissionManager) {
        // The card is offered only when the "write/webforms" permission is granted.
        return permissionManager.isGranted("write/webforms");
    }

    @Override
    public void bind(Form form) {
        this.form = form;
        subjectView.setText(form.getName());
        urlView.setText(form.getCampaign().toString());
        imageManager.showThumb(form, previewView, false);
        // Cleared before the request so a reused card does not show the previous form's figures
        // while the new ones load.
        visitorsView.setText("");
        subscribersView.setText("");
        signUpView.setText("");
        connection.getApi().form(
                form.getId(),
                new ViewCallback.Builder<Form>(this)
                        .onSuccess(fullForm -> {
                            // The reference check drops replies that arrive after the card was
                            // rebound to another form. If the reply has no statistics, the three
                            // fields stay blank.
                            if (this.form != form || fullForm.getStatistics() == null)
                                return;
                            visitorsView.setText(fullForm.getStatistics().getVisitors().toString());
                            subscribersView.setText(fullForm.getStatistics().getSubscribed().toString());
                            // Subscribed and visitors go to getPercent as ints in that order; for
                            // 25 subscribers and 200 visitors the call is getPercent(25, 200). A
                            // "%" is appended to the result.
                            signUpView.setText(
                                    StatisticsUtils.getPercent(
                                            fullForm.getStatistics().getSubscribed().intValue(),
                                            fullForm.getStatistics().getVisitors().intValue()
                                    ) + "%"
                            );
                        })
                        .build()
        );
    }

    @Override
    public void onClick() {
        FormDetailsFragment formDetailsFragment = FormDetailsFragment_.builder().form(form).build();
        getMainActivity().openFragment(formDetailsFragment, true);
    }

    @Click(R.id.dashboard_pin_landing_page_unpin)
    protected void unPin() {
        sendClickUi("unpinAutoresponder");
        // Captured so the removal callback deletes the id of the form shown when the button was
        // clicked, even if the form field is rebound before the callback runs.
        final Form unpinnedForm = form;
        getFragment().removeItemWithSnackbar(getResources().getString(R.string.unpin_, form.getName()), getAdapterPosition(), () -> {
            // Loads the whole persisted pin list, removes this id and writes the list back. The
            // save is what makes the unpin outlast this screen.
            FormPinList formPinList = PersistUtils.get(getMainActivity(), FormPinList.class);
            formPinList.remove(unpinnedForm.getId());
            PersistUtils.save(getMainActivity(), formPinList);
        });
    }

}
