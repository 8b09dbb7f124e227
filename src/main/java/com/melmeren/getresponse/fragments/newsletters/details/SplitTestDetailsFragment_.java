/*
 * Subclass that wires SplitTestDetailsFragment into the AndroidAnnotations runtime. onCreate
 * injects settings, singleton managers and the initialSplitTest argument, and onCreateView keeps
 * the root view for lookups. onViewCreated then fires the notifier, so onViewChanged binds every
 * view field and click listener and then calls invokeOnTransitionEnd, init and start.
 * onDestroyView drops all view references. The static builder stores the test in the arguments
 * bundle under the same key that injectFragmentArguments_ reads back.
 */
package com.melmeren.getresponse.fragments.newsletters.details;

import android.os.Bundle;
import android.support.design.widget.BetterCoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.SplitTest;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.NewslettersManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;
import com.melmeren.getresponse.views.layouts.BetterSwipeRefreshLayout;
import com.melmeren.getresponse.views.stats.StatsFullView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Title(R.string.split_tests)
public final class SplitTestDetailsFragment_ extends SplitTestDetailsFragment implements HasViews, OnViewChangedListener {

	/**
	 * The builder and injectFragmentArguments_ share this key; changing only one side would leave
	 * initialSplitTest null.
	 */
	public static final String INITIAL_SPLIT_TEST_ARG = "initialSplitTest";

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ =
		new OnViewChangedNotifier();

	public SplitTestDetailsFragment_() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping in this fragment's notifier makes the registerOnViewChangedListener call inside
		// init_ attach to it; restoring the previous notifier afterwards keeps the swap local to
		// this call.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Injection runs first, so fields and the argument are set before the base class's
		// onCreate runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView and after onDestroyView, which is why onViewChanged
		// checks each click target for null.
		return (contentView_ == null)?null:((T) contentView_.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class supplies the layout; the root is kept so internalFindViewById can search
		// it.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing every view field, inherited ones included, keeps the fragment from holding the
		// destroyed hierarchy; the next onViewChanged fills them again.
		contentView_ = null;
		toolbarView = null;
		pullToRefreshLayout = null;
		appBarLayout = null;
		shadowView = null;
		collapseToolbar = null;
		coordinatorLayout = null;
		previewScrollView = null;
		previewView = null;
		bottomButton = null;
		variantsPager = null;
		splitTestStateView = null;
		completedStatsContainer = null;
		completedStats = null;
	}

	private void init_(Bundle savedInstanceState) {
		settings = new Settings_(getActivity());
		sharedSettings = new SharedSettings_(getActivity());
		// Registers on the notifier that onCreate installed for the duration of this call.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// A missing argument key leaves initialSplitTest as it was.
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
		newslettersManager = NewslettersManager_.getInstance_(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires onViewChanged now that the view hierarchy exists.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		toolbarView = ((Toolbar) hasViews.internalFindViewById(R.id.custom_toolbar));
		pullToRefreshLayout = ((BetterSwipeRefreshLayout) hasViews.internalFindViewById(R.id.fab__swipe_refresh_layout));
		appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.fab_app_bar));
		shadowView = hasViews.internalFindViewById(R.id.fab_header_shadow);
		collapseToolbar = ((CollapsingToolbarLayout) hasViews.internalFindViewById(R.id.fab_collapse));
		coordinatorLayout = ((BetterCoordinatorLayout) hasViews.internalFindViewById(R.id.fab_coordinator));
		previewScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.details_preview_scroll));
		previewView = ((FloatingActionButton) hasViews.internalFindViewById(R.id.fab__preview));
		bottomButton = ((TextView) hasViews.internalFindViewById(R.id.bottom_button));
		variantsPager = ((ViewPager) hasViews.internalFindViewById(R.id.split_test_details_variants));
		splitTestStateView = ((TextView) hasViews.internalFindViewById(R.id.split_test_state));
		completedStatsContainer = hasViews.internalFindViewById(R.id.completed_stats_container);
		completedStats = ((StatsFullView) hasViews.internalFindViewById(R.id.completed_stats));
		// This button has no field, so it is looked up only to attach its listener.
		View view_show_details_button = hasViews.internalFindViewById(R.id.show_details_button);
		if (previewView!= null) {
			previewView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onPreviewClick();
				}
			}
			);
		}
		if (view_show_details_button!= null) {
			view_show_details_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showDetailsButton();
				}
			}
			);
		}
		if (bottomButton!= null) {
			bottomButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					chooseWinner();
				}
			}
			);
		}
		// Runs after all view fields and listeners are set, so start sees bound views wherever the
		// layout provides them.
		invokeOnTransitionEnd();
		init();
		start();
	}

	private void injectFragmentArguments_() {
		Bundle args = getArguments();
		if (args!= null) {
			if (args.containsKey(INITIAL_SPLIT_TEST_ARG)) {
				// The value is read back as a Serializable, so the cast holds only if the builder
				// stored a SplitTest.
				initialSplitTest = ((SplitTest) args.getSerializable(INITIAL_SPLIT_TEST_ARG));
			}
		}
	}

	public static class FragmentBuilder_
		extends FragmentBuilder<FragmentBuilder_, SplitTestDetailsFragment> {

		@Override
		public SplitTestDetailsFragment build() {
			SplitTestDetailsFragment_ fragment_ = new SplitTestDetailsFragment_();
			// Arguments are set on a fresh instance, so they are available again when the system
			// recreates the fragment.
			fragment_.setArguments(args);
			return fragment_;
		}

		public FragmentBuilder_ initialSplitTest(SplitTest initialSplitTest) {
			args.putSerializable(INITIAL_SPLIT_TEST_ARG, initialSplitTest);
			return this;
		}

	}

}
