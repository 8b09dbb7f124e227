/*
 * First step of composing an email: the user types a name and a subject and picks a campaign and a
 * from field through two child fragments, and the values are written into the newsletter held by
 * the shared SendNewsletterBean. On first creation start() adds the child fragments, starts a new
 * newsletter unless correcting, focuses the name field and pre-fills from the bean; later view
 * creations only re-add the children and style the subject. Each subject edit calls checkNext,
 * which consults isNextEnabled. nextButtonClick copies the fields into the bean and either goes
 * back (correction) or opens step 2, while getNewsletter builds a separate draft copy from the
 * same fields.
 */
package com.melmeren.getresponse.fragments.newsletters.add_newsletter;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.github.kubatatami.richedittext.RichEditText;
import com.github.kubatatami.richedittext.styles.multi.SizeSpanController;
import com.google.android.material.textfield.TextInputLayout;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.newsletters.add_newsletter.base.PanelFragment;
import com.melmeren.getresponse.fragments.newsletters.add_newsletter.step1.Step1NewsletterInternalCampaignFragment;
import com.melmeren.getresponse.fragments.newsletters.add_newsletter.step1.Step1NewsletterInternalCampaignFragment_;
import com.melmeren.getresponse.fragments.newsletters.add_newsletter.step1.Step1NewsletterInternalFromFieldFragment;
import com.melmeren.getresponse.fragments.newsletters.add_newsletter.step1.Step1NewsletterInternalFromFieldFragment_;
import com.melmeren.getresponse.utils.editor.RichEditTextUtils;
import com.melmeren.getresponse.utils.newsletters.SendNewsletterBean;
import com.melmeren.getresponse.utils.ui.AfterFabRevealAnimation;

import java.util.HashSet;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@Title(R.string.new_message)
@Subtitle(R.string.compose_email)
@GA("Message Create")
@EFragment
@OptionsMenu(R.menu.add_newsletter)
public class Step1NewsletterHeaderFragment extends PanelFragment {

    /**
     * When true the screen edits an existing newsletter: no new newsletter is created, Next
     * returns with back(), and onBack never reaches onExit.
     */
    @FragmentArg
    protected boolean correction;

    /**
     * Passed to the campaign child fragment, to createNewNewsletter and to the screen dimensions,
     * and kept across recreation through the saved state.
     */
    @FragmentArg
    @InstanceState
    protected Newsletter message;

    /**
     * Not used on this screen; only forwarded to step 2.
     */
    @FragmentArg
    protected HashSet<String> contactsIds;

    /**
     * Starting rectangle for the reveal animation played on first creation.
     */
    @FragmentArg
    protected Rect previousViewRect;

    @ViewById(R.id.compose_email_subject_layout)
    protected TextInputLayout subjectLayout;
    @ViewById(R.id.compose_email_name)
    protected EditText nameView;
    @ViewById(R.id.compose_email_subject)
    protected RichEditText subjectView;


