/*
 * Manages a list/details split: a list fragment keeps one selected item and shows its details
 * either full-screen through the main activity in portrait, or in the right-hand container beside
 * the list in landscape. The selection and the split flag survive recreation as instance state,
 * and onStart re-checks the selection against the adapter, reopens details in portrait and
 * re-shows the right container. initAdapter must run before setSelectedItem or clearSelectedItem,
 * which dereference the adapter. The details and default fragments come from overridable hooks
 * that return null here, and a change of current campaign forces the right pane back to its
 * default fragment.
 */
package com.melmeren.getresponse.fragments.base.split;

import androidx.fragment.app.Fragment;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.base.SelectableRecyclerViewAdapter;
import com.melmeren.getresponse.api.rest.models.Campaign;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;

import java.io.Serializable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;

@EFragment
public class SplitFragment<T extends Serializable> extends BaseAAFragment {

    /**
     * Held as Serializable so it can go into the saved bundle; getSelectedObject casts it back to
     * T unchecked.
     */
    @InstanceState
    protected Serializable selectedObject;
    /**
     * True only after initRightContainer found landscape and a fragment for the right pane; it
     * gates showing that container and passing back presses to it.
     */
    @InstanceState
    protected boolean splitActive;

    protected BaseAAFragment rightFragment;
    protected SelectableRecyclerViewAdapter<T, ?> adapter;

    protected T getSelectedObject() {
        return (T) selectedObject;
    }

    @AfterViews
    protected void initCampaignObservers() {
        data.getCurrentCampaign().connect(this, this::currentCampaignChanged);
    }

    @Override
    public void onStart() {
        super.onStart();
        checkDetailsStart();
        // Re-shows the right container on return to the foreground, but only in split mode and for
        // a fragment that is not hidden.
        if (splitActive && !isHidden()) {
            getMainActivity().showRightContainer(true);
        }
        if (adapter != null) {
            adapter.setSelectedItem(getSelectedObject());
        }
    }

    public void initAdapter(SelectableRecyclerViewAdapter<T, ?> adapter) {
        this.adapter = adapter;
        this.adapter.setSelectedItem(getSelectedObject());
    }

    /**
     * With no right pane visible (portrait, or landscape with the container hidden), details open
     * full-screen; portrait also removes the right-pane fragment, while landscape drops the target
     * link. With the pane visible, the right container is replaced only for a different item, so
     * tapping the current selection keeps its details fragment.
     */
    protected void openItem(T item) {
        if (getMainActivity() == null) {
            return;
        }
        BaseAAFragment fragment = createDetailsFragment(item);
        fragment.setTargetFragment(getFragmentForTarget(), 0);
        if (isPortrait() || !getMainActivity().isRightContainerVisible()) {
            getMainActivity().openFragment(fragment, true);
            if (isPortrait()) {
                removeInRightContainer();
            } else {
                fragment.setTargetFragment(null, 0);
            }
        } else if (!item.equals(getSelectedObject())) {
            openInRightContainer(fragment);
        }
        if (isLandscapeEnabled()) {
            setSelectedItem(item);
        }
    }

    protected BaseAAFragment createDetailsFragment(T item) {
        return null;
    }

    public void checkDetailsStart() {
        // Drops a selection the adapter no longer holds, such as an item gone from the list,
        // before anything tries to reopen it.
        if (getSelectedObject() != null && adapter != null && !adapter.containsItem(getSelectedObject())) {
            clearSelectedItem();
        }
        // In portrait, a selection restored from instance state is reopened as a full-screen
        // details screen; a null from createDetailsFragment skips this.
        if (getSelectedObject() != null && isPortrait() && !checkIsHidden() && adapter != null) {
            BaseAAFragment fragment = createDetailsFragment(getSelectedObject());
            if (fragment != null) {
                fragment.setTargetFragment(getFragmentForTarget(), 0);
                getMainActivity().openFragment(fragment, true);
            }
        }
    }

    private Fragment getFragmentForTarget() {
        // When this fragment is nested, the details fragment is linked to the enclosing fragment
        // instead of this one.
        return getParentFragment() == null ? this : getParentFragment();
    }

    protected boolean checkIsHidden() {
        return isHidden();
    }

    public void clearSelectedItem() {
        setSelectedItem(null);
    }

    public void setSelectedItem(T selectedObject) {
        // The adapter must already be set through initAdapter.
        this.selectedObject = selectedObject;
        adapter.setSelectedItem(selectedObject);
    }

    protected void currentCampaignChanged(Campaign campaign) {
        if (!isHidden()) {
            initRightContainer(true);
        }
    }

    public void initSplit() {
        initRightContainer(false);
    }

    protected void initRightContainer(boolean force) {
        // The default fragment wins and getRightFragment is the fallback; with neither of them, or
        // in portrait, the split is turned off.
        BaseAAFragment defaultFragment = getDefaultFragment();
        if (defaultFragment == null) {
            defaultFragment = getRightFragment();
        }
        if (!isPortrait() && defaultFragment != null) {
            splitActive = true;
            rightFragment = (BaseAAFragment) getFragmentManager().findFragmentById(R.id.container_right);
            // An existing right-pane fragment, for example one kept across recreation, stays
            // unless force is set, as on a campaign change.
            if (rightFragment == null || force) {
                openInRightContainer(defaultFragment);
            }
            getMainActivity().showRightContainer(true);
        } else {
            splitActive = false;
        }
    }

    public boolean isSplitActive() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only when this fragment itself is being removed, not merely losing its view, is the
        // right-pane fragment removed too; state loss is allowed so the commit does not fail after
        // state was saved.
        if (isRemoving()) {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.container_right);
            if (fragment != null && isSplitActive()) {
                getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (splitActive) {
            getMainActivity().showRightContainer(!hidden);
        }
    }

    protected BaseAAFragment getDefaultFragment() {
        return null;
    }

    protected BaseAAFragment getRightFragment() {
        return null;
    }

    @Override
    protected void hideRightContainerOnStart() {
        if (!isSplitActive()) {
            super.hideRightContainerOnStart();
        }
    }

    public void openInRightContainer(BaseAAFragment fragment) {
        // Replaces whatever is in the right container and tags the new fragment with its simple
        // class name.
        rightFragment = fragment;
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container_right, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    public void removeInRightContainer() {
        BaseAAFragment f = (BaseAAFragment) getMainActivity().getSupportFragmentManager().findFragmentById(R.id.container_right);
        if (f != null) {
            getMainActivity().getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onBack() {
        // In split mode the right-pane fragment gets the back press first, and the base handling
        // runs only if it declines.
        if (splitActive) {
            BaseAAFragment f = (BaseAAFragment) getFragmentManager().findFragmentById(R.id.container_right);
            if (f != null && f.onBack()) return true;
        }
        return super.onBack();
    }

}
