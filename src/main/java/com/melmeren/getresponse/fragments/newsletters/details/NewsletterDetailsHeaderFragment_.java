/*
 * Fragment subclass that supplies the header fragment's dependencies, its message argument and its
 * two preview views. onCreate makes this instance's view notifier current while init_ runs, so the
 * listener registered inside init_ is attached to it. onViewCreated then fires that notifier,
 * which calls onViewChanged to look up the views through the stored root and then run
 * invokeOnTransitionEnd. onDestroyView clears the root and the view fields, so lookups return null
 * until a new view is created. The nested builder stores the message in the arguments bundle that
 * injectFragmentArguments_ reads back.
 */
package com.melmeren.getresponse.fragments.newsletters.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Message;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.MessageManager_;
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

public final class NewsletterDetailsHeaderFragment_
        extends NewsletterDetailsHeaderFragment
        implements HasViews, OnViewChangedListener {

    public final static String MESSAGE_ARG = "message";
    /**
     * Holds the listeners registered during init_ and is notified once per created view, in
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier current and returns the previous one, which is put
        // back once super.onCreate finishes, so the swap covers only this creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields and the message argument are already
        // set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because every lookup goes
        // through the stored root view.
        return (contentView_ == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The parent may supply its own view; only when it returns null is the header preview
        // layout inflated, not attached, because the container adds the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_newsletter_header_preview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared only after super.onDestroyView, so the parent's teardown can still
        // reach the views.
        super.onDestroyView();
        contentView_ = null;
        previewView = null;
        previewTextView = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        settings = new Settings_(getActivity());
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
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
        connection = Connection_.getInstance_(getActivity());
        messageManager = MessageManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ is set by now, so onViewChanged can find the preview views through
        // internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        previewView = ((ImageView) hasViews.internalFindViewById(R.id.newsletter_details_preview));
        previewTextView = ((TextView) hasViews.internalFindViewById(R.id.newsletter_details_preview_text));
        // invokeOnTransitionEnd runs only once both preview fields hold the newly created views.
        invokeOnTransitionEnd();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no arguments or no message key, message keeps its current value instead of being
        // set to null.
        if (args != null) {
            if (args.containsKey(MESSAGE_ARG)) {
                message = ((Message) args.getSerializable(MESSAGE_ARG));
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, NewsletterDetailsHeaderFragment> {

        @Override
        public NewsletterDetailsHeaderFragment build() {
            NewsletterDetailsHeaderFragment_ fragment_ = new NewsletterDetailsHeaderFragment_();
            // The bundle built up by the builder becomes the fragment's arguments, which onCreate
            // reads back through injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ message(Message message) {
            // Stored as a Serializable under MESSAGE_ARG, the same key that
            // injectFragmentArguments_ checks.
            args.putSerializable(MESSAGE_ARG, message);
            return this;
        }

    }
}
