/*
 * Lets the user edit a campaign's postal address and its display format, then saves it. The
 * campaign arrives as a fragment argument. initPostal copies its postal fields into the form,
 * picks a format radio button from the stored design and selects the stored country in a spinner.
 * The Done menu item validates street, city, zip, state and the format text, and only when all
 * pass sends the postal data to the API. On success, saveCallback pushes the returned campaign
 * into the parent CampaignSettings_ details wrapper and navigates back.
 */
package com.melmeren.getresponse.fragments.campaigns.settings.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.connection.callbacks.DialogCallback;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.campaigns.settings.CampaignSettings_;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.utils.data.DateTimeUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@GA("Campaign Address Settings")
@Title(R.string.campaign_settings)
@EFragment
@OptionsMenu(R.menu.done)
public class CampaignAddressFragment extends BaseAAFragment {

    /**
     * Source of the initial form values and of the id used when saving. It is never written back
     * here; the saved result comes from the API instead.
     */
    @FragmentArg
    Campaign campaign;

    @Bean
    DateTimeUtils dateTimeUtils;

    @ViewById(R.id.camp_address_format)
    RadioGroup formatGroup;

    @ViewById(R.id.camp_address_custom_format)
    TextView customFormatView;

    @ViewById(R.id.camp_address_company)
    TextView companyView;

    @ViewById(R.id.camp_address_street)
    TextView streetView;

    @ViewById(R.id.camp_address_city)
    TextView cityView;

    @ViewById(R.id.camp_address_zip)
    TextView zipView;

    @ViewById(R.id.camp_address_state)
    TextView stateView;

    @ViewById(R.id.camp_address_country)
    Spinner countryView;

    /**
     * On success, the returned campaign replaces the details held by the CampaignSettings_
     * fragment found through findFragment, which redraws that screen, and then this page closes.
     */
    Callback<Campaign> saveCallback = new DialogCallback.Builder<Campaign>(this)
            .onSuccess(campaign -> {
                findFragment(CampaignSettings_.class).getCampaignDetailsWrapper().set(campaign);
                back();
            })
            .build();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return wrapView(inflater, container, R.layout.fragment_campaign_address);
    }

    @AfterViews
    void initPostal() {
        Campaign.Postal postal = campaign.getPostal();
        // Focus starts on the company field, the first editable field of the form.
        companyView.requestFocus();
        companyView.setText(postal.getCompanyName());
        streetView.setText(postal.getStreet());
        cityView.setText(postal.getCity());
        zipView.setText(postal.getZipCode());
        stateView.setText(postal.getState());
        // The listener is set before initAddressFormat checks a button, so that first check
        // already runs formatChange and sets the custom format field's visibility.
        formatGroup.setOnCheckedChangeListener((group, checkedId) -> formatChange(group, checkedId));
        initAddressFormat(postal);
        initCountryList(postal.getCountry());
    }

    private void initCountryList(String countryName) {
        ArrayAdapter<String> countriesAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dateTimeUtils.getCountries());
        countriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countryView.setAdapter(countriesAdapter);
        // ArrayAdapter.getPosition gives -1 for a country name that is not in the list from
        // dateTimeUtils.getCountries().
        countryView.setSelection(countriesAdapter.getPosition(countryName));
    }

    /**
     * The text field is visible only for Custom. Picking US or EU overwrites it with that preset
     * pattern, while picking Custom keeps the current text, so the user edits from the last
     * pattern shown.
     */
    private void formatChange(RadioGroup group, int checkedId) {
        customFormatView.setVisibility(checkedId == R.id.camp_address_format_custom ? View.VISIBLE : View.GONE);
        switch (checkedId) {
            case R.id.camp_address_format_us:
                customFormatView.setText("[[name]], [[address]], [[city]], [[state]] [[zip]], [[country]]");
                break;
            case R.id.camp_address_format_eu:
                customFormatView.setText("[[name]], [[address]], [[zip]], [[city]], [[country]]");
                break;
        }
    }

    /**
     * The stored design is first copied into the field and then matched exactly against the two
     * presets. Any other text selects Custom. For example, "[[address]], [[city]], [[zip]],
     * [[country]]" matches neither preset and lands on Custom with that text shown.
     */
    private void initAddressFormat(Campaign.Postal postal) {
        customFormatView.setText(postal.getDesign());
        switch (postal.getDesign()) {
            case "[[name]], [[address]], [[city]], [[state]] [[zip]], [[country]]":
                formatGroup.check(R.id.camp_address_format_us);
                break;
            case "[[name]], [[address]], [[zip]], [[city]], [[country]]":
                formatGroup.check(R.id.camp_address_format_eu);
                break;
            default:
                formatGroup.check(R.id.camp_address_format_custom);
        }
    }


    @OptionsItem(R.id.menu_done)
    void doneClick() {
        // isValid is passed through each check, so every failing field gets an error mark but only
        // the first failing one takes focus. For example, with a valid street, an empty city and a
        // one-character zip, both city and zip show errors and focus goes to city.
        boolean isValid;
        // Only minimum lengths are checked; the max values are used only as arguments to the error
        // message.
        isValid = isValid(streetView, 2, 128, true);
        isValid = isValid(cityView, 2, 40, isValid);
        isValid = isValid(zipView, 2, 9, isValid);
        isValid = isValid(stateView, 2, 40, isValid);
        if (isValidFormat(customFormatView, isValid)) {
            savePostal();
        }
    }

    /**
     * The text must contain all four of [[address]], [[city]], [[zip]] and [[country]]; [[name]]
     * and [[state]] are optional. This field takes focus only when no earlier field failed.
     */
    private boolean isValidFormat(TextView formatView, boolean isValid) {
        String designText = formatView.getText().toString();
        if (!designText.contains("[[address]]") ||
                !designText.contains("[[city]]") ||
                !designText.contains("[[zip]]") ||
                !designText.contains("[[country]]")) {
            formatView.setError(getString(R.string.must_contains));
            if (isValid) {
                formatView.requestFocus();
            }
            isValid = false;
        }
        return isValid;
    }

    /**
     * view.length() is the character count of the text. With min 2, a one-character value fails
     * and a two-character value passes.
     */
    private boolean isValid(TextView view, int min, int max, boolean isValid) {
        if (view.length() < min) {
            view.setError(getString(R.string.must_be_, min, max));
            if (isValid) {
                view.requestFocus();
            }
            isValid = false;
        }
        return isValid;
    }

    /**
     * Logs the change event before sending, then builds a new Postal entirely from the current
     * form values rather than editing the campaign's existing one.
     */
    private void savePostal() {
        analyticsUtils.sendEvent(getScreenName(), GACategory.UI_ACTION, GAAction.DATA_CHANGE, "campaignAddressUpdated");
        Campaign.Postal postal = new Campaign.Postal();
        postal.setCompanyName(companyView.getText().toString());
        postal.setStreet(streetView.getText().toString());
        postal.setCity(cityView.getText().toString());
        postal.setZipCode(zipView.getText().toString());
        postal.setState(stateView.getText().toString());
        postal.setCountry(countryView.getSelectedItem().toString());
        postal.setDesign(customFormatView.getText().toString());
        // Only the postal object is sent; the other two settings arguments are passed as null. The
        // result is routed to saveCallback through the base class's generateCallback.
        connection.getApi().updateCampaignSettings(campaign.getId(), postal, null, null, generateCallback(saveCallback));
    }

}
