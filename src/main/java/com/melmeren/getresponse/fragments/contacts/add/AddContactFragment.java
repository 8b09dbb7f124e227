/*
 * Screen that adds a new contact or, when a contact argument is given, edits one. It hosts three
 * child fragments: one for the campaign, one for the cycle day and one for custom fields. On
 * submit, initContact() reads their selections into a Contact and sends it. Validation runs in two
 * stages: checkEnable() enables the button on each text change, and addContact() does the full
 * email and permission checks on click. Callback fields handle the results of add, edit,
 * campaign-details and opt-in requests; they are registered in onConnectCallbacks() and report
 * back to this screen.
 */
package com.melmeren.getresponse.fragments.contacts.add;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.callbacks.FragmentCallback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Autoresponder;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.Contact;
import com.melmeren.getresponse.api.rest.models.HttpErrorBody;
import com.melmeren.getresponse.api.rest.models.Optin;
import com.melmeren.getresponse.api.rest.models.contacts.Origin;
import com.melmeren.getresponse.connection.callbacks.DialogCallback;
import com.melmeren.getresponse.connection.errors.MainRestErrorLogger;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.contacts.details.ContactDetailsFragment;
import com.melmeren.getresponse.fragments.contacts.details.ContactDetailsFragment_;
import com.melmeren.getresponse.managers.AccountManager;
import com.melmeren.getresponse.managers.ContactsManager;
import com.melmeren.getresponse.models.contacts.LocalContact;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.utils.android.IntentUtils;
import com.melmeren.getresponse.utils.ui.AfterFabRevealAnimation;
import com.melmeren.getresponse.utils.ui.MaterialDialogUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@Title(R.string.add_contact)
@GA("Contact Add")
@EFragment
public class AddContactFragment extends BaseAAFragment {

    /**
     * Request code that ties the contact-picker intent to onContactsResult().
     */
    private static final int PICK_CONTACTS = 1;

    @Bean
    protected AccountManager accountManager;

    @Bean
    protected IntentUtils intentUtils;

    @Bean
    protected ContactsManager contactsManager;

    /**
     * Phone-book entry used to prefill name, email and phone when adding.
     */
    @FragmentArg
    protected LocalContact localContact;

    /**
     * Bounds of the view this screen reveals from, passed to the reveal animation on first
     * creation.
     */
    @FragmentArg
    protected Rect previousViewRect;

    /**
     * Non-null means edit mode; it controls which fields are shown, the title, the menu and which
     * request is sent.
     */
    @FragmentArg
    protected Contact contact;

    @ViewById(R.id.add_contact_note_container)
    protected View addContactNoteContainer;

    @ViewById(R.id.contactDoubleOptinContainer)
    protected View contactDoubleOptinContainer;

    @ViewById(R.id.contactLimitReachedContainer)
    protected View contactLimitReachedContainer;

    @ViewById(R.id.add_contact_email_title)
    protected TextView emailTitleView;

    @ViewById(R.id.add_contact_email)
    protected TextView emailView;

    @ViewById(R.id.add_contact_name)
    protected TextView nameView;

    @ViewById(R.id.add_contact_note)
    protected EditText noteView;

    @ViewById(R.id.add_contact_permission)
    protected CheckBox permissionView;

    @ViewById(R.id.add_contact_button)
    protected TextView addContact;

    protected AddContactCampaignFragment campaignFragment;

    protected AddContactCycleFragment cycleFragment;

    protected AddContactCustomFieldsFragment customFieldsFragment;
    /**
     * Set from AccountManager in start() and again when the server reports the subscription limit;
     * while true the add button stays disabled.
     */
    private boolean hasReachedAddContactsLimit = false;

