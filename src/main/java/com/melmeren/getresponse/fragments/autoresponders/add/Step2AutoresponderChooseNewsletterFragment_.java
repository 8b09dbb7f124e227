/*
 * Subclass of Step2AutoresponderChooseNewsletterFragment that fills the parent's settings,
 * singleton helpers and fromSummary argument, then binds its views and click handlers before the
 * parent's own setup runs. onCreate installs this fragment's own notifier while init_ runs, so the
 * registration in init_ lands on it, and then restores the previous notifier. onViewCreated later
 * fires that notifier, which calls onViewChanged to look up views, attach listeners and run
 * invokeOnTransitionEnd and init. FragmentBuilder_ creates instances with fromSummary stored in
 * the argument Bundle.
 */
package com.melmeren.getresponse.fragments.autoresponders.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.autoresponders.AutoresponderEditBean_;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.NewslettersManager_;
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

@GA(value="Autoresponder Message")
@Subtitle(value=0x0)
public final class Step2AutoresponderChooseNewsletterFragment_ extends Step2AutoresponderChooseNewsletterFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle key for the fromSummary argument; injectFragmentArguments_ and
     * FragmentBuilder_.fromSummary use the same literal, so all three must stay equal.
     */
    public final static java.lang.String FROM_SUMMARY_ARG = "fromSummary";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ goes to whichever notifier is current, so this one is swapped
        // in first and the previous one is put back after, keeping other listeners off it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so injected fields and arguments are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so lookups return null;
        // onViewChanged null-checks what it gets.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so internalFindViewById can search the parent's inflated layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references after the view is destroyed; onViewChanged fills them again
        // when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        thumbnailView = null;
        backgroundView = null;
        chooseTextView = null;
    }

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
        autoresponderEdit = AutoresponderEditBean_.getInstance_(getActivity());
        newslettersManager = NewslettersManager_.getInstance_(getActivity());
        // Needed for onCreateOptionsMenu to be called at all.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the parent has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static Step2AutoresponderChooseNewsletterFragment_.FragmentBuilder_ builder() {
        return new Step2AutoresponderChooseNewsletterFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        thumbnailView = ((ImageView) hasViews.internalFindViewById(R.id.step3_choose_newsletter_thumbnail));
        backgroundView = hasViews.internalFindViewById(R.id.step3_choose_newsletter_choose_message);
        chooseTextView = hasViews.internalFindViewById(R.id.step3_choose_newsletter_text);
        View view_add_button = hasViews.internalFindViewById(R.id.step3_choose_newsletter_create_new_message);
        // A view missing from the layout comes back null, so its click handler is attached only
        // when found.
        if (backgroundView!= null) {
            backgroundView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Step2AutoresponderChooseNewsletterFragment_.this.chooseMessageClick();
                }

            }
            );
        }
        if (view_add_button!= null) {
            view_add_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Step2AutoresponderChooseNewsletterFragment_.this.createMessageClick();
                }

            }
            );
        }
        // Both run after the fields and listeners are bound, so they can use them.
        invokeOnTransitionEnd();
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // If the Bundle or key is absent, fromSummary keeps whatever value it already had.
            if (args.containsKey("fromSummary")) {
                fromSummary = args.getBoolean("fromSummary");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.add_newsletter, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<Step2AutoresponderChooseNewsletterFragment_.FragmentBuilder_, Step2AutoresponderChooseNewsletterFragment>
    {


        @Override
        public Step2AutoresponderChooseNewsletterFragment build() {
            Step2AutoresponderChooseNewsletterFragment_ fragment_ = new Step2AutoresponderChooseNewsletterFragment_();
            // The args Bundle carries any fromSummary value, read back by injectFragmentArguments_
            // during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public Step2AutoresponderChooseNewsletterFragment_.FragmentBuilder_ fromSummary(boolean fromSummary) {
            args.putBoolean("fromSummary", fromSummary);
            return this;
        }

    }

}
