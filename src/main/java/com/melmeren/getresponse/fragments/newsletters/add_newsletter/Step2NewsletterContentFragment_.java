/*
 * Wires Step2NewsletterContentFragment into the AndroidAnnotations runtime. It reads the
 * contactsIds and correction arguments, fills the injected managers and settings, binds views by
 * id and hooks the try-again click. onCreate registers this fragment with its own
 * OnViewChangedNotifier. onViewCreated then fires that notifier, and onViewChanged binds every
 * view before calling start(). The nested FragmentBuilder_ puts arguments into the Bundle under
 * the same keys that injectFragmentArguments_ reads.
 */
package com.melmeren.getresponse.fragments.newsletters.add_newsletter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.github.kubatatami.richedittext.RichEditText;
import com.github.kubatatami.richedittext.views.DefaultPanelView;
import com.google.android.material.textfield.TextInputLayout;
import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.fragments.menu.MenuFragment;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.NewslettersManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.utils.newsletters.SendNewsletterBean_;
import com.melmeren.getresponse.views.NumberFormatter_;
import com.melmeren.getresponse.views.editor.ComposeEmailFontPanel;

import java.util.HashSet;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@GA("Message Create Content")
@Subtitle(R.string.compose_email)
public final class Step2NewsletterContentFragment_ extends Step2NewsletterContentFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_; both must stay in step.
     */
    public static final String CONTACTS_IDS_ARG = "contactsIds";
    public static final String CORRECTION_ARG = "correction";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one while init_ runs, so
        // registerOnViewChangedListener adds the listener to it. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView stores the root view and after onDestroyView clears it.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return view.<T>findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    /**
     * Drops every bound view reference once the view is gone. The same fields are filled again by
     * onViewChanged when a new view is created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        panelView = null;
        fontPanel = null;
        messageViewLayout = null;
        messageView = null;
        previewView = null;
        progressView = null;
        tryAgainView = null;
    }

    /**
     * Arguments and dependencies are set here, before super.onCreate, so they are in place by the
     * time the base class and later lifecycle methods use them.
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
        sendNewsletterBean = SendNewsletterBean_.getInstance_(getActivity());
        newslettersManager = NewslettersManager_.getInstance_(getActivity());
        setHasOptionsMenu(true);
    }

    /**
     * Firing the notifier after super.onViewCreated calls onViewChanged, which binds the views and
     * runs start().
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Binds every view field first, then wires the try-again click to loadPreview. After that it
     * looks up the navigation drawer fragment, runs invokeOnTransitionEnd and initPanel, and
     * finally calls start(), which needs the bound views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        panelView = (DefaultPanelView) hasViews.internalFindViewById(R.id.compose_email_message_panel);
        fontPanel = (ComposeEmailFontPanel) hasViews.internalFindViewById(R.id.compose_email_font_panel);
        messageViewLayout = (TextInputLayout) hasViews.internalFindViewById(R.id.compose_email_message_layout);
        messageView = (RichEditText) hasViews.internalFindViewById(R.id.compose_email_message);
        previewView = (ImageView) hasViews.internalFindViewById(R.id.compose_email_message_preview);
        progressView = (ContentLoadingProgressBar) hasViews.internalFindViewById(R.id.compose_email_progress);
        tryAgainView = hasViews.internalFindViewById(R.id.compose_email_try_again);
        {
            View view = hasViews.internalFindViewById(R.id.compose_email_try_again);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Step2NewsletterContentFragment_.this.loadPreview();
                    }
                });
            }
        }
        menuFragment = (MenuFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
        invokeOnTransitionEnd();
        initPanel();
        start();
    }

    /**
     * Only keys that are present overwrite the fields; a missing key keeps the field's default
     * value, such as null or false.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(CONTACTS_IDS_ARG)) {
                contactsIds = ((HashSet<String> ) args.getSerializable(CONTACTS_IDS_ARG));
            }
            if (args.containsKey(CORRECTION_ARG)) {
                correction = args.getBoolean(CORRECTION_ARG);
            }
        }
    }

    /**
     * Inflates the add_newsletter menu before the base class handles the menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.add_newsletter, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Each setter writes to the shared args Bundle and returns the builder, so calls can be
     * chained before build().
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, Step2NewsletterContentFragment> {

        @Override
        public Step2NewsletterContentFragment build() {
            Step2NewsletterContentFragment_ fragment_ = new Step2NewsletterContentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored as Serializable; injectFragmentArguments_ casts it back to HashSet<String>.
         */
        public FragmentBuilder_ contactsIds(HashSet<String> contactsIds) {
            args.putSerializable(CONTACTS_IDS_ARG, contactsIds);
            return this;
        }

        public FragmentBuilder_ correction(boolean correction) {
            args.putBoolean(CORRECTION_ARG, correction);
            return this;
        }
    }
}