    /**
     * Full format check with the platform email pattern; null is rejected instead of being passed
     * to the matcher.
     */
    public static boolean isValidEmail(final CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return wrapView(inflater, container, R.layout.fragment_add_contact);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.import_menu, menu);
        // Importing from the phone book is offered only when adding, not when editing.
        boolean visible = contact == null;
        menu.findItem(R.id.contacts_action_import).setVisible(visible);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @AfterViews
    protected void start() {
        // The reveal animation is attached only on the first creation, not after the fragment is
        // recreated.
        if (isFirstTimeCreated()) {
            getView().addOnLayoutChangeListener(
                    AfterFabRevealAnimation.getRevealLayoutListener(previousViewRect, null));
        }
        hasReachedAddContactsLimit = accountManager.hasReachedAddContactsLimit();
        contactLimitReachedContainer.setVisibility(hasReachedAddContactsLimit ? View.VISIBLE : View.GONE);
        // Child fragments are added before prepareEdit(), because the details download in it
        // passes its result to customFieldsFragment.
        addFragments();
        if (contact != null) {
            prepareEdit();
        } else {
            addContactNoteContainer.setVisibility(View.GONE);
            fillContactFields();
        }
    }

    @Override
    public void onConnectCallbacks(CallbacksConnector conector) {
        super.onConnectCallbacks(conector);
        // Connecting the callbacks lets results of requests still running be delivered to this
        // fragment instance.
        conector.connectCallback(editCallback, addContactCallback, campDetailsCallback);
    }

    private void addFragments() {
        // A picked phone-book phone number, if any, is handed to the custom fields fragment as its
        // initial phone value.
        customFieldsFragment = addFragment(AddContactCustomFieldsFragment_.builder().phone(
                localContact == null ? null : localContact.getPhone()).build(),
                R.id.add_contact_custom_fragment_container);
        campaignFragment = addFragment(
                AddContactCampaignFragment_.builder().contact(contact).build(),
                R.id.add_contact_camp_fragment_container);
        cycleFragment = addFragment(AddContactCycleFragment_.builder().contact(contact).build(),
                R.id.add_contact_cycle_fragment_container);
    }

    private void fillContactFields() {
        // Only on first creation, so text restored after recreation is not overwritten by the
        // prefill.
        if (isFirstTimeCreated() && localContact != null) {
            if (localContact.getName() != null) {
                nameView.setText(localContact.getName());
            }
            if (localContact.getEmail() != null) {
                emailView.setText(localContact.getEmail());
            }
        }
    }

    private void prepareEdit() {
        // The email is shown only as the action bar subtitle in edit mode and is not editable, and
        // the permission checkbox is hidden.
        emailTitleView.setVisibility(View.GONE);
        emailView.setVisibility(View.GONE);
        permissionView.setVisibility(View.GONE);
        // Fields and the details download are set only once; after recreation the restored views
        // already hold the user's edits.
        if (isFirstTimeCreated()) {
            nameView.setText(contact.getName());
            emailView.setText(contact.getEmail());
            addContact.setText(getString(R.string.save_contact));
            downloadContactDetails();
        }
    }

    private void downloadContactDetails() {
        // The note and custom fields come from a separate details request because the passed
        // contact is used only for name, email and ID.
        connection.getApi().contact(contact.getId(),
                new FragmentCallback.Builder<Contact>(this).onSuccess((result) -> {
                    if (result.getNote() != null && !result.getNote().isEmpty()) {
                        noteView.setText(result.getNote());
                    }
                    customFieldsFragment.createCustomList(result);
                }).build());
    }

    @Override
    protected void updateActionBar(ActionBar ab) {
        if (contact != null) {
            ab.setTitle(getString(R.string.edit_contact));
            if (contact != null) {
                ab.setSubtitle(contact.getEmail());
            }
        }
    }

    private void checkEnable() {
        // Edit mode skips the email check because the email field is hidden there.
        boolean enabled = isNameValid() && (isEmailValid() || contact != null)
                && !hasReachedAddContactsLimit;
        addContact.setEnabled(enabled);
    }

