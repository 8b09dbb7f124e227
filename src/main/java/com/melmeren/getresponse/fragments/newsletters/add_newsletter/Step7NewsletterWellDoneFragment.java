/*
 * Confirmation step shown after a newsletter has been sent or scheduled. It reports timing for the
 * whole creation flow, tells the user whether delivery is immediate or scheduled, and returns to
 * the newsletter list on OK.
 */
package com.melmeren.getresponse.fragments.newsletters.add_newsletter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.models.ga.GAVariable;
import com.melmeren.getresponse.ui.newsletters.NewslettersFragment;
import com.melmeren.getresponse.utils.newsletters.SendNewsletterBean;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.joda.time.LocalDateTime;

@EFragment
@GA("Message Sent Confirmation")
@Title(R.string.new_message)
public class Step7NewsletterWellDoneFragment extends BaseAAFragment {

    @Bean
    protected SendNewsletterBean sendNewsletterBean;

    @FragmentArg
    protected LocalDateTime scheduleLocalDateTime;

    @FragmentArg
    protected HashMap<Integer, String> gaDimensions;

    @ViewById(R.id.well_done_additional_info)
    protected TextView additionalInfoView;
    @ViewById(R.id.well_done_schedule)
    protected TextView scheduleView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return wrapView(inflater, container, R.layout.fragment_step7_well_done);
    }

    @AfterViews
    protected void start() {
        // Measures the flow from the creation start recorded in sendNewsletterBean until now.
        analyticsUtils.sendTiming(GACategory.GET_ACTION, GAVariable.STEPPER, "sendMessage", System.currentTimeMillis() - sendNewsletterBean.getCreationStartTimestamp());
        // A null schedule time selects the immediate-send text and leaves the schedule field
        // untouched; the scheduling step always passes a value.
        additionalInfoView.setText(scheduleLocalDateTime != null ? R.string.your_message_delivery_has_been_scheduled : R.string.your_message_will_be_send);
        if (scheduleLocalDateTime != null) {
            scheduleView.setText(dateTimeUtils.getLongDateTimeFormatter().print(scheduleLocalDateTime));
        }
    }


    @Click(R.id.well_done_ok_button)
    protected void okClick() {
        // Returns to the newsletter list.
        getMainActivity().openFragment(NewslettersFragment.create(), false);
    }

    @Override
    public Map<Integer, String> getScreenDimension() {
        Map<Integer, String> hashMap = super.getScreenDimension();
        hashMap.putAll(gaDimensions);
        return hashMap;
    }
}
