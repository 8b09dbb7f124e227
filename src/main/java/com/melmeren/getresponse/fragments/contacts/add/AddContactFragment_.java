/*
 * Binds the contact add/edit screen to its arguments, shared helper objects and views, on top of
 * AddContactFragment. onCreate briefly installs this instance's notifier so that init_ registers
 * the fragment as a view-change listener, then restores the previous notifier; init_ also copies
 * arguments and fetches the helper instances. onCreateView keeps the root view, and onViewCreated
 * fires the notifier, which runs onViewChanged to bind view fields, attach click and text
 * listeners, then call invokeOnTransitionEnd and start. onDestroyView drops the root and view
 * fields, so lookups return null until a new view exists. The nested builder writes arguments
 * under the keys injectFragmentArguments_ reads back.
 */
package com.melmeren.getresponse.fragments.contacts.add;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Contact;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.AccountManager_;
import com.melmeren.getresponse.managers.ContactsManager_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.models.contacts.LocalContact;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.IntentUtils_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@GA("Contact Add")
@Title(R.string.add_contact)
public final class AddContactFragment_
    extends AddContactFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys; the builder writes the same literal strings, so a change here must be
     * mirrored there.
     */
    public final static String PREVIOUS_VIEW_RECT_ARG = "previousViewRect";
    public final static String LOCAL_CONTACT_ARG = "localContact";
    public final static String CONTACT_ARG = "contact";
    /**
     * Belongs to this instance and collects the listeners registered while it is the current
     * notifier during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView. It is null before the view exists and after onDestroyView,
     * which makes internalFindViewById return null then.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the current static notifier and returns the old one. Registration
        // inside init_ therefore lands on onViewChangedNotifier_, and restoring the old one
        // afterwards keeps later registrations elsewhere from landing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so arguments and helpers are already set when the superclass
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null instead of throwing when no view exists; onViewChanged null-checks the views
        // it attaches listeners to.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Superclass teardown runs first while the fields are still set; they are cleared
        // afterwards so the fragment holds no references to the destroyed view hierarchy.
        super.onDestroyView();
        contentView_ = null;
        emailTitleView = null;
        contactLimitReachedContainer = null;
        nameView = null;
        emailView = null;
        permissionView = null;
        addContact = null;
        noteView = null;
        addContactNoteContainer = null;
        contactDoubleOptinContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        sharedSettings = new SharedSettings_(getActivity());
        // Registers with whichever notifier is current, which the swap in onCreate makes
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Only keys present in the arguments are copied; absent keys leave those fields unchanged.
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
        intentUtils = IntentUtils_.getInstance_(getActivity());
        accountManager = AccountManager_.getInstance_(getActivity());
        contactsManager = ContactsManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, calling onViewChanged(this), whose lookups search
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddContactFragment_.FragmentBuilder_ builder() {
        return new AddContactFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A layout without one of these ids leaves that field null.
        emailTitleView = ((TextView) hasViews.internalFindViewById(R.id.add_contact_email_title));
        contactLimitReachedContainer = hasViews.internalFindViewById(R.id.contactLimitReachedContainer);
        nameView = ((TextView) hasViews.internalFindViewById(R.id.add_contact_name));
        emailView = ((TextView) hasViews.internalFindViewById(R.id.add_contact_email));
        permissionView = ((CheckBox) hasViews.internalFindViewById(R.id.add_contact_permission));
        addContact = ((TextView) hasViews.internalFindViewById(R.id.add_contact_button));
        noteView = ((EditText) hasViews.internalFindViewById(R.id.add_contact_note));
        addContactNoteContainer = hasViews.internalFindViewById(R.id.add_contact_note_container);
        contactDoubleOptinContainer = hasViews.internalFindViewById(R.id.contactDoubleOptinContainer);
        // Looked up only to attach a listener and not kept in a field.
        View view_turnOnSingleOptinView = hasViews.internalFindViewById(R.id.turnOnSingleOptinView);
        if (view_turnOnSingleOptinView!= null) {
            view_turnOnSingleOptinView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddContactFragment_.this.turnOnSingleOptinViewClick();
                }

            }
            );
        }
        if (addContact!= null) {
            addContact.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddContactFragment_.this.addButtonClick();
                }

            }
            );
        }
        // The email field is looked up again by the same id; emailTextChange runs on every edit
        // through onTextChanged, while the other two watcher callbacks do nothing.
        TextView view_add_contact_email = ((TextView) hasViews.internalFindViewById(R.id.add_contact_email));
        if (view_add_contact_email!= null) {
            view_add_contact_email.addTextChangedListener(new TextWatcher() {


                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    AddContactFragment_.this.emailTextChange();
                }

            }
            );
        }
        TextView view_add_contact_name = ((TextView) hasViews.internalFindViewById(R.id.add_contact_name));
        if (view_add_contact_name!= null) {
            view_add_contact_name.addTextChangedListener(new TextWatcher() {


                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    AddContactFragment_.this.nameTextChange();
                }

            }
            );
        }
        // Both run after every field and listener is bound, and again each time a new view is
        // created.
        invokeOnTransitionEnd();
        start();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Without arguments, for example when the fragment is built without the builder, all three
        // argument fields keep their defaults.
        if (args!= null) {
            if (args.containsKey(PREVIOUS_VIEW_RECT_ARG)) {
                previousViewRect = ((Rect) args.getParcelable(PREVIOUS_VIEW_RECT_ARG));
            }
            if (args.containsKey(LOCAL_CONTACT_ARG)) {
                localContact = ((LocalContact) args.getSerializable(LOCAL_CONTACT_ARG));
            }
            if (args.containsKey(CONTACT_ARG)) {
                contact = ((Contact) args.getSerializable(CONTACT_ARG));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the import item is handled here and reported as consumed; other items return the
        // superclass result.
        if (item.getItemId() == R.id.contacts_action_import) {
            importClick();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is routed, to onContactsResult; other codes reach just the
        // superclass.
        switch(requestCode) {
        case 1:
            onContactsResult(resultCode, data);
            break;
        }
    }

    /**
     * Fills the args bundle that FragmentBuilder provides. For example,
     * builder().contact(c).build() yields an AddContactFragment_ whose arguments map "contact" to
     * c, and injectFragmentArguments_ later copies c into the contact field.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<AddContactFragment_.FragmentBuilder_, AddContactFragment>
    {


        @Override
        public AddContactFragment build() {
            // Creates this subclass, not the base, so the binding done in the lifecycle overrides
            // above takes place.
            AddContactFragment_ fragment_ = new AddContactFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AddContactFragment_.FragmentBuilder_ previousViewRect(Rect previousViewRect) {
            args.putParcelable("previousViewRect", previousViewRect);
            return this;
        }

        public AddContactFragment_.FragmentBuilder_ localContact(LocalContact localContact) {
            args.putSerializable("localContact", localContact);
            return this;
        }

        public AddContactFragment_.FragmentBuilder_ contact(Contact contact) {
            args.putSerializable("contact", contact);
            return this;
        }

    }

}
