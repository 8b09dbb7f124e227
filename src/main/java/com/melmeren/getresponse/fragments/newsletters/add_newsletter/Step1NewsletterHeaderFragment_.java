/*
 * AndroidAnnotations subclass that wires the header fragment to Android's lifecycle. onCreate
 * injects the fragment arguments, the singleton helpers and any saved message; onViewCreated then
 * triggers onViewChanged, which binds the views, attaches the subject text listener and calls the
 * view-ready methods. FragmentBuilder_ puts the arguments into a Bundle that
 * injectFragmentArguments_ reads back under the same keys. onDestroyView drops every bound view
 * reference so none outlives the view.
 */
package com.melmeren.getresponse.fragments.newsletters.add_newsletter;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.github.kubatatami.richedittext.RichEditText;
import com.github.kubatatami.richedittext.views.DefaultPanelView;
import com.google.android.material.textfield.TextInputLayout;
import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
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

@Title(value=R.string.new_message)
@Subtitle(value=R.string.compose_email)
@GA(value="Message Create")
public final class Step1NewsletterHeaderFragment_
extends Step1NewsletterHeaderFragment
implements HasViews,
OnViewChangedListener {
    /**
     * These key strings must match the literals used by the builder, injectFragmentArguments_ and
     * the saved-state methods, which repeat them rather than using the constants.
     */
    public static final String CONTACTS_IDS_ARG = "contactsIds";
    public static final String CORRECTION_ARG = "correction";
    public static final String MESSAGE_ARG = "message";
    public static final String PREVIOUS_VIEW_RECT_ARG = "previousViewRect";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Step1NewsletterHeaderFragment_() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Makes this fragment's notifier current while init_ runs, so
        // registerOnViewChangedListener registers this fragment with it, then restores whichever
        // notifier was current before.
        OnViewChangedNotifier onViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // Runs before super.onCreate so arguments, helpers and restored state are already set when
        // the base class's onCreate runs.
        this.init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so binding in those states
        // yields null views.
        View view = this.contentView_;
        if (view == null) {
            return null;
        }
        return (T)view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Keeps the wrapped layout returned by the parent so internalFindViewById searches inside
        // it.
        this.contentView_ = super.onCreateView(layoutInflater, viewGroup, bundle);
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        // Clearing subjectView here is what the null check in isNextEnabled guards against after
        // the view is destroyed.
        this.panelView = null;
        this.fontPanel = null;
        this.subjectLayout = null;
        this.nameView = null;
        this.subjectView = null;
    }

    private void init_(Bundle bundle) {
        this.settings = new Settings_(this.getActivity());
        this.sharedSettings = new SharedSettings_(this.getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectFragmentArguments_();
        this.app = GrApp_.getInstance();
        this.permissionManager = PermissionManager_.getInstance_(this.getActivity());
        this.data = DataContainer_.getInstance_(this.getActivity());
        this.downloadManager = DownloadManager_.getInstance_(this.getActivity());
        this.connection = Connection_.getInstance_(this.getActivity());
        this.numberFormat = NumberFormatter_.getInstance_(this.getActivity());
        this.imageManager = ImageManager_.getInstance_(this.getActivity());
        this.dateTimeUtils = DateTimeUtils_.getInstance_(this.getActivity());
        this.toastUtils = ToastUtils_.getInstance_(this.getActivity());
        this.analyticsUtils = AnalyticsUtils_.getInstance_(this.getActivity());
        this.sendNewsletterBean = SendNewsletterBean_.getInstance_(this.getActivity());
        this.newslettersManager = NewslettersManager_.getInstance_(this.getActivity());
        // Runs after argument injection, so a saved message replaces the one passed as an
        // argument.
        this.restoreSavedInstanceState_(bundle);
        // Needed for onCreateOptionsMenu to be called and inflate the add_newsletter menu.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fires after the superclass so the content view already exists when views are bound.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.panelView = (DefaultPanelView)hasViews.internalFindViewById(R.id.compose_email_message_panel);
        this.fontPanel = (ComposeEmailFontPanel)hasViews.internalFindViewById(R.id.compose_email_font_panel);
        this.subjectLayout = (TextInputLayout)hasViews.internalFindViewById(R.id.compose_email_subject_layout);
        this.nameView = (EditText)hasViews.internalFindViewById(R.id.compose_email_name);
        this.subjectView = (RichEditText)hasViews.internalFindViewById(R.id.compose_email_subject);
        // Looked up in the fragment manager from getFragmentManager rather than in this fragment's
        // view.
        this.menuFragment = (MenuFragment)this.getFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Same subject view found again as a TextView; every text change, including setText during
        // pre-fill, calls subjectTextChange and so re-evaluates Next.
        TextView textView = (TextView)hasViews.internalFindViewById(R.id.compose_email_subject);
        if (textView != null) {
            textView.addTextChangedListener((TextWatcher)new TextWatcher(){

                @Override
                public void afterTextChanged(Editable editable) {
                }

                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    Step1NewsletterHeaderFragment_.this.subjectTextChange();
                }
            });
        }
        // Order matters: the panel is set up before makeAnimation and start, and start is last
        // because it uses the bound views and adds the child fragments.
        this.invokeOnTransitionEnd();
        this.initPanel();
        this.makeAnimation();
        this.start();
    }

    private void injectFragmentArguments_() {
        Bundle bundle = this.getArguments();
        // Missing keys leave the fields at their defaults, so correction stays false and the
        // others stay null.
        if (bundle != null) {
            if (bundle.containsKey("message")) {
                this.message = (Newsletter)bundle.getSerializable("message");
            }
            if (bundle.containsKey("correction")) {
                this.correction = bundle.getBoolean("correction");
            }
            if (bundle.containsKey("contactsIds")) {
                this.contactsIds = (HashSet)bundle.getSerializable("contactsIds");
            }
            if (bundle.containsKey("previousViewRect")) {
                this.previousViewRect = (Rect)bundle.getParcelable("previousViewRect");
            }
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.add_newsletter, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Only the message is saved; the other arguments come back from the arguments bundle, which
     * the framework keeps across recreation.
     */
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putSerializable("message", this.message);
    }

    private void restoreSavedInstanceState_(Bundle bundle) {
        // The bundle is null on first creation, leaving the argument message in place.
        if (bundle == null) {
            return;
        }
        this.message = (Newsletter)bundle.getSerializable("message");
    }

    public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, Step1NewsletterHeaderFragment> {
        /**
         * Builds this subclass so the injection and binding above run, but returns it as the base
         * type.
         */
        public Step1NewsletterHeaderFragment build() {
            Step1NewsletterHeaderFragment_ step1NewsletterHeaderFragment_ = new Step1NewsletterHeaderFragment_();
            step1NewsletterHeaderFragment_.setArguments(this.args);
            return step1NewsletterHeaderFragment_;
        }

        /**
         * Stored as a Serializable and cast back to HashSet in injectFragmentArguments_.
         */
        public FragmentBuilder_ contactsIds(HashSet<String> hashSet) {
            this.args.putSerializable("contactsIds", hashSet);
            return this;
        }

        public FragmentBuilder_ correction(boolean correction) {
            this.args.putBoolean("correction", correction);
            return this;
        }

        public FragmentBuilder_ message(Newsletter newsletter) {
            this.args.putSerializable("message", newsletter);
            return this;
        }

        public FragmentBuilder_ previousViewRect(Rect rect) {
            this.args.putParcelable("previousViewRect", rect);
            return this;
        }
    }

}
