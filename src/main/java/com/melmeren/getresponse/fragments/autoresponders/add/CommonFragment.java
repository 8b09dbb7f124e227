/*
 * Base class for the steps of the new-autoresponder wizard. Each step says whether its Next button
 * may be pressed and which fragment comes next, and this class wires that Next button into the
 * options menu. Pressing Next opens the fragment from getNext. When that fragment is the summary
 * step, the edit is first marked modified and persisted, and a summary already on the back stack
 * is popped back to instead of opening a new one. Subclasses call checkNext after each input
 * change so the button's enabled state follows nextAvailable.
 */
package com.melmeren.getresponse.fragments.autoresponders.add;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Autoresponder;
import com.melmeren.getresponse.data.autoresponders.AutoresponderEditBean;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@Subtitle(0)
@EFragment
abstract public class CommonFragment extends BaseAAFragment {

    /**
     * Holds the autoresponder being edited and the selected message; getAutoresponder and the
     * subclasses read and write through it.
     */
    @Bean
    AutoresponderEditBean autoresponderEdit;
    /**
     * Set in onCreateOptionsMenu and stays null until the menu is built, which is why checkNext
     * checks for null first.
     */
    private ImageView nextView;

    /**
     * True when the step was opened from the summary; subclasses use it in getNext to route back
     * toward the summary instead of the next wizard step.
     */
    @FragmentArg
    boolean fromSummary = false;

    abstract protected boolean nextAvailable();

    abstract protected BaseAAFragment getNext();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem next = menu.findItem(R.id.menu_button_next);
        // The Next item's action view acts as the button, so its click listener below handles
        // presses instead of onOptionsItemSelected.
        nextView = (ImageView) next.getActionView();
        nextView.setOnClickListener(v -> {
            BaseAAFragment nextFragment = getNext();
            // Before leaving for the summary, the edit is flagged as modified and persisted so the
            // summary shows the current values.
            if (nextFragment instanceof Step4AutoresponderSummaryFragment) {
                autoresponderEdit.setModified(true);
                autoresponderEdit.saveAutoresponderAsPersistent();

                // Return to the summary already on the back stack instead of opening a new one
                BaseAAFragment summaryFragment = findFragment(Step4AutoresponderSummaryFragment_.class);
                if (summaryFragment != null) {
                    getMainActivity().hideKeyboard();
                    back(Step4AutoresponderSummaryFragment_.class.getSimpleName());
                    return;
                }
            }
            getMainActivity().openFragment(nextFragment, true);
        });
        // Sets the initial enabled state as soon as the button exists, since no input change has
        // fired yet.
        checkNext();
    }

    protected void checkNext() {
        if (nextView != null) {
            // A disabled Next stays visible but is dimmed to 40% opacity.
            if (nextAvailable()) {
                nextView.setEnabled(true);
                nextView.setAlpha(1f);
            } else {
                nextView.setEnabled(false);
                nextView.setAlpha(0.4f);
            }
        }
    }

    protected Autoresponder getAutoresponder() {
        return autoresponderEdit.getAutoresponder();
    }
}
