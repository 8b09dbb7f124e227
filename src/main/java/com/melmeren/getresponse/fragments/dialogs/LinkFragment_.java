/*
 * Extends LinkFragment so it is tied into the fragment lifecycle. onCreate makes this instance's
 * notifier current, then init_ creates the settings objects, registers the fragment, reads the
 * url, alt and name arguments and fetches the shared helper instances into inherited fields before
 * the superclass runs. onViewCreated triggers onViewChanged, which binds the four views and then
 * runs invokeOnTransitionEnd and init. FragmentBuilder_ stores the three strings in the argument
 * Bundle that injectFragmentArguments_ reads back.
 */
package com.melmeren.getresponse.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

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
import com.melmeren.getresponse.views.NumberFormatter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LinkFragment_ extends LinkFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys match the field names they fill.
     */
    public final static String ALT_ARG = "alt";
    public final static String NAME_ARG = "name";
    public final static String URL_ARG = "url";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after init_, so only this fragment's registration goes
        // to onViewChangedNotifier_.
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
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked, so a view of a different type fails with ClassCastException where
        // the result is assigned.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_link when the superclass provides no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_link, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears all view references, so any code reaching them after this point sees null.
        super.onDestroyView();
        contentView_ = null;
        urlView = null;
        altView = null;
        nameView = null;
        toolbar = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Settings are created in onCreate, well before init reads the URL history during
        // onViewChanged.
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The helpers are looked up with the host activity, which is available during onCreate.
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

    public static LinkFragment_.FragmentBuilder_ builder() {
        return new LinkFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        urlView = hasViews.internalFindViewById(R.id.link_url);
        altView = hasViews.internalFindViewById(R.id.link_alt);
        nameView = hasViews.internalFindViewById(R.id.link_name);
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        // init runs last because it dereferences toolbar, urlView and the other bound views
        // directly.
        invokeOnTransitionEnd();
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Absent keys leave the fields null, and init then skips those views.
        if (args!= null) {
            if (args.containsKey(ALT_ARG)) {
                alt = args.getString(ALT_ARG);
            }
            if (args.containsKey(NAME_ARG)) {
                name = args.getString(NAME_ARG);
            }
            if (args.containsKey(URL_ARG)) {
                url = args.getString(URL_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LinkFragment_.FragmentBuilder_, LinkFragment>
    {


        @Override
        public LinkFragment build() {
            // Returns the subclass with the accumulated arguments so its lifecycle overrides run.
            LinkFragment_ fragment_ = new LinkFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Setters return the builder for chaining; a null string is stored under its key and later
         * injected as null.
         */
        public LinkFragment_.FragmentBuilder_ alt(String alt) {
            args.putString(ALT_ARG, alt);
            return this;
        }

        public LinkFragment_.FragmentBuilder_ name(String name) {
            args.putString(NAME_ARG, name);
            return this;
        }

        public LinkFragment_.FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

    }

}
