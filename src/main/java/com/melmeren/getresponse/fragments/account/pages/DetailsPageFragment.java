/*
 * Shows the account's contact details (company, phone, address parts and country) and refreshes
 * them from the shared account observer.
 */
package com.melmeren.getresponse.fragments.account.pages;

import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.account.Account;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_details_page)
public class DetailsPageFragment extends BaseAAFragment {

    @ViewById(R.id.detail_company_value) protected TextView company;
    @ViewById(R.id.detail_phone_value) protected TextView phone;

    @ViewById(R.id.detail_zip_value) protected TextView zip;
    @ViewById(R.id.detail_city_value) protected TextView city;
    @ViewById(R.id.detail_state_value) protected TextView state;
    @ViewById(R.id.detail_country_value) protected TextView country;

    @AfterViews
    void initObservers() {
        // The subscription starts once the text views are bound, because each update writes
        // straight into them.
        data.getAccountObserver().connectAndNotify(this, account -> accountObserverChanged(account));
    }

    private void accountObserverChanged(Account account) {
        city.setText(account.getCity());
        phone.setText(account.getPhone());
        // A Locale with an empty language and the account's country code gives that country's name
        // in the device language. For example, code DE becomes Germany on an English device.
        Locale locale = new Locale("", account.getCountryCode().getCountryCode());
        country.setText(locale.getDisplayCountry());
        company.setText(account.getCompanyName());
        state.setText(account.getState());
        zip.setText(account.getZipCode());
    }
}
