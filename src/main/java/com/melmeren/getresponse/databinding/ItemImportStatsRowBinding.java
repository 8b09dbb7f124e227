/*
 * Gives typed access to the title, count and percentage text views of the item_import_stats_row
 * layout, and builds bindings for it by inflating the layout or wrapping an existing view.
 * Overloads without a component fetch the default one from DataBindingUtil and forward to the
 * overloads that take it. Those pass this layout's resource id to ViewDataBinding. The three view
 * references are fixed by the constructor.
 */
package com.melmeren.getresponse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melmeren.getresponse.R;

/**
 * Binding for layout item_import_stats_row, written by hand in the style of the generated bindings. One row of a stats section: its title, count and percentage.
 */
public abstract class ItemImportStatsRowBinding extends ViewDataBinding {
  @NonNull
  public final TextView rowCount;

  @NonNull
  public final TextView rowPercentage;

  @NonNull
  public final TextView rowTitle;

  /**
   * Views arrive as count, percentage, title. This is not their slot order in the implementation,
   * which is title 1, count 2, percentage 3.
   */
  protected ItemImportStatsRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView rowCount, TextView rowPercentage, TextView rowTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rowCount = rowCount;
    this.rowPercentage = rowPercentage;
    this.rowTitle = rowTitle;
  }

  @NonNull
  public static ItemImportStatsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemImportStatsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot only has an effect when root is not null, following LayoutInflater rules.
    return ViewDataBinding.<ItemImportStatsRowBinding>inflateInternal(inflater, R.layout.item_import_stats_row, root, attachToRoot, component);
  }

  @NonNull
  public static ItemImportStatsRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemImportStatsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root view is not attached anywhere.
    return ViewDataBinding.<ItemImportStatsRowBinding>inflateInternal(inflater, R.layout.item_import_stats_row, null, false, component);
  }

  public static ItemImportStatsRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemImportStatsRowBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemImportStatsRowBinding)bind(component, view, R.layout.item_import_stats_row);
  }
}
