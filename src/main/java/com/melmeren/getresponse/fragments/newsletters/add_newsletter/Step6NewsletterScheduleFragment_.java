/*
 * Generated subclass that connects the scheduling fragment to its framework. In onCreate it
 * injects shared helpers and fragment arguments and restores the saved date-time; once the view
 * exists it binds views and click handlers and then calls start. Two methods are overridden only
 * to change thread: setMarkerByCountryCode moves to a background executor and moveMapTo back to
 * the UI thread, so the base chain of geocoding followed by the map update runs on the right
 * threads. A nested builder is how other screens create the fragment with its arguments.
 */
package com.melmeren.getresponse.fragments.newsletters.add_newsletter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;
import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.fragments.menu.MenuFragment;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.NewslettersManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.utils.newsletters.SendNewsletterBean_;
import com.melmeren.getresponse.views.NumberFormatter_;
import com.melmeren.getresponse.views.scrolls.InterceptScrollView;

import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.joda.time.LocalDateTime;

@GA("Message Scheduled")
@Subtitle(R.string.schedule_message)
@Title(R.string.new_message)
public final class Step6NewsletterScheduleFragment_ extends Step6NewsletterScheduleFragment
  implements HasViews, OnViewChangedListener {

  /**
   * Bundle key shared by the builder, which writes the dimensions, and injectFragmentArguments_,
   * which reads them.
   */
  public final static String GA_DIMENSION_ARG = "gaDimension";
  /**
   * Inflated root, set in onCreateView and cleared in onDestroyView; all view lookups go through
   * it.
   */
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This fragment's notifier is swapped in before init_ so the listener registration there lands
    // on it, and the previous notifier is put back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null whenever there is no root view, so lookups before onCreateView or after
    // onDestroyView yield null instead of failing.
    return (contentView_ == null ? null : (T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Views are dropped after the base class has removed the map fragment, so this fragment does
    // not keep the destroyed hierarchy alive.
    contentView_ = null;
    dateView = null;
    timeView = null;
    timeZonesView = null;
    scrollView = null;
    scheduleMapView = null;
  }

  /**
   * Fills every injected field before super.onCreate runs and reads saved state last, so start
   * later sees the restored schedule instead of the current moment.
   */
  private void init_(Bundle savedInstanceState) {
    settings = new Settings_(getActivity());
    sharedSettings = new SharedSettings_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    app = GrApp_.getInstance();
    permissionManager = PermissionManager_.getInstance_(getActivity());
    data = DataContainer_.getInstance_(getActivity());
    downloadManager = DownloadManager_.getInstance_(getActivity());
    connection = Connection_.getInstance_(getActivity());
    numberFormat = NumberFormatter_.getInstance_(getActivity());
    imageManager = ImageManager_.getInstance_(getActivity());
    dateTimeUtils = DateTimeUtils_.getInstance_(getActivity());
    toastUtils = ToastUtils_.getInstance_(getActivity());
    analyticsUtils = AnalyticsUtils_.getInstance_(getActivity());
    sendNewsletterBean = SendNewsletterBean_.getInstance_(getActivity());
    newslettersManager = NewslettersManager_.getInstance_(getActivity());
    dateTimeUtils = DateTimeUtils_.getInstance_(getActivity());
    restoreSavedInstanceState_(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged, which binds the views and calls start.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    dateView = (EditText) hasViews.internalFindViewById(R.id.schedule_date);
    timeView = (EditText) hasViews.internalFindViewById(R.id.schedule_time);
    timeZonesView = (Spinner) hasViews.internalFindViewById(R.id.schedule_time_zones);
    scrollView = (InterceptScrollView) hasViews.internalFindViewById(R.id.schedule_scroll);
    scheduleMapView = (View) hasViews.internalFindViewById(R.id.schedule_map);
    View view_schedule_set_button = hasViews.internalFindViewById(R.id.schedule_set_button);
    View view_schedule_cancel_button = hasViews.internalFindViewById(R.id.schedule_cancel_button);

    if (dateView != null) {
      dateView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Step6NewsletterScheduleFragment_.this.dateClick();
        }
      });
    }
    if (timeView != null) {
      timeView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Step6NewsletterScheduleFragment_.this.timeClick();
        }
      });
    }
    if (view_schedule_set_button != null) {
      view_schedule_set_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Step6NewsletterScheduleFragment_.this.setClick();
        }
      });
    }
    if (view_schedule_cancel_button != null) {
      view_schedule_cancel_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Step6NewsletterScheduleFragment_.this.cancelClick();
        }
      });
    }
    menuFragment = (MenuFragment) this.getFragmentManager().findFragmentById(R.id.navigation_drawer);
    invokeOnTransitionEnd();
    start();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = this.getArguments();
    // Without arguments, gaDimension stays unset.
    if (args_!= null) {
      if (args_.containsKey(GA_DIMENSION_ARG)) {
        gaDimension = ((HashMap<Integer, String> ) args_.getSerializable(GA_DIMENSION_ARG));
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stored under the same key that restoreSavedInstanceState_ reads.
    outState.putSerializable("scheduleLocalDateTime", scheduleLocalDateTime);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    // A fresh creation has no bundle, so the field keeps its initial current time.
    if (savedInstanceState ==  null) {
      return ;
    }
    scheduleLocalDateTime = ((LocalDateTime) savedInstanceState.getSerializable("scheduleLocalDateTime"));
  }

  @Override
  protected void moveMapTo(final LatLng location) {
    // Posts the base implementation to the UI thread with no delay; setMarkerByCountryCode calls
    // this from a background thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        Step6NewsletterScheduleFragment_.super.moveMapTo(location);
      }
    }
    , 0);
  }

  @Override
  protected void setMarkerByCountryCode(final String countryCode) {
    // Runs the base body, with its blocking geocoder call, on the background executor; any
    // throwable goes to the default uncaught exception handler instead of being lost on the worker
    // thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          Step6NewsletterScheduleFragment_.super.setMarkerByCountryCode(countryCode);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Collects arguments in a bundle and attaches them to a new fragment.
   */
  public static class FragmentBuilder_
      extends
      FragmentBuilder<FragmentBuilder_, com.melmeren.getresponse.fragments.newsletters.add_newsletter.Step6NewsletterScheduleFragment> {

    @Override
    public com.melmeren.getresponse.fragments.newsletters.add_newsletter.Step6NewsletterScheduleFragment build() {
      // Creates the generated subclass rather than the base class, so injection and view binding
      // take place.
      Step6NewsletterScheduleFragment_ fragment_ = new Step6NewsletterScheduleFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ gaDimension(HashMap<Integer, String> gaDimension) {
      args.putSerializable(GA_DIMENSION_ARG, gaDimension);
      return this;
    }

  }

}
