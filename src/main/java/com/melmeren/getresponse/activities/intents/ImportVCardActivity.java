/*
 * Imports a contact from a shared or opened vCard file. It asks for storage-read permission, finds
 * the file's URI in the intent, parses it with ez-vcard, and passes the first card's name, email
 * and phone to the add-contact screen through the routing activity. onCreate and onNewIntent both
 * go through handleNewIntent, so a second share while the activity is alive is handled the same
 * way. The activity finishes after routing or after a refused permission.
 */
package com.melmeren.getresponse.activities.intents;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.RouteActivity_;
import com.melmeren.getresponse.fragments.contacts.add.AddContactFragment_;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.models.StartScreenInfo;
import com.melmeren.getresponse.models.contacts.LocalContact;
import com.melmeren.getresponse.utils.android.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.FormattedName;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity
public class ImportVCardActivity extends Activity {

	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is passed on directly because getIntent() would still return the one the
		// activity was created with.
		handleNewIntent(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handleNewIntent(getIntent());
	}

	/**
	 * The subclass assigns this before onCreate runs, so it is ready when the permission callback
	 * fires.
	 */
	@Bean
	protected ToastUtils toastUtils;

	@SuppressLint("CheckResult")
	private void handleNewIntent(Intent intent) {
		// The permission result arrives asynchronously, and only a grant leads to loading. A
		// denial shows an error and closes the activity, while an error from the stream only shows
		// the same message.
		RxPermissions rxPermissions = new RxPermissions(this);
		rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
				.subscribe(permissionGranted -> {
							if (permissionGranted) {
								loadData(intent);
							} else {
								toastUtils.showError(R.string.no_android_permission);
								finish();
							}
						},
						throwable -> toastUtils.showError(R.string.no_android_permission));
	}

	private void loadData(Intent intent) {
		// try-with-resources closes the stream after parsing, including when parsing throws. When
		// no URI is found, getData throws FileNotFoundException, which is an IOException, so it
		// lands in the catch below and shows the unknown-error toast.
		try (InputStream in = getData(intent)) {
			// Only the first card is used, and a file that parses to no cards starts nothing.
			List<VCard> cards = Ezvcard.parse(in).all();
			if (cards.size() > 0) {
				VCard vcard = cards.get(0);
				HashMap<String, Serializable> params = createContactParam(vcard);
				// The add-contact screen opens under the campaign id returned by getAllCampaigns,
				// with the prefilled contact as its parameter.
				startActivity(StartScreenInfo.newBuilder()
						.campaignId(CampaignsManager.Companion.getAllCampaigns().getId())
						.fragment(AddContactFragment_.class)
						.params(params)
						.build());
			}
		} catch (IOException e) {
			toastUtils.showError(R.string.unknown_error);
			Crashlytics.logException(e);
		}
	}

	/**
	 * Opens the content behind the intent's URI through the ContentResolver; the caller owns the
	 * returned stream and must close it.
	 */
	private InputStream getData(Intent intent) throws FileNotFoundException {
		ContentResolver cR = getContentResolver();
		Uri uri = findUri(intent);
		if (uri == null) {
			throw new FileNotFoundException();
		} else {
			return cR.openInputStream(uri);
		}
	}

	/**
	 * When the intent carries any extras, the URI is read from EXTRA_STREAM; otherwise it comes
	 * from the intent's data. Extras without EXTRA_STREAM therefore yield null, which getData
	 * turns into FileNotFoundException.
	 */
	private Uri findUri(Intent intent) {
		if (intent.getExtras() != null) {
			return (Uri) intent.getExtras().get(Intent.EXTRA_STREAM);
		} else {
			return intent.getData();
		}
	}

	/**
	 * Builds the "localContact" parameter for the add-contact screen. Name and email fall back to
	 * empty strings when the card lacks them. Phone is set only when the card has one, so it
	 * otherwise keeps LocalContact's default. Only the first email and the first telephone are
	 * taken.
	 */
	private HashMap<String, Serializable> createContactParam(VCard vcard) {
		HashMap<String, Serializable> params = new HashMap<>();
		FormattedName formattedName = vcard.getFormattedName();
		LocalContact localContact = new LocalContact();
		if (formattedName != null) {
			localContact.setName(formattedName.getValue());
		} else {
			localContact.setName("");
		}
		if (vcard.getEmails().size() > 0) {
			localContact.setEmail(vcard.getEmails().get(0).getValue());
		} else {
			localContact.setEmail("");
		}
		if (vcard.getTelephoneNumbers().size() > 0) {
			localContact.setPhone(vcard.getTelephoneNumbers().get(0).getText());
		}
		params.put("localContact", localContact);
		return params;
	}

	/**
	 * NEW_TASK together with CLEAR_TASK starts the routing activity in a fresh task, replacing any
	 * existing one, tagged "importVCard"; this activity then finishes.
	 */
	private void startActivity(StartScreenInfo startScreenInfo) {
		RouteActivity_.intent(this)
				.startScreenInfo(startScreenInfo)
				.widgetName("importVCard")
				.flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
				.start();
		finish();
	}

}
