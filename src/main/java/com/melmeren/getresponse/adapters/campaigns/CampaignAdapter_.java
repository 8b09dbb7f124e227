package com.melmeren.getresponse.adapters.campaigns;

import android.content.Context;

import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.managers.ContactsManager_;

/**
 * Subclass that fills the injected fields of CampaignAdapter from a Context. Instances come only
 * from getInstance_.
 */
public final class CampaignAdapter_
    extends CampaignAdapter {

  private Context context_;

  private CampaignAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static CampaignAdapter_ getInstance_(Context context) {
    return new CampaignAdapter_(context);
  }

  private void init_() {
    data = DataContainer_.getInstance_(context_);
    contactsManager = ContactsManager_.getInstance_(context_);
    context = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
