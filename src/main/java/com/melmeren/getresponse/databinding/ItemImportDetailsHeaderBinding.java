/*
 * Gives typed access to the four text views of the item_import_details_header layout and builds
 * bindings for it, either by inflating the layout or by wrapping a view that is already inflated.
 * Every overload without a component argument fetches the default binding component from
 * DataBindingUtil and forwards to the overload that takes one. Those overloads pass this layout's
 * resource id to ViewDataBinding. The view references are assigned once in the constructor and
 * stay fixed afterwards.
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
 * Binding for layout item_import_details_header, written by hand in the style of the generated bindings. It holds the campaign, status and dates of one import.
 */
public abstract class ItemImportDetailsHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView importCampaign;

  @NonNull
  public final TextView importFinishedOn;

  @NonNull
  public final TextView importStartedOn;

  @NonNull
  public final TextView importStatus;

  /**
   * Subclasses pass the views in this order: campaign, finished on, started on, status. That order
   * differs from their slot order in the implementation, and _localFieldCount is zero there
   * because nothing is observed.
   */
  protected ItemImportDetailsHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView importCampaign, TextView importFinishedOn, TextView importStartedOn, TextView importStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.importCampaign = importCampaign;
    this.importFinishedOn = importFinishedOn;
    this.importStartedOn = importStartedOn;
    this.importStatus = importStatus;
  }

  @NonNull
  public static ItemImportDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemImportDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null, and attachToRoot only has an effect when it is not, as with
    // LayoutInflater.
    return ViewDataBinding.<ItemImportDetailsHeaderBinding>inflateInternal(inflater, R.layout.item_import_details_header, root, attachToRoot, component);
  }

  @NonNull
  public static ItemImportDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemImportDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the result is a detached view tree that the caller must
    // attach.
    return ViewDataBinding.<ItemImportDetailsHeaderBinding>inflateInternal(inflater, R.layout.item_import_details_header, null, false, component);
  }

  public static ItemImportDetailsHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemImportDetailsHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects view to have been inflated from item_import_details_header.
    return (ItemImportDetailsHeaderBinding)bind(component, view, R.layout.item_import_details_header);
  }
}
