/*
 * Gives typed access to the progress bar and the quota text view of the item_quota layout, and
 * builds bindings for it by inflating the layout or wrapping an existing view. Overloads without a
 * component fetch the default one from DataBindingUtil and forward to those that take it, which
 * pass the layout resource id to ViewDataBinding. Callers use these two fields whichever of the
 * two implementations backs the binding.
 */
package com.melmeren.getresponse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melmeren.getresponse.R;

/**
 * Binding for layout item_quota, written by hand in the style of the generated bindings. Both variants, layout and layout-sw600dp, hold the same two views.
 */
public abstract class ItemQuotaBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final TextView quotaTextView;

  /**
   * Takes the progress bar first, though both implementations hold it in slot 2 and the text view
   * in slot 1.
   */
  protected ItemQuotaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressView, TextView quotaTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressView = progressView;
    this.quotaTextView = quotaTextView;
  }

  @NonNull
  public static ItemQuotaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemQuotaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null; attachToRoot matters only when it is not.
    return ViewDataBinding.<ItemQuotaBinding>inflateInternal(inflater, R.layout.item_quota, root, attachToRoot, component);
  }

  @NonNull
  public static ItemQuotaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemQuotaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and returns a detached view tree.
    return ViewDataBinding.<ItemQuotaBinding>inflateInternal(inflater, R.layout.item_quota, null, false, component);
  }

  public static ItemQuotaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemQuotaBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemQuotaBinding)bind(component, view, R.layout.item_quota);
  }
}
