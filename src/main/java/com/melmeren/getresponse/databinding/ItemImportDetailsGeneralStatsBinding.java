/*
 * Exposes the four views of the general-stats layout as final fields and offers static inflate and
 * bind entry points that create the binding for that layout. The inflate overloads without a
 * component pass the default data binding component to the deprecated ones, which inflate
 * R.layout.item_import_details_general_stats. bind() wraps a view that has already been inflated.
 */
package com.melmeren.getresponse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melmeren.getresponse.views.SimpleStatCircleView;
import com.melmeren.getresponse.R;

/**
 * Binding for layout item_import_details_general_stats, written by hand in the style of the generated bindings. It holds the section title, the stats circle with its count and the list of rows.
 */
public abstract class ItemImportDetailsGeneralStatsBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView generalStatsDetails;

  @NonNull
  public final SimpleStatCircleView statsCircle;

  @NonNull
  public final TextView statsCountValue;

  @NonNull
  public final TextView title;

  /**
   * Called by the implementation with the views it found in the layout; the local field count is
   * passed on to the base binding.
   */
  protected ItemImportDetailsGeneralStatsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView generalStatsDetails, SimpleStatCircleView statsCircle, TextView statsCountValue, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.generalStatsDetails = generalStatsDetails;
    this.statsCircle = statsCircle;
    this.statsCountValue = statsCountValue;
    this.title = title;
  }

  /**
   * Uses the default component; with attachToRoot true the inflated layout is added to the given
   * parent.
   */
  @NonNull
  public static ItemImportDetailsGeneralStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemImportDetailsGeneralStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates this layout through the data binding inflater, which creates the matching
    // implementation and fills the view fields.
    return ViewDataBinding.<ItemImportDetailsGeneralStatsBinding>inflateInternal(inflater, R.layout.item_import_details_general_stats, root, attachToRoot, component);
  }

  @NonNull
  public static ItemImportDetailsGeneralStatsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes the default component on to the overload that inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemImportDetailsGeneralStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false: the root is not attached, and no parent layout params are applied to
    // it.
    return ViewDataBinding.<ItemImportDetailsGeneralStatsBinding>inflateInternal(inflater, R.layout.item_import_details_general_stats, null, false, component);
  }

  public static ItemImportDetailsGeneralStatsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemImportDetailsGeneralStatsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this layout; the result of the base bind is cast to this
    // binding type.
    return (ItemImportDetailsGeneralStatsBinding)bind(component, view, R.layout.item_import_details_general_stats);
  }
}
