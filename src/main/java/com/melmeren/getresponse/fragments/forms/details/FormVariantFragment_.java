/*
 * Connects FormVariantFragment to the fragment lifecycle and to its arguments. builder() stores a
 * variant and a form id in the argument bundle under the keys below, and onCreate reads them back
 * into the fields before the base onCreate runs. onCreate also injects the shared helpers and
 * registers this fragment on its own notifier. onViewCreated fires that notifier, so onViewChanged
 * binds the five views and calls init(); onDestroyView clears the root and the bound views.
 */
package com.melmeren.getresponse.fragments.forms.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

public final class FormVariantFragment_
    extends FormVariantFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys used by the builder. injectFragmentArguments_ reads the same strings written
     * out as literals, so the two must stay equal.
     */
    public final static String VARIANT_ARG = "variant";
    public final static String FORM_ID_ARG = "formId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while init_ runs, so its registration goes to
        // onViewChangedNotifier_; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FormVariantFragment_.FragmentBuilder_ builder() {
        return new FormVariantFragment_.FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the variant layout when the superclass returns no view, without attaching
            // it, because the fragment manager adds it to the container.
            contentView_ = inflater.inflate(R.layout.fragment_landing_page_variant, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets destroyed views be freed while the fragment lives on without a view.
        contentView_ = null;
        nameView = null;
        previewView = null;
        subscribersView = null;
        signUpView = null;
        visitorsView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the root is stored, so the lookups in onViewChanged find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        super.settings = new Settings_(getActivity());
        super.sharedSettings = new SharedSettings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before the helper lookups and before super.onCreate, so variant and
        // formId are set by the time init() uses them.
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
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            // A null root means the view has not been created yet or was already destroyed, and
            // lookups then return null.
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nameView = hasViews.internalFindViewById(R.id.landing_page_variant_name);
        previewView = hasViews.internalFindViewById(R.id.landing_page_variant_img);
        subscribersView = hasViews.internalFindViewById(R.id.landing_page_variant_subscribers);
        signUpView = hasViews.internalFindViewById(R.id.landing_page_variant_sign_up);
        visitorsView = hasViews.internalFindViewById(R.id.landing_page_variant_visitors);
        invokeOnTransitionEnd();
        // init() runs only after all five view fields are assigned, because it uses each of them.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no bundle or a missing key, the field keeps its prior value, which is null for a
        // fresh instance.
        if (args_ != null) {
            if (args_.containsKey("variant")) {
                // The builder stores the variant as a Serializable, so it is read back and cast to
                // Form.Variant.
                variant = ((Form.Variant) args_.getSerializable("variant"));
            }
            if (args_.containsKey("formId")) {
                formId = args_.getString("formId");
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FormVariantFragment_.FragmentBuilder_, FormVariantFragment>
    {


        @Override
        public FormVariantFragment build() {
            // Returns the subclass so the lifecycle wiring and the argument reading apply, with
            // the collected bundle as its arguments.
            FormVariantFragment_ fragment_ = new FormVariantFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes into the builder's argument bundle and returns the builder for
         * chaining, as in builder().variant(v).formId(id).build().
         */
        public FormVariantFragment_.FragmentBuilder_ variant(Form.Variant variant) {
            args.putSerializable(VARIANT_ARG, variant);
            return this;
        }

        public FormVariantFragment_.FragmentBuilder_ formId(String formId) {
            args.putString(FORM_ID_ARG, formId);
            return this;
        }

    }

}
