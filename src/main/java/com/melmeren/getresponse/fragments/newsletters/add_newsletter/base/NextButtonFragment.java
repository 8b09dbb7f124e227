/*
 * Adds a "next" action button to the creator screens, whose enabled state and click handling
 * subclasses supply through the two abstract methods.
 */
package com.melmeren.getresponse.fragments.newsletters.add_newsletter.base;

import android.view.Menu;
import android.view.MenuInflater;
import android.widget.ImageView;

import com.melmeren.getresponse.R;

public abstract class NextButtonFragment extends CreatorFragment {

    /**
     * Called twice on each checkNext, so it should give the same answer both times and have no
     * side effects.
     */
    protected abstract boolean isNextEnabled();

    protected abstract void nextButtonClick();

    protected ImageView nextView;

    // Enables and dims the "next" menu button according to the current state
    public void checkNext() {
        if (nextView != null) {
            nextView.setEnabled(isNextEnabled());
            nextView.setAlpha(isNextEnabled() ? 1.0f : 0.4f);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu must contain an item with this id that has an ImageView action view, or this
        // line throws.
        nextView = (ImageView) menu.findItem(R.id.menu_button_next).getActionView();
        nextView.setOnClickListener((v) -> nextButtonClick());

        checkNext();
    }
}
