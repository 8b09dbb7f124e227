/*
 * Gives typed access to the image, the four text rows and the overflow button of the
 * item_list_default_image layout. It builds bindings for the layout by inflating it or by wrapping
 * an existing view. Each overload without a component fetches the default one from DataBindingUtil
 * and forwards to the overload that takes it, and those pass this layout's resource id to
 * ViewDataBinding. The six view references are set once in the constructor.
 */
package com.melmeren.getresponse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melmeren.getresponse.R;

/**
 * Binding for layout item_list_default_image, written by hand in the style of the generated bindings. The list counterpart of item_grid_default_image.
 */
public abstract class ItemListDefaultImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Button overflowButton;

  @NonNull
  public final TextView row1View;

  @NonNull
  public final TextView row2View;

  @NonNull
  public final TextView row3View;

  @NonNull
  public final TextView row4View;

  /**
   * Parameter order is image, overflow button, then rows 1 to 4. In the implementation the button
   * sits in the last slot, 6, so its index differs from its position here.
   */
  protected ItemListDefaultImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, Button overflowButton, TextView row1View, TextView row2View, TextView row3View, TextView row4View) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.overflowButton = overflowButton;
    this.row1View = row1View;
    this.row2View = row2View;
    this.row3View = row3View;
    this.row4View = row4View;
  }

  @NonNull
  public static ItemListDefaultImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemListDefaultImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null; attachToRoot only has an effect when it is not, as with LayoutInflater.
    return ViewDataBinding.<ItemListDefaultImageBinding>inflateInternal(inflater, R.layout.item_list_default_image, root, attachToRoot, component);
  }

  @NonNull
  public static ItemListDefaultImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemListDefaultImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must attach the returned root view.
    return ViewDataBinding.<ItemListDefaultImageBinding>inflateInternal(inflater, R.layout.item_list_default_image, null, false, component);
  }

  public static ItemListDefaultImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemListDefaultImageBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemListDefaultImageBinding)bind(component, view, R.layout.item_list_default_image);
  }
}
