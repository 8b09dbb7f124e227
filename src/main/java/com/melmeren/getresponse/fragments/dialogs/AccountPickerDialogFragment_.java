/*
 * Subclass of the account picker that fills its fields from the fragment arguments before the base
 * onCreate runs. The builder writes each value into args under a key constant, build attaches
 * those args to a new instance, and onCreate reads them back under the same keys through
 * injectFragmentArguments_. onCreateView and internalFindViewById keep and search the view the
 * base returns, and onViewCreated fires this fragment's notifier.
 */
package com.melmeren.getresponse.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fragment subclass that injects the account picker's arguments; create it through builder().
 */
public final class AccountPickerDialogFragment_
    extends AccountPickerDialogFragment
    implements HasViews
{

    /**
     * Bundle keys. The builder setters write under these keys and injectFragmentArguments_ reads
     * them, so both must use the same constants.
     */
    public final static String TITLE_ARG = "title";
    public final static String CANCELABLE_ARG = "cancelable";
    public final static String VALUES_ARG = "values";
    public final static String CURRENT_ARG = "current";
    public final static String REQUEST_CODE_ARG = "requestCode";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is current only while init_ and the base onCreate run, then
        // the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are filled before super.onCreate, so the base sees title, values and the rest
        // when it starts.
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
        // With no view yet, or after onDestroyView, lookups give null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AccountPickerDialogFragment_.FragmentBuilder_ builder() {
        return new AccountPickerDialogFragment_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no arguments at all, every field keeps its default.
        if (args!= null) {
            // Only keys that are present overwrite a field. For example, a builder that set only
            // values and title leaves current null and cancelable false.
            if (args.containsKey(TITLE_ARG)) {
                title = args.getString(TITLE_ARG);
            }
            if (args.containsKey(CANCELABLE_ARG)) {
                cancelable = args.getBoolean(CANCELABLE_ARG);
            }
            if (args.containsKey(VALUES_ARG)) {
                // The list is read back as a serialized ArrayList, so its items must be
                // serializable to survive the bundle.
                values = ((ArrayList<?>) args.getSerializable(VALUES_ARG));
            }
            if (args.containsKey(CURRENT_ARG)) {
                current = args.getString(CURRENT_ARG);
            }
            if (args.containsKey(REQUEST_CODE_ARG)) {
                requestCode = args.getInt(REQUEST_CODE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AccountPickerDialogFragment_.FragmentBuilder_, AccountPickerDialogFragment>
    {


        @Override
        public AccountPickerDialogFragment build() {
            // The subclass is created so that onCreate runs the injection above.
            AccountPickerDialogFragment_ fragment_ = new AccountPickerDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AccountPickerDialogFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public AccountPickerDialogFragment_.FragmentBuilder_ cancelable(boolean cancelable) {
            args.putBoolean(CANCELABLE_ARG, cancelable);
            return this;
        }

        /**
         * Stored with putSerializable, which is why the parameter is an ArrayList and not a plain
         * List.
         */
        public AccountPickerDialogFragment_.FragmentBuilder_ values(ArrayList<?> values) {
            args.putSerializable(VALUES_ARG, values);
            return this;
        }

        public AccountPickerDialogFragment_.FragmentBuilder_ current(String current) {
            args.putString(CURRENT_ARG, current);
            return this;
        }

        public AccountPickerDialogFragment_.FragmentBuilder_ requestCode(int requestCode) {
            args.putInt(REQUEST_CODE_ARG, requestCode);
            return this;
        }

    }

}
