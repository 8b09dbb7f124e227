/*
 * Fills the contact's details page with label and value rows that are built by hand into the
 * fragment's root view group. showContact clears the root, then adds a subscription date row, a
 * tags row and a row for each custom field value whose definition is loaded. It runs after the
 * views are bound, when setDownloadedContact delivers a fuller contact, after each tag toggle in
 * the dialog, and when ContactTagManager reports a change for this contact's id. The tags dialog
 * changes contact's own tag list in place and passes each change to ContactTagManager. Its create
 * button opens a second dialog that hands a new label to the same manager.
 */
package com.melmeren.getresponse.fragments.contacts.details.pages;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Contact;
import com.melmeren.getresponse.api.rest.models.Tag;
import com.melmeren.getresponse.api.rest.models.custom_fields.AccountCustomField;
import com.melmeren.getresponse.api.rest.models.custom_fields.ValueType;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.managers.ContactTagManager;
import com.melmeren.getresponse.utils.android.IntentUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.SystemService;

import java.util.List;

/**
 * "Details" page of a contact: subscription date, tags and custom fields, one row each. Tapping
 * the tags row edits the tags; tapping a phone field dials it. Rows are rebuilt when the full
 * contact arrives and when its tags change.
 */
@EFragment(R.layout.fragment_contact_details_page)
public class ContactDetailsPageFragment extends BaseAAFragment implements ContactPageFragment {

    /**
     * Comes in as a fragment argument and is kept in instance state, so a recreated page redraws
     * the last contact it held. setDownloadedContact replaces it.
     */
    @FragmentArg
    @InstanceState
    protected Contact contact;

    @SystemService
    protected LayoutInflater inflater;

    @Bean
    protected IntentUtils intentUtils;

    @Bean
    protected ContactTagManager contactTagManager;

    @AfterViews
    protected void start() {
        // Draws once here, because the view now exists and showContact returns early without it.
        showContact();
        // Only events whose contact id equals this contact's id cause a redraw. The subscription
        // is kept in compositeDisposable with the fragment's other subscriptions.
        compositeDisposable.add(contactTagManager.getChangeTagObservable()
                .filter(event -> contact.getId().equals(event.getContactId()))
                .subscribe(event -> showContact()));
    }

    @Override
    public void setDownloadedContact(Contact contact) {
        // If this arrives before the view exists, showContact returns early, and the new contact
        // is then drawn by start.
        this.contact = contact;
        showContact();
    }

    private void showContact() {
        ViewGroup root = (ViewGroup) getView();
        if (root == null) {
            return;
        }
        // Clearing first lets showContact be called any number of times without stacking duplicate
        // rows.
        root.removeAllViews();
        // The date row is shown only when a creation time is set. The tags row below is always
        // added, even when the contact has no tags.
        if (contact.getCreatedOn() != null) {
            addRow(root, getString(R.string.subscription_date), dateTimeUtils.getLongDateTimeFormatter().print(contact.getCreatedOn()));
        }
        addRow(root, getString(R.string.tag), tagNames(contact.getTags())).setOnClickListener(v -> showTagsDialog());
        // Without field values, or before the account's field definitions are loaded, only the
        // date and tag rows are shown.
        if (contact.getCustomFieldValues() == null || !data.getCustomFieldsObserver().isSet()) {
            return;
        }
        for (Contact.CustomFieldValue value : contact.getCustomFieldValues()) {
            AccountCustomField field = findField(value.getCustomFieldId());
            // Values with no matching definition, or with a null or empty list, get no row.
            if (field == null || value.getValue() == null || value.getValue().isEmpty()) {
                continue;
            }
            // A multi-value field such as ["a", "b"] is shown as "a, b".
            String text = join(value.getValue());
            View row = addRow(root, field.getName(), text);
            if (field.getValueType() == ValueType.PHONE) {
                // Only the first value is dialed, even when the field holds several numbers.
                row.setOnClickListener(v -> intentUtils.call(value.getValue().get(0)));
            }
        }
    }

    /**
     * Linear search of the loaded definitions that returns the first whose id matches, or null.
     * Callers check isSet first, because this reads the observer without checking.
     */
    private AccountCustomField findField(String id) {
        for (AccountCustomField field : data.getCustomFieldsObserver().get()) {
            if (field.getId().equals(id)) {
                return field;
            }
        }
        return null;
    }

    private View addRow(ViewGroup root, String label, String value) {
        // Inflating with root but with attachToRoot false gives the row layout params from root.
        // It is then added explicitly.
        View row = inflater.inflate(android.R.layout.simple_list_item_2, root, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(label);
        ((TextView) row.findViewById(android.R.id.text2)).setText(value);
        root.addView(row);
        return row;
    }

    /**
     * A null list gives an empty string. A separator goes before each name except the first, so
     * tags A and B give "A, B".
     */
    private static String tagNames(List<Tag> tags) {
        StringBuilder names = new StringBuilder();
        if (tags != null) {
            for (Tag tag : tags) {
                names.append(names.length() > 0 ? ", " : "").append(tag.getName());
            }
        }
        return names.toString();
    }

    /**
     * Same joining as tagNames but without a null check. The only caller passes a non-null,
     * non-empty list.
     */
    private static String join(List<String> values) {
        StringBuilder text = new StringBuilder();
        for (String value : values) {
            text.append(text.length() > 0 ? ", " : "").append(value);
        }
        return text.toString();
    }

    /**
     * All account tags, the contact's checked. Each change is saved at once; "create" asks for a
     * new tag.
     */
    private void showTagsDialog() {
        // Until the account tags are loaded, tapping the tags row does nothing.
        if (!data.getTagsObserver().isSet()) {
            return;
        }
        List<Tag> tags = data.getTagsObserver().get();
        String[] names = new String[tags.size()];
        boolean[] checked = new boolean[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            names[i] = tags.get(i).getName();
            // A box is ticked only when the contact's list holds a tag equal to the account tag,
            // by Tag's equals.
            checked[i] = contact.getTags().contains(tags.get(i));
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tag)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> {
                    // which is the tapped item's index in names, so it indexes the same tags list.
                    Tag tag = tags.get(which);
                    if (isChecked) {
                        contact.getTags().add(tag);
                    } else {
                        contact.getTags().remove(tag);
                    }
                    // The contact is saved after every single toggle rather than once on OK, and
                    // the page is redrawn straight away to show the new tag list.
                    contactTagManager.editContactTags(contact, tag);
                    showContact();
                })
                .setNeutralButton(R.string.create, (dialog, which) -> showNewTagDialog())
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    private void showNewTagDialog() {
        EditText input = new EditText(getActivity());
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tag)
                .setView(input)
                .setPositiveButton(R.string.create, (dialog, which) -> {
                    // Surrounding spaces are dropped, so "  VIP " becomes "VIP", and a blank entry
                    // creates nothing.
                    String label = input.getText().toString().trim();
                    if (!label.isEmpty()) {
                        contactTagManager.addNewTag(contact, label);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
