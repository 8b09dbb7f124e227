/*
 * Connects the view fields of WebinarsAdapter.Holder to views inside a row and later clears them.
 * The constructor looks up each id in source and checks its type. unbind nulls every field and the
 * stored target, so a second unbind throws IllegalStateException.
 */
package com.melmeren.getresponse.adapters.webinars;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melmeren.getresponse.R;

public class WebinarsAdapter$Holder_ViewBinding implements Unbinder {
  private WebinarsAdapter.Holder target;

  @UiThread
  public WebinarsAdapter$Holder_ViewBinding(WebinarsAdapter.Holder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type; the quoted field
    // name appears in that error.
    target.dateView = Utils.findRequiredViewAsType(source, R.id.dateView, "field 'dateView'", TextView.class);
    target.dateView2 = Utils.findRequiredViewAsType(source, R.id.date2View, "field 'dateView2'", TextView.class);
    target.campView = Utils.findRequiredViewAsType(source, R.id.campaignView, "field 'campView'", TextView.class);
    // nameView and iconView come from the com.melmeren.getresponse360.R class, unlike the other
    // three ids, and must match the ids named on Holder.
    target.nameView = Utils.findRequiredViewAsType(source, com.melmeren.getresponse360.R.id.nameView, "field 'nameView'", TextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, com.melmeren.getresponse360.R.id.iconView, "field 'iconView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebinarsAdapter.Holder target = this.target;
    // The target is cleared before the fields, so a repeated call fails here instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateView = null;
    target.dateView2 = null;
    target.campView = null;
    target.nameView = null;
    target.iconView = null;
  }
}
