/*
 * Lets the user pick how to log in: by token, by password after typing a domain, or without a
 * password, each in its own activity. Two debug buttons read semicolon-separated lists from
 * BuildConfig and show a value picker. Picking a user starts LoadingActivity with that user's
 * credentials at the same index, and picking a server stores it as the API URL. The picker reports
 * back through onValuePick, told apart by the request codes below.
 */
package com.melmeren.getresponse.activities.login;

import android.view.View;

import com.melmeren.getresponse.BuildConfig;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.fragments.dialogs.ValuePickerDialogFragment;
import com.melmeren.getresponse.fragments.dialogs.ValuePickerDialogFragment_;

import java.util.ArrayList;
import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@GA("Choose Login Type")
@EActivity(R.layout.activity_choose_login_type)
public class ChooseLoginTypeActivity extends BaseLoginActivity implements ValuePickerDialogFragment.OnPickValueListener {

	/**
	 * Request codes sent to the picker and returned in onValuePick to tell which list the pick
	 * came from.
	 */
	private static final int CHOOSE_USER = 1;
	private static final int CHOOSE_SERVER = 2;

	@ViewById(R.id.debug_container)
	View debugContainer;

	@Click(R.id.login_by_token)
	void loginByTokenClick() {
		LoginByTokenActivity_.intent(this).start();
	}

	@Click(R.id.login_with_password)
	void enterPasswordClick() {
		TypeDomainActivity_.intent(this).start();
	}

	@Click(R.id.login_without_password)
	void loginWithoutPasswordClick() {
		MagicLinkStep1Activity_.intent(this).start();
	}

	@AfterViews
	void init() {
	}

	@Click(R.id.choose_user)
	void chooseUserClick() {
		if (BuildConfig.DEBUG_USERS != null) {
			// Each ";"-separated entry becomes one choice, so "a;b" gives two. The picked index
			// later selects the matching password and domain entries.
			String[] users = BuildConfig.DEBUG_USERS.split(";");
			ValuePickerDialogFragment_.builder()
					.values(new ArrayList<>(Arrays.asList(users)))
					.requestCode(CHOOSE_USER)
					.build()
					.show(getSupportFragmentManager(), "choose_user");
		}
	}

	@Click(R.id.choose_server)
	void chooseServer() {
		if (BuildConfig.DEBUG_SERVERS != null) {
			String[] servers = BuildConfig.DEBUG_SERVERS.split(";");
			// The stored API URL is passed as the current value.
			ValuePickerDialogFragment_.builder()
					.values(new ArrayList<>(Arrays.asList(servers)))
					.current(sharedSettings.apiUrl().get())
					.requestCode(CHOOSE_SERVER)
					.build()
					.show(getSupportFragmentManager(), "choose_user");
		}
	}

	@Override
	public void onValuePick(int requestCode, int index, String value) {
		if (requestCode == CHOOSE_USER) {
			// DEBUG_USERS, DEBUG_PASSWORDS and DEBUG_DOMAINS are matched by position, so they must
			// share one order and have at least index+1 entries. For example, picking index 1 of
			// "u1;u2" uses the second password. The domain is sent only when a domain list exists.
			LoadingActivity_.IntentBuilder_ builder = LoadingActivity_.intent(this)
					.email(value)
					.password(BuildConfig.DEBUG_PASSWORDS.split(";")[index]);
			if (BuildConfig.DEBUG_DOMAINS != null) {
				builder.domain(BuildConfig.DEBUG_DOMAINS.split(";")[index]);
			}
			builder.start();
		} else if (requestCode == CHOOSE_SERVER) {
			// The new server is only saved here; nothing is reloaded.
			sharedSettings.apiUrl().put(value);
		}
	}
}
