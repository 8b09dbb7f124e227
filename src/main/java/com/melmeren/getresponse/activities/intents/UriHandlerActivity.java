/*
 * Routes an opened web link to an app screen by matching the URI path. The contact-search page
 * opens contacts and the campaign-list page opens the dashboard. The statistics page opens a
 * newsletter's details when its query names a campaign and a message, and otherwise falls back to
 * the dashboard. Each match starts the routing activity tagged "uriHandler" and finishes this one.
 */
package com.melmeren.getresponse.activities.intents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.melmeren.getresponse.activities.RouteActivity_;
import com.melmeren.getresponse.fragments.dashboards.DashboardFragment_;
import com.melmeren.getresponse.fragments.newsletters.details.NewsletterDetailsFragment_;
import com.melmeren.getresponse.models.StartScreenInfo;
import com.melmeren.getresponse.ui.contacts.ContactsFragment;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UriHandlerActivity extends Activity {


	@Override
	protected void onNewIntent(Intent intent) {
		handleNewIntent(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handleNewIntent(getIntent());
	}

	private void handleNewIntent(Intent intent) {
		// java.net.URI splits the link into path and query; paths not listed below start nothing.
		URI contact = URI.create(intent.getData().toString());

		switch (contact.getPath()) {

			case "/search_contacts.html": {
				startActivity(StartScreenInfo.newBuilder().fragment(ContactsFragment.class).build());
				break;
			}
			case "/campaign_list.html": {
				startActivity(StartScreenInfo.newBuilder().fragment(DashboardFragment_.class).build());
				break;
			}
			case "/statistics.html": {
				// The decoded query must begin with message_type, then campaigns[] and messages[]
				// in that order. For example, "message_type=x&campaigns[]=C1&messages[]=M9" gives
				// campaign "C1" and message "M9". A null query is matched as empty, fails, and
				// falls through to the dashboard.
				Pattern p = Pattern.compile("^message_type=([a-z]+)&campaigns\\[\\]=([a-zA-Z0-9]+)&messages\\[\\]=([a-zA-Z0-9]+)");
				String query = contact.getQuery();
				Matcher m = p.matcher(query == null ? "" : query);
				if (m.find()) {
					startActivity(StartScreenInfo.newBuilder()
							.campaignId(m.group(2))
							.addParam("messageId", m.group(3))
							.fragment(NewsletterDetailsFragment_.class)
							.build());
				} else {
					startActivity(StartScreenInfo.newBuilder().fragment(DashboardFragment_.class).build());
				}
				break;
			}
		}

	}

	/**
	 * Unlike the vCard import, no task flags are added, so the routing activity joins the current
	 * task. Finishing leaves no screen of this pass-through activity behind.
	 */
	private void startActivity(StartScreenInfo startScreenInfo) {
		RouteActivity_.intent(this)
				.startScreenInfo(startScreenInfo)
				.widgetName("uriHandler")
				.start();
		finish();
	}

}
