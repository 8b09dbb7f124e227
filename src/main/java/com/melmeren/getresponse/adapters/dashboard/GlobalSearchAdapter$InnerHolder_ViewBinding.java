/*
 * Binds the four views of one result cell into GlobalSearchAdapter.InnerHolder. Every lookup is
 * required, so the constructor fails through Utils if an id is missing or a view has the wrong
 * type. unbind() drops the target, clears the fields and may run only once.
 */
package com.melmeren.getresponse.adapters.dashboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.views.NewsletterImageView;

public class GlobalSearchAdapter$InnerHolder_ViewBinding implements Unbinder {
  private GlobalSearchAdapter.InnerHolder target;

  @UiThread
  public GlobalSearchAdapter$InnerHolder_ViewBinding(GlobalSearchAdapter.InnerHolder target,
      View source) {
    this.target = target;

    // item_image must be a NewsletterImageView, since the adapter calls setResizeEnabled on it.
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'itemImage'", NewsletterImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.itemSubName = Utils.findRequiredViewAsType(source, R.id.item_sub_name, "field 'itemSubName'", TextView.class);
    target.itemContainer = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'itemContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobalSearchAdapter.InnerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before its fields, so a repeated call fails at the check
    // above.
    this.target = null;

    target.itemImage = null;
    target.itemName = null;
    target.itemSubName = null;
    target.itemContainer = null;
  }
}
