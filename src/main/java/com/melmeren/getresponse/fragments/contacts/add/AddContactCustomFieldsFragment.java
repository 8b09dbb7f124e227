/*
 * Builds the custom field inputs at runtime into a bare vertical LinearLayout and keeps each
 * account field paired with its EditText, in account order. start() must run first, because
 * createCustomList, addPhone and getValidatedCustomFields only see the inputs it created.
 * Validation trims the text, skips blanks and checks number fields before turning each input into
 * a value to send.
 */
package com.melmeren.getresponse.fragments.contacts.add;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Contact;
import com.melmeren.getresponse.api.rest.models.custom_fields.AccountCustomField;
import com.melmeren.getresponse.api.rest.models.custom_fields.ValueType;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One input per custom field of the account, part of the add/edit contact screen. A phone given as
 * argument (from a picked device contact) fills the first phone field.
 */
@EFragment
public class AddContactCustomFieldsFragment extends BaseAAFragment {

    @FragmentArg
    protected String phone;

    /**
     * Insertion order follows the account's field list, which decides both which phone field
     * counts as first and the order of validation.
     */
    private final Map<AccountCustomField, EditText> inputs = new LinkedHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    @AfterViews
    protected void start() {
        ViewGroup root = (ViewGroup) getView();
        // With no custom fields loaded, no inputs are made, so later fills do nothing and
        // validation returns an empty list.
        if (!data.getCustomFieldsObserver().isSet()) {
            return;
        }
        for (AccountCustomField field : data.getCustomFieldsObserver().get()) {
            EditText input = new EditText(getContext());
            input.setHint(field.getName());
            input.setInputType(inputType(field.getValueType()));
            root.addView(input);
            inputs.put(field, input);
        }
        // The phone argument is applied only when isFirstTimeCreated() holds and a phone was
        // given.
        if (isFirstTimeCreated() && phone != null) {
            addPhone(phone);
        }
    }

    private static int inputType(ValueType valueType) {
        // A field with no value type gets a plain text input, as do types not listed below.
        if (valueType == null) {
            return InputType.TYPE_CLASS_TEXT;
        }
        switch (valueType) {
            case NUMBER:
                // The decimal and signed flags allow input such as -3.5, which the later
                // Double.parseDouble check accepts.
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
            case PHONE:
                return InputType.TYPE_CLASS_PHONE;
            case URL:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }

    /**
     * Fills the inputs with the contact's custom field values; a value list shows comma-joined.
     */
    public void createCustomList(Contact contact) {
        if (contact.getCustomFieldValues() == null) {
            return;
        }
        // Each value is matched by id against every input. A list of "a" and "b" shows as "a, b",
        // and a null list leaves the input untouched.
        for (Contact.CustomFieldValue value : contact.getCustomFieldValues()) {
            for (Map.Entry<AccountCustomField, EditText> entry : inputs.entrySet()) {
                if (entry.getKey().getId().equals(value.getCustomFieldId()) && value.getValue() != null) {
                    entry.getValue().setText(android.text.TextUtils.join(", ", value.getValue()));
                }
            }
        }
    }

    /**
     * Puts the phone into the first phone field, if the account has one.
     */
    public void addPhone(String phone) {
        for (Map.Entry<AccountCustomField, EditText> entry : inputs.entrySet()) {
            if (entry.getKey().getValueType() == ValueType.PHONE) {
                entry.getValue().setText(phone);
                return;
            }
        }
    }

    /**
     * The non-empty fields as values to send. A number field that does not parse gets an error
     * and focus, and ParseException is thrown.
     */
    public List<Contact.CustomFieldValue> getValidatedCustomFields() throws ParseException {
        List<Contact.CustomFieldValue> values = new ArrayList<>();
        for (Map.Entry<AccountCustomField, EditText> entry : inputs.entrySet()) {
            // The text is trimmed, so " 12 " is sent as "12" and an input of only spaces is
            // skipped.
            String text = entry.getValue().getText().toString().trim();
            if (text.isEmpty()) {
                continue;
            }
            if (entry.getKey().getValueType() == ValueType.NUMBER) {
                // Stops at the first number field that fails to parse, for example "1,5"; values
                // gathered so far are dropped along with the exception.
                try {
                    Double.parseDouble(text);
                } catch (NumberFormatException e) {
                    entry.getValue().setError(getString(R.string.generic_validation_error));
                    entry.getValue().requestFocus();
                    throw new ParseException();
                }
            }
            // Each non-empty input becomes a one-element value list under its field id.
            values.add(new Contact.CustomFieldValue(entry.getKey().getId(), Collections.singletonList(text)));
        }
        return values;
    }

    public static class ParseException extends Exception {
    }
}
