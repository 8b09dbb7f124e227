/*
 * Base for the newsletter creator screens: it holds the shared newsletter being built and, on
 * exit, may offer to save it as a draft. Saving goes through addNewsletter with addDraftCallback,
 * whose success clears two memory caches and refreshes the newsletters; that refresh's success
 * then opens the last menu element through downloadAllCallback.
 */
package com.melmeren.getresponse.fragments.newsletters.add_newsletter.base;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.connection.callbacks.DialogCallback;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.menu.MenuFragment;
import com.melmeren.getresponse.managers.NewslettersManager;
import com.melmeren.getresponse.utils.newsletters.SendNewsletterBean;
import com.melmeren.getresponse.utils.ui.MaterialDialogUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentById;

@EFragment
public class CreatorFragment extends BaseAAFragment {

    public static final int CREATOR_SAVE_DRAFT = 1234453;

    @FragmentById(R.id.navigation_drawer)
    protected MenuFragment menuFragment;

    @Bean
    protected NewslettersManager newslettersManager;

    @Bean
    protected SendNewsletterBean sendNewsletterBean;

    /**
     * The lambda reads menuFragment only when the callback succeeds, so the field may still be
     * null when this initializer runs during construction.
     */
    private DialogCallback<Void> downloadAllCallback = new DialogCallback.Builder<Void>(this)
            .onSuccess((o) -> menuFragment.openLastElement())
            .build();

    // After saving the draft, drop the cached lists and reload newsletters
    private DialogCallback<Newsletter> addDraftCallback = new DialogCallback.Builder<Newsletter>(this)
            .requests(1, 2)
            .onSuccess(o -> {
                // Both caches are cleared before refreshNewsletters is called, and
                // downloadAllCallback receives that refresh's result.
                connection.clearMemoryCache(7);
                connection.clearMemoryCache(6);
                newslettersManager.refreshNewsletters(generateCallback(downloadAllCallback));
            }).build();

    // Offers to save a ready-to-send newsletter as a draft before leaving the creator
    @Override
    public boolean onExit() {
        Newsletter newsletter = getNewsletter();
        // Example: an empty subject, null content or content that is not ready to send skips the
        // dialog and returns false, so nothing is saved.
        if (newsletter.getSubject().length() > 0 && newsletter.getContent() != null && newsletter.getContent().isReadyToSend()) {
            MaterialDialogUtils.INSTANCE.showYesNoDialog(getContext(), R.string.save_draft, (dialog, which) -> {
                        // The type is changed on the shared newsletter object itself, so it stays
                        // DRAFT in the bean after this.
                        newsletter.setNewsletterType(Newsletter.Type.DRAFT);
                        connection.getApi().addNewsletter(newsletter,
                                generateCallback(addDraftCallback));
                    },
                    (dialog, which) -> menuFragment.openLastElement()
            );
            // True only when the dialog is shown; either answer then leads to openLastElement,
            // directly or after the save and refresh succeed.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onConnectCallbacks(CallbacksConnector connector) {
        super.onConnectCallbacks(connector);
        // Both callbacks are connected here along with the parent's, which has to happen for them
        // to be wired to this fragment.
        connector.connectCallback(addDraftCallback, downloadAllCallback);
    }

    protected Newsletter getNewsletter() {
        // Every screen that uses this method works on the same newsletter object held by the bean.
        return sendNewsletterBean.getNewNewsletter();
    }

}
