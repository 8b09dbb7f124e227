/*
 * Binds the item_import_details_detail_stats layout, a ConstraintLayout root holding a title text
 * and a RecyclerView named statsDetails, to final typed fields. The static inflate and bind
 * methods look up R.layout.item_import_details_detail_stats through ViewDataBinding and cast the
 * returned binding to this type. This class declares no data variables or setters.
 */
package com.melmeren.getresponse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melmeren.getresponse.R;

public abstract class ItemImportDetailsDetailStatsBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout itemView;

  /**
   * This class sets no adapter or layout manager on the RecyclerView.
   */
  @NonNull
  public final RecyclerView statsDetails;

  @NonNull
  public final TextView title;

  protected ItemImportDetailsDetailStatsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout itemView, RecyclerView statsDetails, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemView = itemView;
    this.statsDetails = statsDetails;
    this.title = title;
  }

  @NonNull
  public static ItemImportDetailsDetailStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemImportDetailsDetailStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing a parent lets its layout parameters apply even when attachToRoot is false.
    return ViewDataBinding.<ItemImportDetailsDetailStatsBinding>inflateInternal(inflater, R.layout.item_import_details_detail_stats, root, attachToRoot, component);
  }

  @NonNull
  public static ItemImportDetailsDetailStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemImportDetailsDetailStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so root layout attributes that depend on a parent are dropped
    // until the view is added somewhere.
    return ViewDataBinding.<ItemImportDetailsDetailStatsBinding>inflateInternal(inflater, R.layout.item_import_details_detail_stats, null, false, component);
  }

  public static ItemImportDetailsDetailStatsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemImportDetailsDetailStatsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from this layout.
    return (ItemImportDetailsDetailStatsBinding)bind(component, view, R.layout.item_import_details_detail_stats);
  }
}
