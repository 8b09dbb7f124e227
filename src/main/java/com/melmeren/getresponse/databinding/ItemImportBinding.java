/*
 * Gives typed access to the views of the item_import layout: text views for campaign, start and
 * finish times, uploaded count and status, a MaterialButton for details, and the ConstraintLayout
 * root. Static inflate overloads create a new view tree from the layout, while bind overloads wrap
 * a view that already exists. All of them hand off to ViewDataBinding, which returns the
 * ItemImportBindingImpl instance cast to this type.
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

import com.google.android.material.button.MaterialButton;
import com.melmeren.getresponse.R;

public abstract class ItemImportBinding extends ViewDataBinding {
  @NonNull
  public final TextView importCampaign;

  @NonNull
  public final TextView importFinishedOn;

  @NonNull
  public final MaterialButton importShowDetails;

  @NonNull
  public final TextView importStartedOn;

  @NonNull
  public final TextView importStatus;

  @NonNull
  public final TextView importUploadedCount;

  /**
   * itemView is the layout's root, the same view the base class returns from getRoot().
   */
  @NonNull
  public final ConstraintLayout itemView;

  /**
   * Called only from a subclass; the view parameters arrive in alphabetical order of the field
   * names rather than in layout order.
   */
  protected ItemImportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView importCampaign, TextView importFinishedOn, MaterialButton importShowDetails,
      TextView importStartedOn, TextView importStatus, TextView importUploadedCount,
      ConstraintLayout itemView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.importCampaign = importCampaign;
    this.importFinishedOn = importFinishedOn;
    this.importShowDetails = importShowDetails;
    this.importStartedOn = importStartedOn;
    this.importStatus = importStatus;
    this.importUploadedCount = importUploadedCount;
    this.itemView = itemView;
  }

  @NonNull
  public static ItemImportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; with attachToRoot true the new view is added to root
    // immediately.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemImportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemImportBinding>inflateInternal(inflater, R.layout.item_import, root, attachToRoot, component);
  }

  @NonNull
  public static ItemImportBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation suits callers that add the view to a container themselves.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemImportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemImportBinding>inflateInternal(inflater, R.layout.item_import, null, false, component);
  }

  public static ItemImportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemImportBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from R.layout.item_import for the cast to hold.
    return (ItemImportBinding)bind(component, view, R.layout.item_import);
  }
}
