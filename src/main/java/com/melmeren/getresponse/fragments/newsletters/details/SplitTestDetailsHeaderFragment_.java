/*
 * Subclass that wires SplitTestDetailsHeaderFragment into the AndroidAnnotations runtime. onCreate
 * injects settings, managers and the splitTest argument, and onCreateView inflates the header
 * layout when the base class returns no view. onViewChanged binds the preview image and then calls
 * invokeOnTransitionEnd. The builder stores the test in the arguments bundle that
 * injectFragmentArguments_ reads.
 */
package com.melmeren.getresponse.fragments.newsletters.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmeren.getresponse.GrApp_;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.SplitTest;
import com.melmeren.getresponse.connection.Connection_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.data.settings.Settings_;
import com.melmeren.getresponse.managers.DownloadManager_;
import com.melmeren.getresponse.managers.ImageManager_;
import com.melmeren.getresponse.managers.PermissionManager_;
import com.melmeren.getresponse.utils.SharedSettings_;
import com.melmeren.getresponse.utils.android.ToastUtils_;
import com.melmeren.getresponse.utils.data.DateTimeUtils_;
import com.melmeren.getresponse.utils.ga.AnalyticsUtils_;
import com.melmeren.getresponse.views.NumberFormatter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplitTestDetailsHeaderFragment_ extends SplitTestDetailsHeaderFragment implements HasViews, OnViewChangedListener {

	/**
	 * The builder and injectFragmentArguments_ share this key.
	 */
	public static final String SPLIT_TEST_ARG = "splitTest";

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ =
		new OnViewChangedNotifier();

	public SplitTestDetailsHeaderFragment_() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping in this fragment's notifier makes the listener registration inside init_ attach
		// to it; the previous notifier is restored once onCreate has finished.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null whenever no view is held, before onCreateView or after onDestroyView.
		return (contentView_ == null)?null:((T) contentView_.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		// Falls back to the layout named in the annotation when the base class inflates nothing;
		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_landing_pages_header_preview, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView_ = null;
		// Drops the image view so the destroyed hierarchy is not kept alive.
		previewView = null;
	}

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
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Only the preview image is bound, and invokeOnTransitionEnd runs once it is available.
		previewView = ((ImageView) hasViews.internalFindViewById(R.id.landing_pages_details_preview));
		invokeOnTransitionEnd();
	}

	private void injectFragmentArguments_() {
		Bundle args = getArguments();
		if (args!= null) {
			if (args.containsKey(SPLIT_TEST_ARG)) {
				// The cast holds only if the builder stored a SplitTest under this key; if the key
				// is missing, splitTest stays unset.
				splitTest = ((SplitTest) args.getSerializable(SPLIT_TEST_ARG));
			}
		}
	}

	public static class FragmentBuilder_
		extends FragmentBuilder<FragmentBuilder_, SplitTestDetailsHeaderFragment> {

		@Override
		public SplitTestDetailsHeaderFragment build() {
			SplitTestDetailsHeaderFragment_ fragment_ = new SplitTestDetailsHeaderFragment_();
			// Arguments are set on a fresh instance, so they are available again when the system
			// recreates the fragment.
			fragment_.setArguments(args);
			return fragment_;
		}

		public FragmentBuilder_ splitTest(SplitTest splitTest) {
			args.putSerializable(SPLIT_TEST_ARG, splitTest);
			return this;
		}

	}

}
