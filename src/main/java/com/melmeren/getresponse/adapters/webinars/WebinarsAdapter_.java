/*
 * Concrete form of WebinarsAdapter, created with a Context through getInstance_. init_ fetches the
 * CampaignsManager and VectorDrawableUtils instances for that context and stores the context.
 * rebind repeats this for another context.
 */
package com.melmeren.getresponse.adapters.webinars;

import android.content.Context;

import com.melmeren.getresponse.managers.CampaignsManager_;
import com.melmeren.getresponse.utils.ui.VectorDrawableUtils_;

public final class WebinarsAdapter_
    extends WebinarsAdapter {

  private Context context_;

  private WebinarsAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static WebinarsAdapter_ getInstance_(Context context) {
    return new WebinarsAdapter_(context);
  }

  private void init_() {
    campaignsManager = CampaignsManager_.getInstance_(context_);
    vectorDrawableUtils = VectorDrawableUtils_.getInstance_(context_);
    context = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
