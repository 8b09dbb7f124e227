/*
 * Builds the adapter directly by filling its injected fields (the layout inflater from the
 * context, a PermissionManager_ instance, and the context) before calling init(). rebind swaps the
 * context and repeats all of this, which reloads the drawables too.
 */
package com.melmeren.getresponse.adapters.dashboard;

import android.content.Context;
import android.view.LayoutInflater;

import com.melmeren.getresponse.managers.PermissionManager_;

public final class DashboardManagerAdapter_
    extends DashboardManagerAdapter {

  private Context context_;

  private DashboardManagerAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static DashboardManagerAdapter_ getInstance_(Context context) {
    return new DashboardManagerAdapter_(context);
  }

  private void init_() {
    inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    permissionManager = PermissionManager_.getInstance_(context_);
    this.context = context_;
    init();
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
