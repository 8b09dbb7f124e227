/*
 * Wires WebinarInviteMessageFragment into the AndroidAnnotations lifecycle. In onCreate it injects
 * settings, managers and the messageId argument. It then inflates the layout, binds each annotated
 * view and the click handler once the view exists, and calls init. During injection onCreate
 * installs this instance's notifier, so the listener registered in init_ lands on it;
 * onViewCreated later fires that notifier, which calls onViewChanged. FragmentBuilder_ creates
 * instances with their argument bundle, and onDestroyView drops every view reference.
 */
package com.melmeren.getresponse.fragments.webinars;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.melmeren.getresponse.views.NewsletterImageView;
import com.melmeren.getresponse.views.NumberFormatter_;
import com.melmeren.getresponse.views.stats.StatsFullView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebinarInviteMessageFragment_
        extends WebinarInviteMessageFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this fragment's notifier first makes registerOnViewChangedListener inside
        // init_ attach to it. The previous notifier is restored afterwards so other components
        // keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the fields and messageId are already set when
        // the base class's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is unset
        // then; the cast is unchecked, so a wrong type fails at the caller.
        return (contentView_ == null)?(null):(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class takes precedence; this fragment's own layout is inflated only
        // when the base returns null, and it is not attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_webinar_invite_message, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and each bound view lets the destroyed view hierarchy be released
        // while the fragment instance itself lives on, for example on the back stack.
        contentView_ = null;
        variantName = null;
        testDescription = null;
        imageView = null;
        splitTestPopupMenu = null;
        statsFullView = null;
        showDetailsButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        this.settings = new Settings_(getActivity());
        this.sharedSettings = new SharedSettings_(getActivity());
        // Registers with whichever notifier onCreate installed, which is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before the bean lookups; if there is no bundle or no key, messageId
        // stays null.
        injectFragmentArguments_();
        this.app = GrApp_.getInstance();
        this.permissionManager = PermissionManager_.getInstance_(getActivity());
        this.data = DataContainer_.getInstance_(getActivity());
        this.downloadManager = DownloadManager_.getInstance_(getActivity());
        this.connection = Connection_.getInstance_(getActivity());
        this.numberFormat = NumberFormatter_.getInstance_(getActivity());
        this.imageManager = ImageManager_.getInstance_(getActivity());
        this.dateTimeUtils = DateTimeUtils_.getInstance_(getActivity());
        this.toastUtils = ToastUtils_.getInstance_(getActivity());
        this.analyticsUtils = AnalyticsUtils_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier here, once the view exists, is what triggers onViewChanged below.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        variantName = ((TextView) hasViews.internalFindViewById(R.id.variant_name));
        testDescription = ((TextView) hasViews.internalFindViewById(R.id.test_description));
        imageView = ((NewsletterImageView) hasViews.internalFindViewById(R.id.variant_image));
        splitTestPopupMenu = ((ImageView) hasViews.internalFindViewById(R.id.split_test_popup_menu));
        statsFullView = ((StatsFullView) hasViews.internalFindViewById(R.id.stats_full_view));
        showDetailsButton = ((TextView) hasViews.internalFindViewById(R.id.show_details_button));
        // The button is looked up again so the click listener is attached only when that view is
        // present in the layout.
        View view_show_details_button = hasViews.internalFindViewById(R.id.show_details_button);
        if (view_show_details_button!= null) {
            view_show_details_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    WebinarInviteMessageFragment_.this.clickShowDetails();
                }

            });
        }
        // Views and the click handler are bound before init runs, so init can use imageView and
        // the callbacks can write to the text views.
        invokeOnTransitionEnd();
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, WebinarInviteMessageFragment>
    {

        @Override
        public WebinarInviteMessageFragment build() {
            // Builds this subclass rather than the plain fragment, so the injection and binding
            // above take effect; args is the bundle this builder fills.
            WebinarInviteMessageFragment_ fragment_ = new WebinarInviteMessageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ messageId(String messageId) {
            // Stored under MESSAGE_ID_ARG, the same key injectFragmentArguments_ reads back.
            args.putString(MESSAGE_ID_ARG, messageId);
            return this;
        }

    }

    public static final String MESSAGE_ID_ARG = "messageId";

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(MESSAGE_ID_ARG)) {
                messageId = args.getString(MESSAGE_ID_ARG);
            }
        }
    }

}
