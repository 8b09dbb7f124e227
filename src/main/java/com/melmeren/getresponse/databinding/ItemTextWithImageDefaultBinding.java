/*
 * Gives typed access to the image view and the text view of the item_text_with_image_default
 * layout, and builds bindings for it by inflating the layout or wrapping an existing view.
 * Overloads without a component fetch the default one from DataBindingUtil and forward to the ones
 * that take it. Those pass this layout's resource id to ViewDataBinding. Both view references are
 * fixed in the constructor.
 */
package com.melmeren.getresponse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melmeren.getresponse.R;

/**
 * Binding for layout item_text_with_image_default, written by hand in the style of the generated bindings. An image with a label, one option of a list.
 */
public abstract class ItemTextWithImageDefaultBinding extends ViewDataBinding {
  @NonNull
  public final ImageView itemImageView;

  @NonNull
  public final TextView itemTextView;

  /**
   * The image comes before the text, the same order as their slots 1 and 2 in the implementation.
   */
  protected ItemTextWithImageDefaultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView itemImageView, TextView itemTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemImageView = itemImageView;
    this.itemTextView = itemTextView;
  }

  @NonNull
  public static ItemTextWithImageDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTextWithImageDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null; attachToRoot takes effect only when it is not, as with LayoutInflater.
    return ViewDataBinding.<ItemTextWithImageDefaultBinding>inflateInternal(inflater, R.layout.item_text_with_image_default, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTextWithImageDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTextWithImageDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the returned root view is detached.
    return ViewDataBinding.<ItemTextWithImageDefaultBinding>inflateInternal(inflater, R.layout.item_text_with_image_default, null, false, component);
  }

  public static ItemTextWithImageDefaultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTextWithImageDefaultBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects view to come from item_text_with_image_default.
    return (ItemTextWithImageDefaultBinding)bind(component, view, R.layout.item_text_with_image_default);
  }
}
