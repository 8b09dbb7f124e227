/*
 * Base for login screens. Once views are bound, it installs the toolbar, if the layout has one, as
 * the action bar with the title hidden and the up arrow shown unless shouldShowBackButton says
 * otherwise. Pressing the up arrow acts like the back key.
 */
package com.melmeren.getresponse.activities.login;

import androidx.appcompat.widget.Toolbar;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.base.BaseActivity;
import com.melmeren.getresponse.utils.android.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity
public abstract class BaseLoginActivity extends BaseActivity {

	@ViewById(R.id.toolbar)
	Toolbar toolbar;

	@Bean
	ToastUtils toastUtils;

	@AfterViews
	void initToolbar() {
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			// getSupportActionBar is non-null here because setSupportActionBar was just called
			// with a toolbar.
			getSupportActionBar().setDisplayHomeAsUpEnabled(shouldShowBackButton());
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
	}

	@OptionsItem(android.R.id.home)
	void backClick() {
		onBackPressed();
	}

	/**
	 * Subclasses return false to hide the up arrow; by default it is shown.
	 */
	protected boolean shouldShowBackButton() {
		return true;
	}
}
