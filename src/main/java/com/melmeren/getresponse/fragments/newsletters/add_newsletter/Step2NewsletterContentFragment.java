/*
 * Second step of composing a newsletter: it shows a rich text editor for the message body, or a
 * thumbnail preview when a reused newsletter's HTML can't be edited. On every text change,
 * prepareNewsletter rewrites the content of the newsletter held in the shared sendNewsletterBean,
 * and checkNext refreshes the next button. When a newsletter is being reused, loadPreview
 * downloads it and downloadMessage decides between the editor and the preview. The next button
 * either saves a draft for the autoresponder flow, returns for a correction, or moves on to
 * recipient selection or straight to the summary.
 */
package com.melmeren.getresponse.fragments.newsletters.add_newsletter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.richedittext.RichEditText;
import com.github.kubatatami.richedittext.styles.multi.LinkSpanController;
import com.github.kubatatami.richedittext.styles.multi.SizeSpanController;
import com.google.android.material.textfield.TextInputLayout;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Content;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.connection.callbacks.DialogCallback;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.fragments.autoresponders.add.Step2AutoresponderChooseNewsletterFragment;
import com.melmeren.getresponse.fragments.autoresponders.add.Step2AutoresponderChooseNewsletterFragment_;
import com.melmeren.getresponse.fragments.dialogs.LinkFragment;
import com.melmeren.getresponse.fragments.newsletters.add_newsletter.base.PanelFragment;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.utils.editor.DynamicLinkSpanController;
import com.melmeren.getresponse.utils.editor.RichEditTextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@Subtitle(R.string.compose_email)
@GA("Message Create Content")
@EFragment
@OptionsMenu(R.menu.add_newsletter)
public class Step2NewsletterContentFragment extends PanelFragment implements LinkFragment.OnLinkAdd {

    @ViewById(R.id.compose_email_message)
    protected RichEditText messageView;
    @ViewById(R.id.compose_email_message_preview)
    protected ImageView previewView;
    @ViewById(R.id.compose_email_message_layout)
    protected TextInputLayout messageViewLayout;
    @ViewById(R.id.compose_email_progress)
    protected ContentLoadingProgressBar progressView;
    @ViewById(R.id.compose_email_try_again)
    protected View tryAgainView;

    @FragmentArg
    protected HashSet<String> contactsIds;

    @FragmentArg
    protected boolean correction;

    /**
     * Handles the downloaded reused newsletter. If the HTML makes isValidHtml throw IOException,
     * the message is treated as unsupported. Only when the result is HTML and also unsupported is
     * the editor hidden and a thumbnail shown. In that case the content is stored as
     * UNSUPPORTED_HTML, so prepareNewsletter leaves it alone later. Otherwise the editor is filled
     * only on first creation and only when the bean holds no content yet, so text restored by
     * preFillMessage is not overwritten.
     */
    Callback<Newsletter> downloadMessage = new Callback.Builder<Newsletter>()
            .onSuccess((result) -> {
                boolean isSupported = true;
                try {
                    messageView.isValidHtml(result.getContent().getHtml());
                } catch (IOException e) {
                    isSupported = false;
                }
                if (result.isHtml() && !isSupported) {
                    Content content = result.getContent();
                    messageViewLayout.setVisibility(View.GONE);
                    previewView.setVisibility(View.VISIBLE);
                    imageManager.showThumb(result, previewView, false);
                    content.setType(Content.Type.UNSUPPORTED_HTML);
                    sendNewsletterBean.getNewNewsletter().setContent(content);
                } else {
                    messageViewLayout.setVisibility(View.VISIBLE);
                    if (isFirstTimeCreated() && sendNewsletterBean.getNewNewsletter().getContent() == null) {
                        if (!result.isHtml()) {
                            messageView.setText(result.getContent().getPlain());
                        } else {
                            messageView.setHtml(result.getContent().getHtml());
                        }
                        focusMessageView();
                    }
                }
                checkNext();
            }).onError((result) -> {
                tryAgainView.setVisibility(View.VISIBLE);
            }).onProgress((result) -> {
                progressView.setProgress(result);
            })
            .onFinish(() -> progressView.hide())
            .build();

