/*
 * Lets the user pick the sender from-field for a newsletter from the active from-fields. After the
 * views exist, initData starts a from-field download if none are held yet and requests the full
 * message when a message argument exists. It then subscribes to the from-field list. Each list
 * update keeps only the active fields, rebuilds the spinner adapter, chooses a selection and asks
 * the parent fragment to recheck whether the user may continue. The message result, delivered
 * through downloadMessage once onConnectCallbacks has connected it, can later move the selection
 * to the message's own from-field.
 */
package com.melmeren.getresponse.fragments.newsletters.add_newsletter.step1;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.callbacks.DefaultCallback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.FromField;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.newsletters.add_newsletter.Step1NewsletterHeaderFragment;
import com.melmeren.getresponse.managers.FromFieldManager;
import com.melmeren.getresponse.utils.api.FromFieldUtils;
import com.melmeren.getresponse.utils.newsletters.SendNewsletterBean;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_step1_newsletter_header_from_field)
public class Step1NewsletterInternalFromFieldFragment extends BaseAAFragment {

    @FragmentArg
    protected Newsletter message;

    @Bean
    protected FromFieldManager fromFieldManager;

    @Bean
    protected SendNewsletterBean sendNewsletterBean;

    @ViewById(R.id.compose_email_from)
    protected Spinner fromSpinner;

    /**
     * Mirrors the spinner's current choice and is kept across state saves.
     */
    @InstanceState
    protected FromField selectedFromField;

    /**
     * For an existing message, its from-field is selected only when it is among the loaded active
     * fields and the user has not yet chosen one.
     */
    private DefaultCallback<Newsletter> downloadMessage = new Callback.Builder<Newsletter>()
            .onSuccess(newsletter -> {
                // The adapter is null if the message arrives before the from-field list has been
                // shown; the position is then -1 and the selection is left alone.
                ArrayAdapter<FromField> adapter = (ArrayAdapter<FromField>) fromSpinner.getAdapter();
                // getPosition matches by equals. Example: the active fields are [X, Y] and the
                // message uses Y, so the position is 1; a message field that is inactive or absent
                // gives -1.
                int position = adapter != null ? adapter.getPosition(newsletter.getFromField()) : -1;
                if (position >= 0) {
                    if (selectedFromField == null) {
                        fromSpinner.setSelection(position);
                    }
                }
                // Runs whether or not the message's from-field was found.
                getParent().checkNext();
            })
            .build();

    @Override
    public void onConnectCallbacks(CallbacksConnector connector) {
        super.onConnectCallbacks(connector);
        // Without this connection the result of the message request would not reach
        // downloadMessage.
        connector.connectCallback(downloadMessage);
    }

    @AfterViews
    protected void initData() {

        // Only a null list triggers the download; an empty list counts as loaded.
        if (data.getFromFieldsObserver().get() == null) {
            fromFieldManager.downloadFromField();
        }

        if (message != null) {
            // Fetches the full message by id; its from-field is applied in downloadMessage.
            connection.getApi().newsletter(message.getId(), generateCallback(downloadMessage));
        }

        data.getFromFieldsObserver().connectAndNotify(this, this::fromFieldsObserverChanged);
    }

    private void fromFieldsObserverChanged(List<FromField> fromFields) {
        // Example: [A active, B inactive, C active] gives [A, C], and only these can be shown or
        // selected.
        List<FromField> activeFromFields = new ArrayList<>();
        for (FromField fromField : fromFields) {
            if (fromField.isActive()) {
                activeFromFields.add(fromField);
            }
        }
        initFromFieldAdapter(activeFromFields);
        setCurrentFromField(activeFromFields);
        // Called after the selection is set so the parent validates the current choice.
        getParent().checkNext();
    }

    private void initFromFieldAdapter(List<FromField> activeFromFields) {
        final ArrayAdapter<FromField> accountAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, android.R.id.text1, activeFromFields);
        accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fromSpinner.setAdapter(accountAdapter);

        // Keeps selectedFromField in step with the spinner; it becomes null when nothing is
        // selected.
        fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedFromField = accountAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedFromField = null;
            }
        });
    }

    private void setCurrentFromField(List<FromField> activeFromFields) {
        // Priority: the from-field on the newsletter being built, then the user's earlier pick,
        // then FromFieldUtils' default among the active fields.
        FromField fromField = sendNewsletterBean.getNewNewsletter().getFromField() != null
                ? sendNewsletterBean.getNewNewsletter().getFromField() : selectedFromField;
        fromField = fromField != null ? fromField : FromFieldUtils.getDefaultFromField(activeFromFields);
        // indexOf matches by equals and gives -1 when the chosen field is not among the active
        // ones.
        fromSpinner.setSelection(activeFromFields.indexOf(fromField));
    }

    private Step1NewsletterHeaderFragment getParent() {
        return (Step1NewsletterHeaderFragment) getParentFragment();
    }

    public FromField getSelectedFromField() {
        // Reads the spinner itself, so the result is only available while the view exists.
        return (FromField) fromSpinner.getSelectedItem();
    }
}
