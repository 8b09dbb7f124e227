/*
 * Wires the summary fragment at runtime. onCreate makes this fragment's notifier current while
 * init_ reads the editAutoresponder argument and fetches every shared bean, then restores the
 * previous notifier. After onViewCreated, onViewChanged binds the five display views, attaches
 * click listeners to the send button and the four summary rows, then calls invokeOnTransitionEnd
 * and start. FragmentBuilder_ serializes an autoresponder into the arguments bundle, and its
 * absence means a new autoresponder is being created.
 */
package com.melmeren.getresponse.fragments.autoresponders.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Autoresponder;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.autoresponders.AutoresponderEditBean_;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.AutorespondersManager_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.MessageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.utils.newsletters.SendNewsletterBean_;
import com.melmeren.getresponse.views.NumberFormatter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@GA("Autoresponder Summary")
@Subtitle(0)
public final class Step4AutoresponderSummaryFragment_
        extends Step4AutoresponderSummaryFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder's editAutoresponder setter and injectFragmentArguments_.
     */
    public static final String EDIT_AUTORESPONDER_ARG = "editAutoresponder";
    /**
     * Null before onCreateView and after onDestroyView; internalFindViewById returns null in both
     * cases.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ must reach this fragment's own notifier, so that notifier is
        // current while init_ runs and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so editAutoresponder and the beans exist before the parent's
        // onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root view, every lookup yields null, and onViewChanged skips listeners for null
        // views.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the root so the id lookups in onViewChanged can search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The view fields are released after the parent's teardown, so the destroyed views are not
        // kept by the surviving fragment object.
        super.onDestroyView();
        contentView_ = null;
        name = null;
        type = null;
        sendSettings = null;
        messagePreview = null;
        sendButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before the beans are fetched; start later decides between edit and
        // new mode from editAutoresponder.
        injectFragmentArguments_();
        app = GrApp_.getInstance();
        this.permissionManager = PermissionManager_.getInstance_(getActivity());
        this.data = DataContainer_.getInstance_(getActivity());
        this.downloadManager = DownloadManager_.getInstance_(getActivity());
        this.connection = Connection_.getInstance_(getActivity());
        this.numberFormat = NumberFormatter_.getInstance_(getActivity());
        this.imageManager = ImageManager_.getInstance_(getActivity());
        this.dateTimeUtils = DateTimeUtils_.getInstance_(getActivity());
        this.toastUtils = ToastUtils_.getInstance_(getActivity());
        this.analyticsUtils = AnalyticsUtils_.getInstance_(getActivity());
        this.messageManager = MessageManager_.getInstance_(getActivity());
        this.autoresponderEdit = AutoresponderEditBean_.getInstance_(getActivity());
        this.sendNewsletterBean = SendNewsletterBean_.getInstance_(getActivity());
        this.autorespondersManager = AutorespondersManager_.getInstance_(getActivity());
        this.imageManager = ImageManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding and start happen only after the parent's onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the matching field null; initViews uses these fields without checks.
        name = ((TextView) hasViews.internalFindViewById(R.id.summary_name_content));
        type = ((TextView) hasViews.internalFindViewById(R.id.summary_type_content));
        sendSettings = ((TextView) hasViews.internalFindViewById(R.id.summary_send_settings_content));
        messagePreview = ((ImageView) hasViews.internalFindViewById(R.id.summary_message_content));
        sendButton = ((TextView) hasViews.internalFindViewById(R.id.summary_send_button));
        View view_summary_name_container = hasViews.internalFindViewById(R.id.summary_name_container);
        View view_summary_type_container = hasViews.internalFindViewById(R.id.summary_type_container);
        View view_summary_send_settings_container = hasViews.internalFindViewById(R.id.summary_send_settings_container);
        View view_summary_message_container = hasViews.internalFindViewById(R.id.summary_message_container);
        // Each listener is attached only if its view was found. Each one just calls the matching
        // click method of the parent class, so the behaviour lives there.
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Step4AutoresponderSummaryFragment_.this.saveEnabled();
                }

            });
        }
        if (view_summary_name_container != null) {
            view_summary_name_container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Step4AutoresponderSummaryFragment_.this.goBackTo1Step();
                }

            });
        }
        if (view_summary_type_container!= null) {
            view_summary_type_container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Step4AutoresponderSummaryFragment_.this.goBackTo1StepType();
                }

            });
        }
        if (view_summary_send_settings_container!= null) {
            view_summary_send_settings_container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Step4AutoresponderSummaryFragment_.this.goBackTo4Step();
                }

            });
        }
        if (view_summary_message_container!= null) {
            view_summary_message_container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Step4AutoresponderSummaryFragment_.this.goBackTo3Step();
                }

            });
        }
        // start runs last, once the views and listeners are in place, so initViews can fill the
        // bound views.
        invokeOnTransitionEnd();
        start();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // The value is read back with getSerializable and cast. If the key is absent,
            // editAutoresponder stays null and the fragment works in new-autoresponder mode.
            if (args.containsKey(EDIT_AUTORESPONDER_ARG)) {
                editAutoresponder = ((Autoresponder) args.getSerializable(EDIT_AUTORESPONDER_ARG));
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, Step4AutoresponderSummaryFragment>
    {


        @Override
        public Step4AutoresponderSummaryFragment build() {
            // Builds this wiring subclass so the arguments are injected in onCreate.
            Step4AutoresponderSummaryFragment_ fragment_ = new Step4AutoresponderSummaryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ editAutoresponder(Autoresponder editAutoresponder) {
            // Stored with putSerializable, so the fragment receives a deserialized instance, which
            // injectFragmentArguments_ reads with getSerializable.
            args.putSerializable(EDIT_AUTORESPONDER_ARG, editAutoresponder);
            return this;
        }

    }

}
