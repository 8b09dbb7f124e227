/*
 * Looks up the four views of a DashboardManagerAdapter.Holder in its item layout and stores them
 * in the holder's fields. Each lookup may return null, because header and empty-view layouts lack
 * some of these views. When a drag handle exists, its touch events are forwarded to the holder's
 * onDragHolderClick. unbind reverses all of this once, and a second call throws.
 */
package com.melmeren.getresponse.adapters.dashboard;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melmeren.getresponse.R;

public class DashboardManagerAdapter$Holder_ViewBinding implements Unbinder {
  private DashboardManagerAdapter.Holder target;

  private View boundDragHolderView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public DashboardManagerAdapter$Holder_ViewBinding(final DashboardManagerAdapter.Holder target,
      View source) {
    this.target = target;

    target.nameView = Utils.findOptionalViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
    target.descView = Utils.findOptionalViewAsType(source, R.id.desc_view, "field 'descView'", TextView.class);
    target.addOrRemoveView = Utils.findOptionalViewAsType(source, R.id.add_or_remove, "field 'addOrRemoveView'", ImageView.class);
    // The handle is also kept in boundDragHolderView so that unbind can still detach its listener
    // after this.target has been cleared.
    View view = source.findViewById(R.id.drag_holder);
    target.dragHolderView = view;
    if (view != null) {
      boundDragHolderView = view;
      view.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View touchedView, MotionEvent event) {
          // The return value tells the view whether it consumed the touch; onDragHolderClick
          // returns true only for ACTION_DOWN.
          return target.onDragHolderClick(event);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardManagerAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.descView = null;
    target.addOrRemoveView = null;
    target.dragHolderView = null;

    if (boundDragHolderView != null) {
      boundDragHolderView.setOnTouchListener(null);
      boundDragHolderView = null;
    }
  }
}
