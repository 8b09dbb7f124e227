/*
 * Concrete FormDetailsHeaderFragment that is actually instantiated: it injects services and the
 * form argument and binds the single preview image. It follows the same notifier sequence as
 * FormDetailsFragment_: onCreate registers the listener, onCreateView keeps the root, and
 * onViewCreated triggers onViewChanged. Unlike that class, it inflates its own layout when the
 * parent returns none. onViewChanged only binds previewView and calls invokeOnTransitionEnd; it
 * calls neither init nor start.
 */
package com.melmeren.getresponse.fragments.forms.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Form;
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

public final class FormDetailsHeaderFragment_ extends FormDetailsHeaderFragment implements HasViews, OnViewChangedListener {

    public static final String FORM_ARG = "form";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier while init_ registers the listener, and restores the
        // previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the parent class creates no view, the header preview layout is inflated here.
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_landing_pages_header_preview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Drops the root and the image view so the destroyed view tree is not kept alive by this
        // fragment.
        previewView = null;
    }

    /**
     * The form argument and the services are set before super.onCreate runs. getUrl depends on
     * both form and connection.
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
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so previewView is bound only once the parent's view
        // setup is done.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // previewView is the field that getPreviewImageView returns, so it stays null until this
        // line runs.
        previewView = (ImageView) hasViews.internalFindViewById(R.id.landing_pages_details_preview);
        invokeOnTransitionEnd();
    }

    /**
     * A missing bundle or missing "form" key leaves form unchanged, which is null on a new
     * instance.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(FORM_ARG)) {
                form = (Form) args.getSerializable(FORM_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FormDetailsHeaderFragment> {

        @Override
        public FormDetailsHeaderFragment build() {
            // Returns the concrete subclass with the collected args; FormDetailsFragment passes
            // the form through form(...) before calling build.
            FormDetailsHeaderFragment_ fragment_ = new FormDetailsHeaderFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ form(Form form) {
            args.putSerializable("form", form);
            return this;
        }
    }
}
