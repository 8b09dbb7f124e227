/*
 * Implements ButterKnife's Unbinder for GlobalSearchAdapter.Holder. The constructor looks up each
 * view by id in the inflated row and stores it in the holder's fields, and unbind() clears them
 * again. searchedName and itemsContainer must be present, while the other four lookups may come
 * back null, because history rows and result rows use different layouts.
 */
package com.melmeren.getresponse.adapters.dashboard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melmeren.getresponse.R;

public class GlobalSearchAdapter$Holder_ViewBinding implements Unbinder {
  private GlobalSearchAdapter.Holder target;

  @UiThread
  public GlobalSearchAdapter$Holder_ViewBinding(GlobalSearchAdapter.Holder target, View source) {
    this.target = target;

    target.searchedName = Utils.findRequiredViewAsType(source, R.id.searched_name, "field 'searchedName'", TextView.class);
    target.itemsContainer = Utils.findRequiredViewAsType(source, R.id.items_container, "field 'itemsContainer'", LinearLayout.class);
    // Uses plain findViewById, so a layout without this id leaves the field null and the view's
    // type is not checked.
    target.resultContainer = source.findViewById(R.id.result_container);
    target.seeAllMatches = Utils.findOptionalViewAsType(source, R.id.see_all_matches, "field 'seeAllMatches'", TextView.class);
    target.noItems = Utils.findOptionalViewAsType(source, R.id.no_items, "field 'noItems'", TextView.class);
    target.progressBar = source.findViewById(R.id.items_progress_bar);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobalSearchAdapter.Holder target = this.target;
    // A second unbind() throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchedName = null;
    target.itemsContainer = null;
    target.resultContainer = null;
    target.seeAllMatches = null;
    target.noItems = null;
    target.progressBar = null;
  }
}
