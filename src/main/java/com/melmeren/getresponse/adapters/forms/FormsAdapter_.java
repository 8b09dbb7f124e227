/*
 * Concrete form of FormsAdapter, built from a Context. getInstance_ calls the constructor, which
 * runs init_ to fetch the DataContainer, ImageManager and CampaignsManager instances for that
 * context and store the context. rebind repeats that wiring for a new context.
 */
package com.melmeren.getresponse.adapters.forms;

import android.content.Context;

import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.managers.CampaignsManager_;
import com.melmeren.getresponse.managers.ImageManager_;

public final class FormsAdapter_
    extends FormsAdapter {

  private Context context_;

  private FormsAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static FormsAdapter_ getInstance_(Context context) {
    return new FormsAdapter_(context);
  }

  private void init_() {
    data = DataContainer_.getInstance_(context_);
    imageManager = ImageManager_.getInstance_(context_);
    campaignsManager = CampaignsManager_.getInstance_(context_);
    context = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
