/*
 * Wires up the recipient-selection step of a new message on top of
 * Step3NewsletterSelectRecipientsFragment. onCreate puts this class's own OnViewChangedNotifier in
 * place while init_ fills the settings, beans and fragment arguments, then puts the previous
 * notifier back. onCreateView keeps the superclass's root view so internalFindViewById can search
 * it. onViewCreated then fires onViewChanged, which binds the list and count views, attaches the
 * two click handlers, finds the drawer menu and finally calls invokeOnTransitionEnd and start.
 * FragmentBuilder_ writes arguments under the same keys that injectFragmentArguments_ reads back.
 */
package com.melmeren.getresponse.fragments.newsletters.add_newsletter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.views.NumberFormatter_;

import java.util.HashMap;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@GA("Message Campaign Selection")
@Subtitle(R.string.select_recipients)
@Title(R.string.new_message)
public final class Step3NewsletterSelectRecipientsFragment_ extends com.melmeren.getresponse.fragments.newsletters.add_newsletter.Step3NewsletterSelectRecipientsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys must match the literal keys used by the FragmentBuilder_ setters, or
     * injectFragmentArguments_ will not find the values.
     */
    public final static String CORRECTION_ARG = "correction";
    public final static String GA_DIMENSION_ARG = "gaDimension";
    public final static String FROM_CONTACTS_ARG = "fromContacts";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener(this) in init_ adds the listener to whatever notifier is
        // current, so this fragment's notifier must be swapped in first. Restoring the previous
        // notifier afterwards sends later registrations back to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so settings, beans and arguments are already set when
        // the superclass's onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, and also when the id is not in
        // the layout. The null checks in onViewChanged rely on this.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates the layout, and this class only keeps a reference to it. Without
        // that reference every lookup in onViewChanged would return null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references after the view is destroyed means onViewChanged assigns
        // them again the next time the view is created.
        contentView_ = null;
        recipientsListView = null;
        modifyRecipientsView = null;
        recipientsCountView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Settings_ and SharedSettings_ are constructed anew on each creation, while every other
        // dependency below comes from a getInstance_ or getInstance call.
        settings = new com.melmeren.getresponse.data.settings.Settings_(getActivity());
        sharedSettings = new com.melmeren.getresponse.utils.SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read here, during onCreate, so fields are set before the view exists. A
        // key that is absent leaves the superclass's field value unchanged.
        injectFragmentArguments_();
        app = com.melmeren.getresponse.GrApp_.getInstance();
        permissionManager = com.melmeren.getresponse.managers.PermissionManager_.getInstance_(getActivity());
        data = com.melmeren.getresponse.data.DataContainer_.getInstance_(getActivity());
        downloadManager = com.melmeren.getresponse.managers.DownloadManager_.getInstance_(getActivity());
        connection = com.melmeren.getresponse.connection.Connection_.getInstance_(getActivity());
        numberFormat = NumberFormatter_.getInstance_(getActivity());
        imageManager = com.melmeren.getresponse.managers.ImageManager_.getInstance_(getActivity());
        dateTimeUtils = com.melmeren.getresponse.utils.data.DateTimeUtils_.getInstance_(getActivity());
        toastUtils = com.melmeren.getresponse.utils.android.ToastUtils_.getInstance_(getActivity());
        analyticsUtils = com.melmeren.getresponse.utils.ga.AnalyticsUtils_.getInstance_(getActivity());
        sendNewsletterBean = com.melmeren.getresponse.utils.newsletters.SendNewsletterBean_.getInstance_(getActivity());
        newslettersManager = com.melmeren.getresponse.managers.NewslettersManager_.getInstance_(getActivity());
        contactsManager = com.melmeren.getresponse.managers.ContactsManager_.getInstance_(getActivity());
        // Without this flag the framework would not call onCreateOptionsMenu, and the
        // add_newsletter menu would not appear.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on the listeners registered with this notifier, which here is this
        // fragment, registered in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static Step3NewsletterSelectRecipientsFragment_.FragmentBuilder_ builder() {
        return new Step3NewsletterSelectRecipientsFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // The casts assume these ids refer to a ListView and TextViews in the layout. An id that
        // is missing yields null.
        recipientsListView = ((ListView) hasViews.internalFindViewById(R.id.select_recipients_list));
        modifyRecipientsView = ((TextView) hasViews.internalFindViewById(R.id.select_recipients_modify_selection));
        recipientsCountView = ((TextView) hasViews.internalFindViewById(R.id.select_recipients_count));
        // The select-all view is not stored in a field. Only its click handler is kept, and it
        // forwards to selectAllClicked.
        View view_selectAll = hasViews.internalFindViewById(R.id.select_recipients_select_all);
        if (view_selectAll!= null) {
            view_selectAll.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Step3NewsletterSelectRecipientsFragment_.this.selectAllClicked();
                }
            });
        }
        if (modifyRecipientsView!= null) {
            modifyRecipientsView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Step3NewsletterSelectRecipientsFragment_.this.modifySelectionClicked();
                }
            });
        }
        // The drawer's MenuFragment is looked up in the fragment manager that holds this fragment,
        // by the navigation_drawer id. It is null if no such fragment is there.
        menuFragment = ((com.melmeren.getresponse.fragments.menu.MenuFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer));
        // This runs after the view fields and click handlers are bound, so start can use
        // recipientsListView, modifyRecipientsView and recipientsCountView.
        invokeOnTransitionEnd();
        start();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each value is unboxed with a cast. A value stored under the key with a different
            // type would throw ClassCastException here, during onCreate.
            if (args_.containsKey(CORRECTION_ARG)) {
                correction = ((Boolean) args_.getSerializable(CORRECTION_ARG));
            }
            if (args_.containsKey(GA_DIMENSION_ARG)) {
                gaDimension = ((HashMap<Integer,String>) args_.getSerializable(GA_DIMENSION_ARG));
            }
            if (args_.containsKey(FROM_CONTACTS_ARG)) {
                fromContacts = ((Boolean) args_.getSerializable(FROM_CONTACTS_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is inflated before the superclass's handler runs, so the superclass sees the
        // add_newsletter items already in the menu.
        menuInflater.inflate(R.menu.add_newsletter, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<Step3NewsletterSelectRecipientsFragment_.FragmentBuilder_, com.melmeren.getresponse.fragments.newsletters.add_newsletter.Step3NewsletterSelectRecipientsFragment>
    {


        /**
         * Creates this subclass rather than the base class, so the injection and view binding
         * above take effect. The declared return type is the base fragment.
         */
        public com.melmeren.getresponse.fragments.newsletters.add_newsletter.Step3NewsletterSelectRecipientsFragment build() {
            Step3NewsletterSelectRecipientsFragment_ fragment_ = new Step3NewsletterSelectRecipientsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * The Boolean is boxed, so null can be stored. On injection that null would replace the
         * superclass's value of correction.
         */
        public Step3NewsletterSelectRecipientsFragment_.FragmentBuilder_ correction(Boolean correction) {
            args.putSerializable("correction", correction);
            return this;
        }

        public Step3NewsletterSelectRecipientsFragment_.FragmentBuilder_ gaDimension(HashMap<Integer,String> gaDimension) {
            args.putSerializable("gaDimension", gaDimension);
            return this;
        }

        public Step3NewsletterSelectRecipientsFragment_.FragmentBuilder_ fromContacts(Boolean fromContacts) {
            args.putSerializable("fromContacts", fromContacts);
            return this;
        }

    }

}
