/*
 * Binds a score-event row holder: the constructor looks up the row's three text views by id in the
 * source view and writes them into the holder's fields, and unbind clears those fields.
 */
package com.melmeren.getresponse.fragments.contacts.details.pages;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melmeren.getresponse.R;

public class ContactScorePageFragment$Holder_ViewBinding implements Unbinder {
  private ContactScorePageFragment.Holder target;

  @UiThread
  public ContactScorePageFragment$Holder_ViewBinding(ContactScorePageFragment.Holder target,
      View source) {
    // Kept so that unbind can clear the same holder's fields later.
    this.target = target;

    target.scoreEventName = Utils.findRequiredViewAsType(source, R.id.score_event_name, "field 'scoreEventName'", TextView.class);
    target.scoreEventDate = Utils.findRequiredViewAsType(source, R.id.score_event_date, "field 'scoreEventDate'", TextView.class);
    target.scoreEventValue = Utils.findRequiredViewAsType(source, R.id.score_event_value, "field 'scoreEventValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactScorePageFragment.Holder target = this.target;
    // A second unbind call fails here because the first one set target to null, so bindings can be
    // cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scoreEventName = null;
    target.scoreEventDate = null;
    target.scoreEventValue = null;
  }
}