    /**
     * Runs after the newsletter list refresh started by addDraftForAutoresponderCallback, then
     * navigates back using the simple name of the autoresponder newsletter chooser class.
     */
    private DialogCallback<Void> downloadAllCallback = new DialogCallback.Builder<Void>(this)
            .requests(2, 2)
            .onSuccess((result) -> {
                back(Step2AutoresponderChooseNewsletterFragment_.class.getSimpleName());
            })
            .build();

    /**
     * Runs after a draft is saved for the autoresponder flow. It hands the new draft to the
     * chooser fragment if that fragment exists, clears two memory cache entries and refreshes the
     * newsletters. That refresh chains into downloadAllCallback.
     */
    private DialogCallback<Newsletter> addDraftForAutoresponderCallback = new DialogCallback.Builder<Newsletter>(this)
            .requests(1, 2)
            .onSuccess((result) -> {
                Step2AutoresponderChooseNewsletterFragment fragment = findFragment(Step2AutoresponderChooseNewsletterFragment_.class);
                if (fragment != null) {
                    fragment.setMessage(result);
                }
                connection.clearMemoryCache(7);
                connection.clearMemoryCache(6);
                newslettersManager.refreshNewsletters(generateCallback(downloadAllCallback));
            })
            .build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return wrapView(inflater, container, R.layout.fragment_step2_newsletter_content);
    }

    /**
     * Runs once the views are bound. The editor is set up before any text is put in it. Saved
     * content is restored only on first creation, and the reused newsletter is then requested if
     * there is one.
     */
    @AfterViews
    public void start() {
        initMessageView();
        if (isFirstTimeCreated()) {
            preFillMessage();
        }
        loadPreview();
    }

    @Override
    public void onConnectCallbacks(CallbacksConnector connector) {
        super.onConnectCallbacks(connector);
        connector.connectCallback(downloadMessage);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //Open keyboard when fragment is showing up.
            getMainActivity().showKeyboard();
        }
    }

    private void initMessageView() {
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SizeSpanController.Size.LARGE.getSize());
        messageView.registerController(LinkSpanController.class, new DynamicLinkSpanController());
        messageView.addOnTextChangeListener((editable) -> {
            prepareNewsletter(sendNewsletterBean.getNewNewsletter());
            checkNext();
        });
    }

    /**
     * Restores the bean's content into the editor. SUPPORTED_HTML is loaded as HTML and PLAIN as
     * text. Any other type, such as UNSUPPORTED_HTML, leaves the editor empty.
     */
    public void preFillMessage() {
        Content content = sendNewsletterBean.getNewNewsletter().getContent();
        if (content != null) {
            if (content.getType().equals(Content.Type.SUPPORTED_HTML)) {
                messageView.setHtml(content.getHtml());
            } else if (content.getType().equals(Content.Type.PLAIN)) {
                messageView.setText(content.getPlain());
            }
            RichEditTextUtils.findAndMakeInseparableCustomField(messageView);
        }
    }

    /**
     * Branch order matters. Being inside the autoresponder flow, shown by the chooser fragment
     * being found, wins over correction. A null contactsIds means recipients still have to be
     * picked; otherwise the given contacts are used directly.
     */
    @Override
    public void nextButtonClick() {
        Step2AutoresponderChooseNewsletterFragment fragment = findFragment(Step2AutoresponderChooseNewsletterFragment_.class);
        if (fragment != null) {
            Newsletter newsletter = getNewsletter();
            // Saved as a draft; addDraftForAutoresponderCallback then passes it to the chooser.
            newsletter.setNewsletterType(Newsletter.Type.DRAFT);
            connection.getApi().addNewsletter(newsletter, generateCallback(addDraftForAutoresponderCallback));
        } else if (correction) {
            back();
        } else if (contactsIds == null) {
            getMainActivity().openFragment(Step3NewsletterSelectRecipientsFragment_.builder().gaDimension(getNextScreenDimension()).build(), true);
        } else {
            openSummaryWithoutChoosingRecipients();
        }
    }

    /**
     * Send to the given contacts and go directly to summary screen
     */
    private void openSummaryWithoutChoosingRecipients() {
        // A fresh SendSettings replaces any previous one, so only the passed contacts are
        // selected. setCanBack(false) is set on the settings that the summary receives.
        Newsletter.SendSettings sendSettings = new Newsletter.SendSettings();
        sendSettings.setSelectedContacts(contactsIds);
        sendSettings.setCanBack(false);
        sendNewsletterBean.getNewNewsletter().setSendSettings(sendSettings);

        getMainActivity().openFragment(Step5NewsletterSummaryFragment_.builder().gaDimension(getNextScreenDimension()).build(), true);
    }

    /**
     * Copies the bean's dimensions for the next screen into a new HashMap, because the builders
     * take a HashMap argument.
     */
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, String> getNextScreenDimension() {
        return new HashMap<>(sendNewsletterBean.getNextScreenDimension(super.getScreenDimension()));
    }

    @Override
    protected Newsletter getNewsletter() {
        return sendNewsletterBean.getNewNewsletter();
    }

    @Override
    protected RichEditText getRichEditText() {
        return messageView;
    }

    /**
     * Rebuilds the content from the editor on each text change. Styled text becomes SUPPORTED_HTML
     * with the custom engine and the openrate flag. The clicktrack flag is added only if the text
     * holds at least one URLSpan. Unstyled text becomes PLAIN with the text engine.
     */
    protected void prepareNewsletter(Newsletter newsletter) {
        if (messageView.isStyled()) {
            Content content = new Content();
            newsletter.setContent(content);
            content.setType(Content.Type.SUPPORTED_HTML);
            content.setHtml(messageView.getHtml());
            newsletter.setEditorEngine(Newsletter.EDITOR_ENGINE_CUSTOM);
            newsletter.getFlags().add("openrate");
            if (messageView.getText().getSpans(0, messageView.getText().length(), URLSpan.class).length > 0) {
                newsletter.getFlags().add("clicktrack");
            }
        } else if (newsletter.getContent() == null || newsletter.getContent().getType() != Content.Type.UNSUPPORTED_HTML) {
            Content content = new Content();
            newsletter.setContent(content);
            content.setType(Content.Type.PLAIN);
            content.setPlain(messageView.getText().toString());
            newsletter.setEditorEngine(Newsletter.EDITOR_ENGINE_TEXT);
        }
    }

    @Override
    protected boolean isNextEnabled() {
        return sendNewsletterBean.hasContent();
    }

    /**
     * Also bound to the try-again view. With no reused newsletter there is nothing to download, so
     * the editor is shown at once.
     */
    @Click(R.id.compose_email_try_again)
    protected void loadPreview() {
        Newsletter newsletter = sendNewsletterBean.getReusedNewsletter();
        if (newsletter != null) {
            tryAgainView.setVisibility(View.GONE);
            progressView.show();
            connection.getApi().newsletter(newsletter.getId(), generateCallback(downloadMessage));
        } else {
            messageViewLayout.setVisibility(View.VISIBLE);
            if (isFirstTimeCreated()) {
                focusMessageView();
            }
        }
    }

    private void focusMessageView() {
        // Posted to the view's queue so the cursor is placed at the end of the text and focus is
        // taken after pending view work. The keyboard request below is made right away.
        messageView.post(() -> {
            messageView.setSelection(messageView.length());
            messageView.requestFocus();
        });
        getMainActivity().showKeyboard();
    }

    /**
     * Edits the link under the cursor if there is one, otherwise inserts a new link. In both cases
     * the span's visible text is then replaced by the title.
     */
    @Override
    public void onLinkAdd(String url, String title, String alt) {
        LinkSpanController.Link link = messageView.getCurrentLink();
        if (link != null) {
            link.setAlt(alt);
            link.setUrl(url);
        } else {
            link = messageView.addLink(alt, url);
        }
        messageView.changeTextOnSpan(title, link.getSpan());
        analyticsUtils.sendEvent(getScreenName(), GACategory.UI_EDITOR, GAAction.LINK, "added");
    }
}
