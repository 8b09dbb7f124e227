/*
 * Subclass of ContactDetailsPageFragment that sets up the shared helpers, intent utils, a contact
 * tag manager and the contact argument before the parent's onCreate runs. When the parent's
 * onCreateView returns null it inflates fragment_contact_details_page instead. With no annotated
 * views to bind, onViewChanged only runs invokeOnTransitionEnd and start. The contact is saved
 * under "contact" and restored after argument injection, so after recreation the saved value
 * replaces the argument. FragmentBuilder_ puts the contact into the arguments Bundle.
 */
package com.melmeren.getresponse.fragments.contacts.details.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Contact;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.ContactTagManager_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.IntentUtils_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactDetailsPageFragment_ extends ContactDetailsPageFragment implements HasViews, OnViewChangedListener
{
    /**
     * The key has the same text as the literal "contact" used for saved state.
     */
    public final static String CONTACT_ARG = "contact";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap lasts only for onCreate; the previous notifier is put back after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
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
        // Falls back to the fragment_contact_details_page layout when the parent returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contact_details_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the root is cleared, because this class binds no view fields.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        injectFragmentArguments_();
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
        intentUtils = IntentUtils_.getInstance_(getActivity());
        contactTagManager = ContactTagManager_.getInstance_(getActivity());
        // Runs after injectFragmentArguments_, so a saved contact replaces the argument; with a
        // null bundle the argument stands.
        restoreSavedInstanceState_(savedInstanceState);
        // Registration comes last here, but it still happens while onViewChangedNotifier_ is
        // current, and that is what makes onViewChanged fire.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ContactDetailsPageFragment_.FragmentBuilder_ builder() {
        return new ContactDetailsPageFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // There is nothing to bind, so the view-ready hook reduces to these two calls, made after
        // onViewCreated.
        invokeOnTransitionEnd();
        start();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(CONTACT_ARG)) {
                // The field is set only when the key is present; otherwise it keeps its existing
                // value until restoreSavedInstanceState_ runs.
                contact = ((Contact) args.getSerializable(CONTACT_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The literal "contact" is the key that restoreSavedInstanceState_ reads.
        outState.putSerializable("contact", contact);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a first creation there is no saved state, so the contact from the arguments is kept.
        if (savedInstanceState == null) {
            return ;
        }
        contact = ((Contact) savedInstanceState.getSerializable("contact"));
    }

    /**
     * Builder that stores the contact as a Serializable in the inherited args Bundle; its setter
     * returns this for chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ContactDetailsPageFragment_.FragmentBuilder_, ContactDetailsPageFragment>
    {


        @Override
        public ContactDetailsPageFragment build() {
            ContactDetailsPageFragment_ fragment_ = new ContactDetailsPageFragment_();
            // The arguments are attached at build time, so injectFragmentArguments_ can read them
            // during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ContactDetailsPageFragment_.FragmentBuilder_ contact(Contact contact) {
            args.putSerializable(CONTACT_ARG, contact);
            return this;
        }

    }
}
