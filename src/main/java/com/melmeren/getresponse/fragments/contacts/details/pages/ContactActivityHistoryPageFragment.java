/*
 * Shows a contact's activity over the last three months as a list of events plus two stat circles.
 * start() stops early unless the newsletter map observer holds a value; otherwise it requests the
 * activities for contactId through the REST API. The success callback adds a row for each activity
 * that is not SEND and counts OPEN, CLICK and SEND entries. It then shows the sent count, posts
 * the circle animation, and swaps the progress view for the content. setDownloadedContact is
 * empty, so this page ignores contact updates from its host.
 */
package com.melmeren.getresponse.fragments.contacts.details.pages;

import java.util.List;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.github.kubatatami.judonetworking.callbacks.FragmentCallback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.GetResponseRestApi;
import com.melmeren.getresponse.api.rest.models.ActivityType;
import com.melmeren.getresponse.api.rest.models.Contact;
import com.melmeren.getresponse.api.rest.models.ContactActivity;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.utils.ui.CircleStatsUtils;
import com.melmeren.getresponse.utils.ui.DateUtils;
import com.melmeren.getresponse.views.StatCircleView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EFragment(R.layout.fragment_contact_activity_history_page)
public class ContactActivityHistoryPageFragment extends BaseAAFragment implements ContactPageFragment {

    /**
     * The contact id passed to the activities request.
     */
    @FragmentArg
    protected String contactId;
    @ViewById(R.id.contacts_page_progress)
    protected View progressView;
    @ViewById(R.id.contacts_plot_scroll_view)
    protected View contentView;
    @ViewById(R.id.contact_activity_history_list)
    protected ViewGroup activityHistoryListView;
    @ViewById(R.id.contact_activity_history_list_container)
    protected ViewGroup activityHistoryContainerView;
    @ViewById(R.id.contact_activity_history_message_send)
    protected TextView messageSendView;
    @ViewById(R.id.contact_activity_history_opened_circle)
    protected StatCircleView openedCircle;
    @ViewById(R.id.contact_activity_history_clicked_circle)
    protected StatCircleView clickedCircle;

    /**
     * The system LayoutInflater, used to build rows and dividers outside onCreateView.
     */
    @SystemService
    protected LayoutInflater inflater;


    @AfterViews
    protected void start(){
        // With no newsletter map loaded, nothing is requested and the progress and content views
        // are left as they are.
        if(data.getNewsletterMapObserver().get() == null)return;

        downloadContactActivities();
    }

    private void downloadContactActivities() {
        GetResponseRestApi api = connection.getApi();
        // The window starts three months before the current time; the callback is built with this
        // fragment as its owner.
        api.contactActivities(contactId, DateTime.now().minusMonths(3), new FragmentCallback.Builder<List<ContactActivity>>(this).onSuccess(result -> {
            // INVISIBLE rather than GONE keeps the empty container's space in the layout.
            activityHistoryContainerView.setVisibility(result.size()>0?View.VISIBLE:View.INVISIBLE);
            int opened = 0;
            int clicked = 0;
            int sent = 0;
            // Example: OPEN, CLICK, SEND and GOAL add three rows (SEND is skipped) and give sent
            // 1, opened 1 and clicked 1; GOAL is listed but counted nowhere.
            for (ContactActivity contactActivity : result) {
                addField(contactActivity);
                switch (contactActivity.getActivityType()){
                    case OPEN:
                        opened++;
                        break;
                    case CLICK:
                        clicked++;
                        break;
                    case SEND:
                        sent++;
                        break;
                }
            }
            initStats(sent, opened, clicked);
            progressView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }).build());
    }

    private void addField(ContactActivity contactActivity){
        // SEND entries feed only the sent counter and get no row.
        if(!ActivityType.SEND.equals(contactActivity.getActivityType())){
            addField(contactActivity.getSubject(), DateUtils.getAtDateString(getContext(), contactActivity.getCreatedOn()), getContactActivityDrawable(contactActivity));
        }
    }

    private void initStats(int sent, int opened, int clicked) {
        // Concatenating with an empty string turns the count into text, for example 0 becomes "0".
        messageSendView.setText(""+sent);
        // When nothing was sent, the circles are left untouched, so CircleStatsUtils never
        // receives a total of zero.
        if(sent>0){
            // Posted through the handler so it runs later; it is skipped when getMainActivity()
            // returns null by then.
            handler.post(()->{
                if(getMainActivity()!=null){
                    animateCircles(sent, opened, clicked);
                }
            });
        }
    }

    private void animateCircles(int messages, int opened, int clicked){
        // Each circle gets its own count out of the sent total, for example 2 clicks out of 8
        // messages.
        CircleStatsUtils.init(clickedCircle, clicked, messages);
        CircleStatsUtils.init(openedCircle, opened, messages);
    }

    private void addField(String name, String date, int drawable){
        View view;
        TextView nameView;
        TextView dateView;
        ImageView iconView;
        // A divider goes before every row except the first, so n rows get n-1 dividers.
        if(activityHistoryListView.getChildCount()!=0){
            activityHistoryListView.addView(inflater.inflate(R.layout.item_divider, activityHistoryListView, false), activityHistoryListView.getChildCount());
        }

        // Inflated with attachToRoot false so the list's layout params apply; the row is added
        // explicitly below.
        view = inflater.inflate(R.layout.item_contact_event, activityHistoryListView, false);
        nameView = (TextView)view.findViewById(R.id.contact_event_item_name);
        dateView = (TextView)view.findViewById(R.id.contact_event_item_date);
        iconView = (ImageView)view.findViewById(R.id.contact_event_item_ico);

        nameView.setText(name);
        dateView.setText(date);
        iconView.setImageResource(drawable);
        // Appending at getChildCount() keeps the rows in the order the API returned them.
        activityHistoryListView.addView(view, activityHistoryListView.getChildCount());
    }

    private @DrawableRes int getContactActivityDrawable(ContactActivity contactActivity){
        switch (contactActivity.getActivityType()){
            case OPEN:
                return R.drawable.contact_opened;
            case GOAL:
                return R.drawable.my_goal;
            // Any type other than OPEN and GOAL, CLICK included, gets the clicked icon.
            default:
                return R.drawable.contact_clicked;
        }
    }

    /**
     * A no-op: this page works from contactId alone.
     */
    @Override
    public void setDownloadedContact(Contact contact) { }


}