    private boolean isNameValid() {
        // An empty name is allowed (sent as null); a single character is not, so lengths 0 and 2
        // or more pass and 1 fails.
        return nameView.length() == 0 || nameView.length() > 1;
    }

    private boolean isEmailValid() {
        // Only checks for non-empty text; addContact() runs the real format check.
        return emailView.length() != 0;
    }

    protected void addContact() {
        Contact contact = new Contact();
        // Without a selected campaign the click does nothing and shows no message.
        if (campaignFragment.getSelectedItem() == null) {
            return;
        }
        if (!isValidEmail(emailView.getText())) {
            emailView.setError(getString(R.string.email_is_not_valid));
            emailView.requestFocus();
            return;
        } else {
            emailView.setError(null);
        }
        // Adding requires the permission checkbox; editing never reaches this check.
        if (!permissionView.isChecked()) {
            toastUtils.showInfo(R.string.permission_must_be_checked, true);
            return;
        }
        getMainActivity().hideKeyboard();
        try {
            // A ParseException from the custom fields stops the request before anything is sent.
            initContact(contact, false);
        } catch (AddContactCustomFieldsFragment.ParseException e) {
            return;
        }
        connection.getApi().addContact(contact, addContactCallback);
    }

    /**
     * Copies the form into the given contact. The same method fills a fresh Contact when adding
     * and the existing one when editing.
     */
    protected void initContact(Contact contact, boolean isEdit)
            throws AddContactCustomFieldsFragment.ParseException {
        contact.setCampaign(campaignFragment.getSelectedItem());
        contact.setEmail(emailView.getText().toString());
        contact.setOrigin(Origin.IPHONE);
        contact.setName(nameView.length() == 0 ? null : nameView.getText().toString());
        contact.setNote(noteView.getText().toString());
        Autoresponder message = cycleFragment.getSelectedItem();
        // The "no cycle" placeholder clears the day only when editing; a new contact is simply
        // left without a day.
        if (message instanceof Autoresponder.DummyAutoresponder) {
            if (isEdit) {
                contact.disableDayOfCycle();
            }
        } else {
            // The day is copied unless the message has a non-null ID that equals its name and a
            // day other than 0. Day 0 is always copied.
            if (message.getId() == null || !message.getId().equals(message.getName())
                    || message.getTriggerSettings().getDayOfCycle() == 0) {
                contact.setDayOfCycle(message.getTriggerSettings().getDayOfCycle());
            }
        }
        contact.setCustomFieldsValues(customFieldsFragment.getValidatedCustomFields());
    }

    protected void editContact() {
        try {
            // Edits the contact field in place, so the form values stay on it even if the request
            // fails.
            initContact(contact, true);
        } catch (AddContactCustomFieldsFragment.ParseException e) {
            return;
        }
        connection.getApi().editContact(contact.getId(), contact,
                generateCallback(editCallback));
    }

    @Click(R.id.contactTurnOnSingleOptinView)
    protected void turnOnSingleOptinViewClick() {
        MaterialDialogUtils.INSTANCE.showYesNoDialog(getContext(),
                R.string.do_you_want_turn_on_single_opt_in, (dialog, action) -> {
                    analyticsUtils.sendEvent(getScreenName(), GACategory.UI_ACTION,
                            GAAction.UI_PRESSED, "turnSingleOptin");
                    Campaign.OptinTypes optinTypes = new Campaign.OptinTypes();
                    optinTypes.setApi(Optin.SINGLE);
                    // Switches the selected campaign's API opt-in to single; optinCallback then
                    // hides the double opt-in notice.
                    connection.getApi().updateCampaignOptin(
                            campaignFragment.getSelectedItem().getId(), optinTypes,
                            generateCallback(optinCallback));
                });
    }

    @Click(R.id.add_contact_button)
    protected void addButtonClick() {
        connection.clearMemoryCache(10);
        // Edit mode, set by the contact argument, decides which request is sent.
        if (contact != null) {
            editContact();
        } else {
            addContact();
        }
    }

