/*
 * Binds DefaultViewHolder to its row view. The constructor looks up each required id in the source
 * view, checks the type where a field has one, and writes the result into the holder's fields.
 * unbind nulls the same fields and can run once only.
 */
package com.melmeren.getresponse.adapters.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melmeren.getresponse.R;

public class DefaultViewHolder_ViewBinding implements Unbinder {
  private DefaultViewHolder target;

  @UiThread
  public DefaultViewHolder_ViewBinding(DefaultViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when the id is missing or
    // the view has another type.
    target.row2View = Utils.findRequiredViewAsType(source, R.id.row2View, "field 'row2View'", TextView.class);
    target.previewView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'previewView'", ImageView.class);
    target.row4View = Utils.findRequiredViewAsType(source, R.id.row4View, "field 'row4View'", TextView.class);
    target.row1View = Utils.findRequiredViewAsType(source, R.id.row1View, "field 'row1View'", TextView.class);
    target.row3View = Utils.findRequiredViewAsType(source, R.id.row3View, "field 'row3View'", TextView.class);
    target.moreView = Utils.findRequiredView(source, R.id.overflowButton, "field 'moreView'");
    // These two ids come from the getresponse360 R class, matching the holder's annotations; the
    // other six come from the imported R.
    target.abView = Utils.findRequiredView(source, com.melmeren.getresponse360.R.id.iconView, "field 'abView'");
    target.progressView = Utils.findRequiredViewAsType(source, com.melmeren.getresponse360.R.id.progressView, "field 'progressView'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DefaultViewHolder target = this.target;
    // target is cleared below, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.row2View = null;
    target.previewView = null;
    target.row4View = null;
    target.row1View = null;
    target.row3View = null;
    target.moreView = null;
    target.abView = null;
    target.progressView = null;
  }
}