    /**
     * Set by addFragments; isNextEnabled and prepareNewsletter dereference both without null
     * checks, so addFragments must have run first.
     */
    private Step1NewsletterInternalCampaignFragment campaignFragment;
    private Step1NewsletterInternalFromFieldFragment fromFieldFragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return wrapView(inflater,container, R.layout.fragment_step1_newsletter_header);
    }

    @AfterViews
    void makeAnimation()
    {
        // Only on first creation, so a restored screen does not replay the reveal.
        if(isFirstTimeCreated()) {
            getView().addOnLayoutChangeListener(
                    AfterFabRevealAnimation.getRevealLayoutListener(previousViewRect, null));
        }
    }

    @Override
    public Map<Integer, String> getScreenDimension() {
        return   SendNewsletterBean.getScreenDimension(super.getScreenDimension(),message);
    }

    @AfterViews
    public void start() {
        addFragments();

        initSubjectView();

        // The bean's new newsletter must exist before preFillFields reads its name and subject, so
        // creation comes first.
        if (isFirstTimeCreated()) {
            if (!correction) {
                sendNewsletterBean.createNewNewsletter(message);
            }

            focusOnNameView();

            preFillFields();
        }
    }


    private void focusOnNameView() {
        // Skipped under Espresso tests; posting requestFocus defers it until the view has been
        // laid out.
        if (!connection.isDuringEspressoTest()) {
            nameView.post(nameView::requestFocus);
            getMainActivity().showKeyboard();
        }
    }

    private void initSubjectView() {
        // Sizes the subject in dip units with the rich text library's LARGE size.
        subjectView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SizeSpanController.Size.LARGE.getSize());
    }


    private void addFragments() {
        campaignFragment = addFragment(Step1NewsletterInternalCampaignFragment_.builder().message(message).build(),
                R.id.compose_email_camp_fragment_container);

        fromFieldFragment = addFragment(Step1NewsletterInternalFromFieldFragment_.builder().build(),
                R.id.compose_email_from_field_fragment_container);

        // Commits the child transactions at once, so both children are attached before start()
        // goes on.
        getChildFragmentManager().executePendingTransactions();
    }


    @Override
    protected boolean isNextEnabled() {
        // Next needs a subject that is non-blank after trimming (for example "   " keeps it
        // disabled), a chosen from field and a chosen campaign; the null check covers the views
        // being cleared in onDestroyView.
        return subjectView != null
                && subjectView.getText().toString().trim().length() > 0
                && fromFieldFragment.getSelectedFromField() != null
                && campaignFragment.getSelectedCampaign() != null;
    }

    public void preFillFields() {
        nameView.setText(sendNewsletterBean.getNewNewsletter().getName());

        subjectView.setText(sendNewsletterBean.getNewNewsletter().getSubject());

        // Puts the cursor after the pre-filled name.
        nameView.setSelection(nameView.length());

        // Applied after setText so it works on the pre-filled subject.
        RichEditTextUtils.findAndMakeInseparableCustomField(subjectView);
    }

    @Override
    protected boolean getFullControls() {
        return false;
    }

    @Override
    protected RichEditText getRichEditText() {
        return subjectView;
    }

    protected void prepareNewsletter(Newsletter newsletter) {

        // An empty name falls back to the subject: with name "" and subject "Spring sale" the name
        // becomes "Spring sale"; a name of only spaces is kept because it is not trimmed.
        if (nameView.getText().length() > 0) {
            newsletter.setName(nameView.getText().toString());
        } else {
            newsletter.setName(subjectView.getText().toString());
        }
        // Only the selected campaign's id is stored on the newsletter.
        newsletter.setCampaign(campaignFragment.getSelectedCampaign().getId());
        newsletter.setFromField(fromFieldFragment.getSelectedFromField());
        newsletter.setSubject(subjectView.getText().toString());
    }



    @TextChange(R.id.compose_email_subject)
    public void subjectTextChange()
    {
        checkNext();
    }

    @Override
    public void nextButtonClick() {
        // Writes into the bean's shared newsletter before leaving, so step 2 and the previous
        // screen read the updated values.
        prepareNewsletter(sendNewsletterBean.getNewNewsletter());

        if (correction) {
            back();
        } else {
            getMainActivity().openFragment(Step2NewsletterContentFragment_.builder()
                    .contactsIds(contactsIds)
                    .correction(correction)
                    .build(), true);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Brings the keyboard back whenever the fragment is shown again, for example after
        // returning from step 2.
        if(!hidden)
            getMainActivity().showKeyboard();
    }

    @Override
    public boolean onBack() {
        // The superclass gets the first chance; otherwise a correction returns false, and a new
        // message defers to onExit.
        if(super.onBack()) return true;
        return !correction && onExit();
    }

    @Override
    protected Newsletter getNewsletter() {
        // A fresh instance leaves the bean's newsletter untouched; it takes the header fields from
        // the views, the content from the bean and is marked as a draft.
        Newsletter newsletter = new Newsletter();
        prepareNewsletter(newsletter);
        newsletter.setContent(sendNewsletterBean.getNewNewsletter().getContent());
        newsletter.setNewsletterType(Newsletter.Type.DRAFT);
        return newsletter;
    }


}
