/*
 * Screen that takes a campaign name, enables its submit button only for names of 3 to 64
 * characters, and posts a new campaign with all four opt-in types set to single. On first creation
 * it plays a reveal animation that starts from the rectangle passed in as an argument, and it
 * passes along a callback that shows the keyboard. The result of the create request comes back
 * through a callback registered with the callbacks connector. On success the campaign is stored in
 * the manager and the screen goes back. On failure a message is shown under the name field, mapped
 * from the error body when one can be parsed.
 */
package com.melmeren.getresponse.fragments.campaigns;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.google.android.material.textfield.TextInputLayout;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.api.rest.models.HttpErrorBody;
import com.melmeren.getresponse.api.rest.models.Optin;
import com.melmeren.getresponse.connection.callbacks.DialogCallback;
import com.melmeren.getresponse.connection.errors.MainRestErrorLogger;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.managers.CampaignsManager;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.utils.listeners.SimpleTextWatcher;
import com.melmeren.getresponse.utils.ui.AfterFabRevealAnimation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@GA(AddCampaignFragment.SCREEN_NAME)
@Title(R.string.add_campaign)
@EFragment(R.layout.fragment_add_campaign)
public class AddCampaignFragment extends BaseAAFragment {

    public static final String SCREEN_NAME = "Add campaign";

    /**
     * Start rectangle for the reveal animation, filled from the fragment arguments; it stays null
     * when no argument was supplied.
     */
    @FragmentArg Rect previousViewRect;

    @ViewById(R.id.add_campaign_button) protected TextView addCampaignButton;

    @ViewById(R.id.name_container) protected TextInputLayout nameContainer;

    @ViewById(R.id.campaign_name) protected EditText campaignName;

    @Bean protected CampaignsManager campaignsManager;

    private static final int MIN_CAMPAIGN_NAME_LENGTH = 3;
    private static final int MAX_CAMPAIGN_NAME_LENGTH = 64;

    /**
     * Built when the field is initialized and registered in onConnectCallbacks, so the result of
     * the request made in addCampaign reaches this instance.
     */
    Callback<Campaign> createCampaignCallback = new DialogCallback.Builder<Campaign>(this)
            .onError(error -> {
                // Kept as the shown text when the error body cannot be parsed into an
                // HttpErrorBody.
                String errorMessage = error.getMessage();
                HttpErrorBody errorBody = MainRestErrorLogger.parseErrorBody(error);
                if (errorBody != null) {
                    // 1000: validation error, 1008: campaign name already taken
                    switch (errorBody.getCode()) {
                        case 1000:
                            analyticsUtils.sendEvent(SCREEN_NAME, GACategory.UI_ACTION, GAAction.ERROR, "Adding campaign validation problem");
                            errorMessage = getString(R.string.generic_validation_error);
                            break;
                        case 1008:
                            errorMessage = getString(R.string.campaign_name_already_taken);
                            break;
                        // Codes other than the two mapped ones are logged to analytics and show
                        // the server's own message text.
                        default:
                            analyticsUtils.sendEvent(SCREEN_NAME, GACategory.UI_ACTION, GAAction.ERROR, "Unmapped error while adding campaign");
                            errorMessage = errorBody.getMessage();
                    }
                }
                // Set on the TextInputLayout, so the message appears beneath the name field and
                // the user can edit the name and retry.
                nameContainer.setError(errorMessage);
            })
            .onSuccess(campaign -> {
                // Hands the created campaign to the manager first, then pops this screen.
                campaignsManager.addCampaign(campaign);
                back();
            })
            .build();

    @AfterViews
    void makeAnimation() {
        // The layout listener is attached only when isFirstTimeCreated() is true, and the keyboard
        // is shown through the callback given to the reveal listener.
        if (isFirstTimeCreated()) {
            getView().addOnLayoutChangeListener(
                    AfterFabRevealAnimation.getRevealLayoutListener(previousViewRect, () ->
                            getMainActivity().showKeyboard()
                    )
            );
        }
    }

    @AfterViews
    protected void init() {
        // Stays disabled until an edit produces a name of valid length.
        addCampaignButton.setEnabled(false);
        campaignName.requestFocus();
        campaignName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on each text change. For example, "ab" (2 characters) stays
                // disabled, "abc" (3) enables the button, and 65 characters disables it again.
                addCampaignButton.setEnabled(isCampaignNameValid(s));
            }
        });
        campaignName.setOnEditorActionListener((v, actionId, event) -> {
            // A hardware Enter key arrives as IME_NULL with a KeyEvent. Only its ACTION_DOWN
            // triggers the click, so the matching key-up does not submit a second time.
            if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN) {
                addCampaignButton.performClick();
            }
            // Returning true consumes every editor action, including those that are not IME_NULL.
            return true;
        });
    }

    @Override
    public void onConnectCallbacks(CallbacksConnector callbacksConnector) {
        super.onConnectCallbacks(callbacksConnector);
        callbacksConnector.connectCallback(createCampaignCallback);
    }

    /**
     * Both bounds are inclusive and apply to the CharSequence length, so 3 and 64 characters pass
     * while 2 and 65 do not.
     */
    public boolean isCampaignNameValid(CharSequence campaignName) {
        return MIN_CAMPAIGN_NAME_LENGTH <= campaignName.length() && MAX_CAMPAIGN_NAME_LENGTH >= campaignName.length();
    }

    @Click(R.id.add_campaign_button)
    protected void addCampaign() {
        // The analytics event is sent before the request, whether or not creation later succeeds.
        analyticsUtils.sendEvent(SCREEN_NAME, GACategory.UI_ACTION, GAAction.DATA_CHANGE, "campaignAdded");
        Campaign campaign = new Campaign();
        campaign.setName(this.campaignName.getText().toString());
        // Email, imports, webform and API opt-ins are all set to single.
        Campaign.OptinTypes optinTypes = new Campaign.OptinTypes();
        optinTypes.setEmail(Optin.SINGLE);
        optinTypes.setImports(Optin.SINGLE);
        optinTypes.setWebform(Optin.SINGLE);
        optinTypes.setApi(Optin.SINGLE);
        campaign.setOptinTypes(optinTypes);
        // The wrapper from generateCallback routes the response to createCampaignCallback's
        // onSuccess or onError.
        connection.getApi().createCampaign(campaign, generateCallback(createCampaignCallback));
    }

}
