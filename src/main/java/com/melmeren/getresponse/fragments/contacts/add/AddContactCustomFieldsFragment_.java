/*
 * Wires the custom fields fragment into its lifecycle. onCreate injects the shared beans and the
 * phone argument and registers this fragment as a view listener. onCreateView keeps the
 * LinearLayout the superclass makes, and onViewCreated triggers onViewChanged, which calls
 * start(). The builder stores the phone under PHONE_ARG, the same key that
 * injectFragmentArguments_ reads.
 */
package com.melmeren.getresponse.fragments.contacts.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.getresponse.GrApp_;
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

/**
 * Fragment subclass that injects the base beans and the phone argument, then runs start() once the view exists.
 */
public final class AddContactCustomFieldsFragment_
    extends AddContactCustomFieldsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder's phone() and injectFragmentArguments_.
     */
    public final static String PHONE_ARG = "phone";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this fragment's notifier current during init_ routes the listener registration
        // there to onViewChangedNotifier_; the earlier notifier is restored once super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No content view exists before onCreateView or after onDestroyView, so lookups at those
        // times return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no layout resource to fall back on here; the view is whatever the superclass
        // returns.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read in onCreate, so phone is already set when start() runs after view
        // creation.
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
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddContactCustomFieldsFragment_.FragmentBuilder_ builder() {
        return new AddContactCustomFieldsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Nothing is bound from a layout here; start() creates the inputs itself.
        invokeOnTransitionEnd();
        start();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Without arguments, or without the phone key, phone is left as it was, which is null for
        // a new fragment.
        if (args!= null) {
            if (args.containsKey(PHONE_ARG)) {
                phone = args.getString(PHONE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AddContactCustomFieldsFragment_.FragmentBuilder_, AddContactCustomFieldsFragment>
    {


        @Override
        public AddContactCustomFieldsFragment build() {
            // Builds the subclass so the wiring above runs, and passes on the argument bundle.
            AddContactCustomFieldsFragment_ fragment_ = new AddContactCustomFieldsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AddContactCustomFieldsFragment_.FragmentBuilder_ phone(String phone) {
            // A null phone is stored as well and read back as null, so start() then fills no phone
            // field.
            args.putString(PHONE_ARG, phone);
            return this;
        }

    }

}
