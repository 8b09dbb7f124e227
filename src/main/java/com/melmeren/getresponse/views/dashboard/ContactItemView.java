/*
 * Fills one row of the recent subscribers list from a Contact. It sets the name and email, a line
 * with the sign-up origin and a relative time, and the contact's Gravatar, which is looked up by
 * email address.
 */
package com.melmeren.getresponse.views.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melmeren.getresponse.Config;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Contact;
import com.melmeren.getresponse.managers.ImageManager;

import java.util.Date;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.ocpsoft.prettytime.PrettyTime;

@EViewGroup(R.layout.view_dashboard_last_subscribers_contact_item)
public class ContactItemView extends FrameLayout {

    @Bean
    ImageManager imageManager;

    @ViewById(R.id.contact_item_name)
    TextView contactItemName;

    @ViewById(R.id.contact_item_email)
    TextView contactItemEmail;

    @ViewById(R.id.contact_item_tick)
    ImageView contactItemImage;

    @ViewById(R.id.contact_item_signed)
    TextView contactSigned;

    public ContactItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The bound views must exist and contact.getCreatedOn() must be non-null, since it is
     * dereferenced.
     */
    public void setup(Contact contact, PrettyTime prettyTime) {
        contactItemName.setText(contact.getName());
        contactItemEmail.setText(contact.getEmail());
        // The creation time passes through its millisecond value into a java.util.Date for
        // PrettyTime, which yields relative text such as 3 days ago. That text fills the
        // signed_via__date string together with the origin.
        String time = getResources().getString(R.string.signed_via__date, contact.getOrigin(),
                prettyTime.format(new Date(contact.getCreatedOn().toDateTime().getMillis())));
        contactSigned.setText(time);
        // The image is keyed by email, so contacts that share an address show the same picture,
        // with ic_account_circle passed as the fallback drawable.
        imageManager.showGravatar(contact.getEmail(), contactItemImage, Config.CONTACTS_GRAVATAR_SIZE_DP, R.drawable.ic_account_circle);
    }
}
