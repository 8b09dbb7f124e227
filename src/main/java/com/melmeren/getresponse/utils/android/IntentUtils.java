/*
 * Opens dialer and email activities for a phone number or address, and turns a picked-contact
 * result into a LocalContact. The context is injected by AndroidAnnotations and must be set before
 * any method runs. Each launch first checks that some activity resolves the intent, so callers get
 * false instead of an exception when nothing can handle it. Contact parsing runs three separate
 * content-provider queries keyed on the same contact id.
 */
package com.melmeren.getresponse.utils.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.melmeren.getresponse.models.contacts.LocalContact;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.List;

@EBean
public class IntentUtils {

    @RootContext
    protected Context context;

    /**
     * Asks the package manager for activities that match the intent in the default category; an
     * empty result means starting it would fail.
     */
    public boolean isIntentHandlerAvailable(Intent intent) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Uses ACTION_DIAL, so the dialer opens with the number filled in and the user still places
     * the call; returns whether the dialer was started.
     */
    public boolean call(String phone) {
        Intent callIntent = new Intent();
        callIntent.setAction(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phone));
        if (isIntentHandlerAvailable(callIntent)) {
            context.startActivity(callIntent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The mailto URI carries the address and EXTRA_TEXT carries the body. The availability check
     * runs on the bare intent, while the chooser that wraps it is what gets started.
     */
    public boolean email(String email, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.fromParts("mailto", email, null));
        intent.putExtra(Intent.EXTRA_TEXT, message);

        if (isIntentHandlerAvailable(intent)) {
            context.startActivity(Intent.createChooser(intent, "Send mail..."));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Expects a result whose data URI ends in the contact id; any field with no matching row stays
     * unset on the returned contact.
     */
    public LocalContact parseContactFromIntent(Intent data) {
        LocalContact contact = new LocalContact();
        String contactId = data.getData().getLastPathSegment();

        setContactName(contact, contactId);
        setContactEmail(contact, contactId);
        setContactPhone(contact, contactId);

        return contact;
    }

    /**
     * Reads only the first phone row, so a contact with several numbers gets whichever one the
     * provider returns first; a null cursor leaves the phone unset.
     */
    private void setContactPhone(LocalContact contact, String contactId) {
        String where = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
        String[] params = new String[]{contactId};
        Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, where, params, null);
        if (phones != null) {
            int numberIdx = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            if (phones.moveToFirst()) {
                String number = phones.getString(numberIdx);
                contact.setPhone(number);
            }
            phones.close();
        }
    }

    /**
     * Same first-row rule as the phone lookup, applied to email addresses.
     */
    private void setContactEmail(LocalContact contact, String contactId) {
        String where = ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?";
        String[] params = new String[]{contactId};
        Cursor contactEmails = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                null, where, params, null);
        if (contactEmails != null) {
            int emailIdx = contactEmails.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS);
            if (contactEmails.moveToFirst()) {
                String email = contactEmails.getString(emailIdx);
                contact.setEmail(email);
            }
            contactEmails.close();
        }
    }

    /**
     * Filters the contacts table by its own _ID, while the phone and email lookups filter data
     * rows by CONTACT_ID.
     */
    private void setContactName(LocalContact contact, String contactId) {
        String where = ContactsContract.Contacts._ID + "=?";
        String[] params = new String[]{contactId};
        Cursor contactsNames = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, where, params, null);
        if (contactsNames != null) {
            int nameIdx = contactsNames.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            if (contactsNames.moveToFirst()) {
                String name = contactsNames.getString(nameIdx);
                contact.setName(name);
            }
            contactsNames.close();
        }
    }
}
