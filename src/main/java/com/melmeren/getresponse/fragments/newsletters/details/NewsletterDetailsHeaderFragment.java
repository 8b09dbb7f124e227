/*
 * Shows the preview header for one message. getUrl and getPreviewImageView give the base class the
 * image source and the view to show it in. refresh downloads the message details when the user has
 * permission, then shows either a thumbnail or the plain-text body.
 */
package com.melmeren.getresponse.fragments.newsletters.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.kubatatami.judonetworking.callbacks.FragmentCallback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.GetResponseRestApi;
import com.melmeren.getresponse.api.rest.models.Message;
import com.melmeren.getresponse.connection.Connection;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.fragments.base.details.ImagePreviewHeader;
import com.melmeren.getresponse.managers.MessageManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_newsletter_header_preview)
public class NewsletterDetailsHeaderFragment extends ImagePreviewHeader<GetResponseRestApi> {

    @FragmentArg
    protected Message message;

    @ViewById(R.id.newsletter_details_preview)
    protected ImageView previewView;

    @ViewById(R.id.newsletter_details_preview_text)
    protected TextView previewTextView;

    @Pref
    protected Settings_ settings;

    @Bean
    protected MessageManager messageManager;

    @Bean
    protected Connection connection;

    @Override
    public ImageView getPreviewImageView() {
        return previewView;
    }

    @Override
    public String getUrl() {
        // The image URL is built from the message using the connection's image domain.
        return message.getImageUrl(connection.getImageDomain(), false);
    }

    private void showThumbOrPlainContent(Message messageTmp) {
        // An empty HTML body leaves nothing to show as an image, so the plain-text content
        // replaces the thumbnail.
        if (messageTmp.getContent().getHtml().isEmpty()) {
            previewView.setVisibility(View.GONE);
            previewTextView.setVisibility(View.VISIBLE);
            previewTextView.setText(messageTmp.getContent().getPlain());
        } else {
            showThumb();
        }
    }

    @Override
    public void refresh(GetResponseRestApi api) {
        if (permissionManager.hasPermissionToDetails(message)) {
            messageManager.downloadMessageDetails(message, new FragmentCallback.Builder<Message>(this).onSuccess(this::showThumbOrPlainContent).build());
        }
    }
}
