/*
 * Subclass that wires AddContactCycleFragment into the AndroidAnnotations lifecycle. onCreate()
 * injects dependencies, the contact argument and saved state before the parent's onCreate runs.
 * onCreateView() keeps the root view so internalFindViewById() can look up children.
 * onViewCreated() fires the view-changed notifier, whose onViewChanged() binds the spinner and
 * only then calls start(). FragmentBuilder_ is how callers create an instance with its contact
 * argument.
 */
package com.melmeren.getresponse.fragments.contacts.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Autoresponder;
import com.melmeren.getresponse.api.rest.models.Contact;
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

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddContactCycleFragment_
    extends AddContactCycleFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by FragmentBuilder_.contact() when writing and injectFragmentArguments_()
     * when reading.
     */
    public final static String CONTACT_ARG = "contact";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that registerOnViewChangedListener() inside init_
        // registers with this fragment's own notifier; the previous one is put back afterwards so
        // other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null both before onCreateView and after onDestroyView, since contentView_ is
        // only set between them.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent supplies no view, the layout is inflated with attachToRoot false,
        // leaving attachment to the fragment manager.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_add_contact_cycle_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view and spinner references keeps the destroyed view hierarchy from being
        // held while the fragment instance stays alive.
        contentView_ = null;
        cycleSpinner = null;
    }

    /**
     * Runs before super.onCreate, so settings, singletons, the contact argument and
     * currentCycleMessage are all set before any parent lifecycle code reads them.
     */
    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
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
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged() on this fragment, which binds views and calls start().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The spinner must be bound before start() runs, because start() sets its adapter and
        // listener right away.
        cycleSpinner = ((Spinner) hasViews.internalFindViewById(R.id.add_contact_cycle));
        invokeOnTransitionEnd();
        start();
    }

    /**
     * Without arguments, or without the key, contact stays null and the fragment behaves as it
     * does for a new contact.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(CONTACT_ARG)) {
                contact = ((Contact) args_.getSerializable(CONTACT_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under a literal key that restoreSavedInstanceState_() reads back with the same
        // spelling.
        outState.putSerializable(("currentCycleMessage"), currentCycleMessage);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first creation has no bundle, so currentCycleMessage keeps its default of null.
        if (savedInstanceState == null) {
            return ;
        }
        currentCycleMessage = ((Autoresponder) savedInstanceState.getSerializable("currentCycleMessage"));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AddContactCycleFragment>
    {


        @Override
        public AddContactCycleFragment build() {
            // The subclass is created, not AddContactCycleFragment itself, so the injection above
            // takes place.
            AddContactCycleFragment_ fragment_ = new AddContactCycleFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the contact as a Serializable; passing null still writes the key, and injection
         * then sets the field to null.
         */
        public FragmentBuilder_ contact(Contact contact) {
            args.putSerializable(CONTACT_ARG, contact);
            return this;
        }

    }

}
