/*
 * Subclass of ContactActivityHistoryPageFragment that provides what its annotations declare. init_
 * sets the contactId argument, the system LayoutInflater and the shared helpers. onCreateView
 * inflates fragment_contact_activity_history_page when the parent returns no view. onViewChanged
 * binds the annotated views and then calls start(). onCreate makes this fragment's own notifier
 * current while init_ registers the listener, and onViewCreated fires that notifier once the
 * hierarchy exists. onDestroyView clears the root and every bound field. No instance state is
 * saved; contactId comes back from the arguments Bundle, which FragmentBuilder_ fills.
 */
package com.melmeren.getresponse.fragments.contacts.details.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;
import com.melmeren.getresponse.views.StatCircleView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactActivityHistoryPageFragment_ extends ContactActivityHistoryPageFragment implements HasViews, OnViewChangedListener
{
    /**
     * The key has the same text as the field name and is used by both the builder and
     * injectFragmentArguments_.
     */
    public final static String CONTACT_ID_ARG = "contactId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Root view for the lookups; it is null outside the view's lifetime, and then
     * internalFindViewById returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap lasts only for this call, because the previous notifier is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so the parent's onCreate already sees the inflater, the helpers and
        // contactId.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the layout named in @EFragment when the parent supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contact_activity_history_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After the parent's teardown, the root and all seven bound views are cleared;
        // onViewChanged binds them again when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        progressView = null;
        contentView = null;
        activityHistoryListView = null;
        activityHistoryContainerView = null;
        openedCircle = null;
        clickedCircle = null;
        messageSendView = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        // Attaches to onViewChangedNotifier_, which is current only while onCreate runs.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Uses getActivity(), so init_ needs the fragment to be attached, which holds during
        // onCreate.
        inflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        app = GrApp_.getInstance();
        permissionManager = PermissionManager_.getInstance_(getActivity());
        data = DataContainer_.getInstance_(getActivity());
        downloadManager = DownloadManager_.getInstance_(getActivity());
        connection = Connection_.getInstance_(getActivity());
        numberFormat = NumberFormatter_.getInstance_(getActivity());
        imageManager = ImageManager_.getInstance_(getActivity());
        dateTimeUtils = DateTimeUtils_.getInstance_(getActivity());
        toastUtils = ToastUtils_.getInstance_(getActivity());
        analyticsUtils = AnalyticsUtils_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ContactActivityHistoryPageFragment_.FragmentBuilder_ builder() {
        return new ContactActivityHistoryPageFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Needs no cast, because T is inferred as View from the field's type.
        progressView = hasViews.internalFindViewById(R.id.contacts_page_progress);
        contentView = hasViews.internalFindViewById(R.id.contacts_plot_scroll_view);
        activityHistoryListView = ((ViewGroup) hasViews.internalFindViewById(R.id.contact_activity_history_list));
        activityHistoryContainerView = ((ViewGroup) hasViews.internalFindViewById(R.id.contact_activity_history_list_container));
        openedCircle = ((StatCircleView) hasViews.internalFindViewById(R.id.contact_activity_history_opened_circle));
        clickedCircle = ((StatCircleView) hasViews.internalFindViewById(R.id.contact_activity_history_clicked_circle));
        messageSendView = ((TextView) hasViews.internalFindViewById(R.id.contact_activity_history_message_send));
        // start() comes after binding, so the download callback finds its views. Each new view
        // creation calls start() again and so makes a fresh request.
        invokeOnTransitionEnd();
        start();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // If the key is absent, contactId keeps its existing value, and start() still passes
            // that value to the API.
            if (args.containsKey(CONTACT_ID_ARG)) {
                contactId = args.getString(CONTACT_ID_ARG);
            }
        }
    }

    /**
     * Builder whose only setter writes contactId into the inherited args Bundle and returns this
     * for chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ContactActivityHistoryPageFragment_.FragmentBuilder_, ContactActivityHistoryPageFragment>
    {


        @Override
        public ContactActivityHistoryPageFragment build() {
            ContactActivityHistoryPageFragment_ fragment_ = new ContactActivityHistoryPageFragment_();
            // The arguments are attached before the fragment is shown, so injectFragmentArguments_
            // finds them in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ContactActivityHistoryPageFragment_.FragmentBuilder_ contactId(String contactId) {
            args.putString(CONTACT_ID_ARG, contactId);
            return this;
        }

    }
}
