/*
 * Shows one variant of a split test, picked by position from the test's newsletter list. The
 * generated subclass injects the arguments and views, and then init fills in several things: a
 * letter-style name, a winner badge, a type-specific description, a scheduled status, a content
 * image, delivery stats, and, during the winner-selection stages, a popup menu. Two clicks start
 * API calls whose results come back through callbacks registered in onConnectCallbacks. Details
 * opens the fetched newsletter. Choosing a winner refreshes the parent SplitTestDetailsFragment.
 */
package com.melmeren.getresponse.fragments.newsletters.details;

import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.res.ResourcesCompat;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.FromField;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.api.rest.models.SplitTest;
import com.melmeren.getresponse.api.rest.models.split_tests.SplitTestNewsletter;
import com.melmeren.getresponse.api.rest.models.split_tests.Stage;
import com.melmeren.getresponse.api.rest.models.split_tests.Type;
import com.melmeren.getresponse.connection.callbacks.DialogCallback;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.managers.FromFieldManager;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.utils.ui.DateUtils;
import com.melmeren.getresponse.utils.ui.MaterialDialogUtils;
import com.melmeren.getresponse.views.NewsletterImageView;
import com.melmeren.getresponse.views.stats.StatsFullView;
import com.melmeren.getresponse.views.stats.full.StatsFullViewModel;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.joda.time.LocalDateTime;

@EFragment(R.layout.fragment_splittest_variant)
public class SplitTestVariantFragment extends BaseAAFragment {

    @ViewById(R.id.variant_image)
    protected NewsletterImageView variantImage;

    @ViewById(R.id.variant_name)
    protected TextView variantNameView;

    @ViewById(R.id.test_description)
    protected TextView testDescription;

    @ViewById(R.id.show_details_button)
    protected TextView showDetailsButton;

    @ViewById(R.id.stats_full_view)
    protected StatsFullView statsFullView;

    @ViewById(R.id.split_test_popup_menu)
    protected View popupMenuButton;

    @ViewById(R.id.variant_status)
    protected TextView variantStatusView;

    @FragmentArg
    protected SplitTest splitTest;

    /**
     * Zero-based index into splitTest.getNewsletters(). It must be in range, or getCurrentVariant
     * throws.
     */
    @FragmentArg
    protected int position;

    @Bean
    FromFieldManager fromFieldManager;

    /**
     * Receives the newsletter fetched by clickShowDetails and opens its details screen from the
     * main activity.
     */
    private DialogCallback<Newsletter> openMessageDetailsCallback = new DialogCallback.Builder<Newsletter>(this)
            .onSuccess(newsletter ->
                    getMainActivity().openFragment(NewsletterDetailsFragment_.builder()
                            .newsletter(newsletter)
                            .build(), true)
            )
            .build();

    /**
     * The cast assumes this fragment sits inside a SplitTestDetailsFragment, or it throws
     * ClassCastException. After a winner is chosen, the parent reloads the whole test.
     */
    private DialogCallback<SplitTest> chooseWinnerCallback = new DialogCallback.Builder<SplitTest>(this)
            .onSuccess(test -> ((SplitTestDetailsFragment) getParentFragment()).refresh(true))
            .build();