    @OptionsItem(R.id.contacts_action_import)
    protected void importClick() {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        // The picker starts only after READ_CONTACTS is granted; on refusal a toast is shown
        // instead.
        rxPermissions.request(Manifest.permission.READ_CONTACTS).subscribe(granted -> {
            if (granted) {
                analyticsUtils.sendEvent(getScreenName(), GACategory.UI_ACTION, GAAction.BUTTON_PRESS,
                        "fromContacts");
                startActivityForResult(
                        new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                        PICK_CONTACTS);
            } else {
                toastUtils.showInfo(R.string.no_android_permission);
            }
        });
    }

    @OnActivityResult(PICK_CONTACTS)
    protected void onContactsResult(int resultCode, Intent data) {
        // A cancelled pick leaves the form unchanged; a successful pick overwrites name and email
        // and adds the phone to the custom fields.
        if (resultCode == Activity.RESULT_OK) {
            LocalContact contact = intentUtils.parseContactFromIntent(data);
            nameView.setText(contact.getName());
            emailView.setText(contact.getEmail());
            customFieldsFragment.addPhone(contact.getPhone());
        }
    }

    @TextChange(R.id.add_contact_email)
    public void emailTextChange() {
        checkEnable();
    }

    @TextChange(R.id.add_contact_name)
    public void nameTextChange() {
        checkEnable();
    }

    /**
     * Fetches the full campaign so campDetailsCallback can decide whether to show the double
     * opt-in notice.
     */
    public void onCampaignChange(Campaign campaign) {
        connection.getApi().campaign(campaign.getId(),
                generateCallback(campDetailsCallback));
    }

    //region Callbacks

    private Callback<Void> addContactCallback = new DialogCallback.Builder<Void>(this)
            .onSuccess((v) -> {
                // Success message says the contact was queued, and the screen closes afterwards.
                toastUtils.showSuccess(R.string.contact_queued);
                analyticsUtils.sendEvent(getScreenName(), GACategory.UI_ACTION, GAAction.DATA_CHANGE,
                        "contactAdded");
                back();
            }).onError((e) -> {
                HttpErrorBody httpErrorBody = MainRestErrorLogger.parseErrorBody(e);
                if (httpErrorBody != null) {
                    // When the subscription limit is exceeded, the limit notice is shown and the
                    // flag is set, so checkEnable() keeps the button disabled. Other errors leave
                    // the screen as it is.
                    if (httpErrorBody.getCode() == MainRestErrorLogger.API_ERROR_CODE_SUBSCRIPTION_LIMIT_EXCEEDED) {
                        contactLimitReachedContainer.setVisibility(View.VISIBLE);
                        hasReachedAddContactsLimit = true;
                        checkEnable();
                    }
                }
            }).build();

    private Callback<Contact> editCallback = new DialogCallback.Builder<Contact>(this)
            .onSuccess((result) -> {
                connection.clearMemoryCache(10);
                ((ContactDetailsFragment) findFragment(ContactDetailsFragment_.class)).reload();
                back();
            }).build();

    private Callback<Campaign> optinCallback = new DialogCallback.Builder<Campaign>(this)
            .onSuccess(campaign -> {
                connection.clearMemoryCache(21);
                contactDoubleOptinContainer.setVisibility(View.GONE);
            }).build();

    private Callback<Campaign> campDetailsCallback = new Callback.Builder<Campaign>()
            .onSuccess((campaign) -> {
                boolean isDoubleOptin = campaign.getOptinTypes().getApi().equals(Optin.DOUBLE);
                // The double opt-in notice is used only when adding; in edit mode it keeps its
                // visibility.
                if (contact == null) {
                    contactDoubleOptinContainer.setVisibility(
                            isDoubleOptin ? View.VISIBLE : View.GONE);
                }
            }).build();

    //endregion
}
