/*
 * Holds typed references to the seven views of the item_grid_default_image layout, an image, an
 * overflow button and four text rows inside a ConstraintLayout. Static inflate and bind entry
 * points create or attach to that layout. Each entry point routes through ViewDataBinding, which
 * builds the concrete ItemGridDefaultImageBindingImpl and fills these fields.
 */
package com.melmeren.getresponse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melmeren.getresponse.R;

public abstract class ItemGridDefaultImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout itemView;

  @NonNull
  public final ImageView overflowButton;

  @NonNull
  public final TextView row1View;

  @NonNull
  public final TextView row2View;

  @NonNull
  public final TextView row3View;

  @NonNull
  public final TextView row4View;

  /**
   * The local field count passed up tells the base class how many observable fields it must track;
   * the final view fields are set once here and never reassigned.
   */
  protected ItemGridDefaultImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, ConstraintLayout itemView, ImageView overflowButton, TextView row1View,
      TextView row2View, TextView row3View, TextView row4View) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.itemView = itemView;
    this.overflowButton = overflowButton;
    this.row1View = row1View;
    this.row2View = row2View;
    this.row3View = row3View;
    this.row4View = row4View;
  }

  @NonNull
  public static ItemGridDefaultImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component; with attachToRoot true the inflated view is
    // added to root at once.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemGridDefaultImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemGridDefaultImageBinding>inflateInternal(inflater, R.layout.item_grid_default_image, root, attachToRoot, component);
  }

  @NonNull
  public static ItemGridDefaultImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemGridDefaultImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so layout parameters from a parent are not
    // applied.
    return ViewDataBinding.<ItemGridDefaultImageBinding>inflateInternal(inflater, R.layout.item_grid_default_image, null, false, component);
  }

  public static ItemGridDefaultImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemGridDefaultImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from R.layout.item_grid_default_image.
    return (ItemGridDefaultImageBinding)bind(component, view, R.layout.item_grid_default_image);
  }
}
