/*
 * Links a formatting panel and a font panel to the rich text editor a subclass provides, and lets
 * Back close an open panel before leaving the screen.
 */
package com.melmeren.getresponse.fragments.newsletters.add_newsletter.base;

import com.github.kubatatami.richedittext.RichEditText;
import com.github.kubatatami.richedittext.views.DefaultPanelView;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.views.editor.ComposeEmailFontPanel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class PanelFragment extends NextButtonFragment {

    @ViewById(R.id.compose_email_message_panel)
    protected DefaultPanelView panelView;

    @ViewById(R.id.compose_email_font_panel)
    protected ComposeEmailFontPanel fontPanel;

    protected abstract RichEditText getRichEditText();

    @AfterViews
    public void initPanel() {
        // Runs after view injection, so panelView and fontPanel are set; getRichEditText must
        // already return the editor at this point.
        panelView.connectWithRichEditText(getRichEditText());
        panelView.showUndoRedo(false);
        fontPanel.connect(this, panelView, getRichEditText(), getFullControls());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume with both flags false, then the font panel gets its own onResume.
        panelView.toggle(false, false);
        fontPanel.onResume();
    }

    // Back closes an open panel first instead of leaving the screen
    @Override
    public boolean onBack() {
        // When the panel handles Back, the font panel is told too and true is returned so the
        // screen stays open; otherwise false lets Back proceed.
        if (panelView.onBack(false)) {
            fontPanel.onBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Subclasses can override this to return false, which is passed to fontPanel.connect in
     * initPanel.
     */
    protected boolean getFullControls() {
        return true;
    }
}