    @AfterViews
    protected void init() {
        SplitTestNewsletter splitTestNewsletter = getCurrentVariant();
        // The name is a letter made by printing position + 10 in hexadecimal. Position 0 gives
        // "a", 1 gives "b" and 5 gives "f", but position 6 would give "10".
        variantNameView.setText(getString(R.string.variant_, Integer.toHexString(position + 10)));

        if (splitTestNewsletter.isWinner()) {
            variantNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_splittest_winner, 0, 0, 0);
            variantNameView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.small_margin));
            variantNameView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.golden_poppy, null));
        }

        testDescription.setText(getVariantDescriptionText(splitTestNewsletter, splitTest.getType()));

        // A send time still in the future means the variant has not gone out yet. The status line
        // then shows the schedule, and the details button is relabelled as a preview.
        if (splitTestNewsletter.getSendOn().isAfter(LocalDateTime.now())) {
            variantStatusView.setText(DateUtils.getScheduledOnString(getContext(), splitTestNewsletter.getSendOn()));
            variantStatusView.setVisibility(View.VISIBLE);
            showDetailsButton.setText(R.string.preview);
        }

        // Only content tests show the variant's image, because in the other test types the
        // variants share the same content.
        if (Type.CONTENT.equals(splitTest.getType())) {
            imageManager.showSimpleImage(splitTestNewsletter.getImageUrl(connection.getImageDomain(), true), variantImage);
        }

        // Combines the sampling target count with delivered, open and click scores for the stats
        // panel.
        StatsFullViewModel statsFullViewModel = new StatsFullViewModel(splitTestNewsletter.getSamplingTargets(),
                new StatsFullViewModel.DeliveryStats(splitTestNewsletter.getSamplingDelivered(),
                        splitTestNewsletter.getScoreOpens(),
                        splitTestNewsletter.getScoreClicks())
        );
        statsFullView.display(statsFullViewModel);

        // The winner menu is offered only while the test is choosing a winner or evaluating its
        // sample. In every other stage the button keeps its layout visibility.
        if (Arrays.asList(Stage.CHOOSE_WINNING, Stage.EVALUATE_SAMPLING).contains(splitTest.getStage())) {
            popupMenuButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the variant afresh from splitTest on each call, so the clicks use the current
     * position's id.
     */
    private SplitTestNewsletter getCurrentVariant() {
        return splitTest.getNewsletters().get(position);
    }

    private String getVariantDescriptionText(SplitTestNewsletter splitTestNewsletter, Type type) {
        switch (type) {
            case CONTENT:
                return getString(R.string.content);
            case SUBJECT:
                return getString(R.string.subject_, splitTestNewsletter.getSubject());
            case FROM_FIELD:
                FromField fromField = fromFieldManager.getFromField(splitTestNewsletter.getFromField().getFromFieldId());
                // If the stored from-field id is not known to fromFieldManager, the text ends up
                // as the label followed by ": " and nothing else.
                String fromFieldDescription = fromField != null ? fromField.getName() + " <" + fromField.getEmail() + ">" : "";
                return getString(R.string.from_field) + ": " + fromFieldDescription;
            case DAY:
            // Day and hour tests differ only in send time, so both describe the variant by its
            // send date.
            case HOUR:
                return DateUtils.getSendAtDateString(getContext(), splitTestNewsletter.getSendOn());
            default:
                return "";
        }
    }

    @Override
    public void onConnectCallbacks(CallbacksConnector connector) {
        // Both callbacks are connected before the base class's own connections, so results from
        // earlier requests can be delivered to them.
        connector.connectCallback(openMessageDetailsCallback, chooseWinnerCallback);
        super.onConnectCallbacks(connector);
    }

    @Click(R.id.show_details_button)
    void clickShowDetails() {
        // Fetches the full newsletter for this variant's id. The result goes to
        // openMessageDetailsCallback through generateCallback.
        connection.getApi().newsletter(getCurrentVariant().getId(), generateCallback(openMessageDetailsCallback));
    }

    @Click(R.id.split_test_popup_menu)
    void clickPopupMenu() {
        PopupMenu popupMenu = new PopupMenu(getContext(), popupMenuButton);
        // The menu holds a single item, with group 0, id 0 and order 0.
        MenuItem sendAsAWinnerItem = popupMenu.getMenu().add(0, 0, 0, getString(R.string.send_as_winner));
        sendAsAWinnerItem.setOnMenuItemClickListener(menuItem -> {
            analyticsUtils.sendEvent(getScreenName(), GACategory.UI_ACTION, GAAction.BUTTON_PRESS, "sendAsAWinner");

            // The analytics event is sent on the menu tap, before the user confirms. The dialog's
            // handler sends the test id and this variant's id to the choose-winner API.
            MaterialDialogUtils.INSTANCE.showYesNoDialog(getContext(), R.string.really_send_as_winner,
                    (dialog, action) -> connection.getApi()
                            .splitTestChooseWinner(splitTest.getId(), getCurrentVariant().getId(), generateCallback(chooseWinnerCallback)));
            // Returning true marks the menu click as handled.
            return true;
        });
        popupMenu.show();
    }
}
