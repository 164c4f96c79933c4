/*
 * Shows scheduled recordings as markers on a month calendar and, below it, as a list limited to
 * the selected day, with swipe-to-delete, undo and a native ad slot. onCreate subscribes to the
 * view model's LiveData and single-shot events. The full recording list redraws the calendar
 * markers and asks the view model to refilter, and the filtered day list is handed to the list
 * adapter. Calendar taps and month scrolls write back into the view model's observable dates. Any
 * delete message or successful undo starts ScheduledRecordingService, and an add request goes
 * through a runtime permission check before opening the detail screen for the chosen date.
 */
package app.calendar;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.nlbn.ads.util.AdHelper;
import com.nlbn.ads.util.AdsHelper;
import com.raldanix.voicerecorder.voicememos.R;
import com.raldanix.voicerecorder.voicememos.ScheduledRecordingService;
import com.raldanix.voicerecorder.voicememos.ui.activities.scheduled_recording.IScheduledRecordingDetailActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.ads.AdManager;
import app.ads.AppUtilsKt;
import app.ads.PermissionUtils;
import app.ui.binding.FragmentScheduledRecordingsBinding;
import callback.NativeAdCallback;
import app.recording.ScheduledRecording;

public class CalendarFragment extends Fragment {

	private ItemListAdapter adapter;
	private CalendarViewModel viewModel;
	private CompactCalendarView calendarView;
	/**
	 * Fixed at true, so requestRecordingPermissions always takes the runtime permission path.
	 */
	private final boolean permissionsEnabled = true;
	/**
	 * Starts empty so onCreateView can draw markers before the first LiveData delivery, and keeps
	 * the latest full list so a recreated view can redraw them.
	 */
	private List<ScheduledRecording> recordings = new ArrayList<>();
	private ScheduledRecording swipedRecording;
	private CoordinatorLayout coordinatorLayout;

	/**
	 * Stores the page index in the arguments under the key "position"; nothing in this class reads
	 * it back.
	 */
	public static CalendarFragment newInstance(final int page) {
		CalendarFragment fragment = new CalendarFragment();
		Bundle args = new Bundle();
		args.putInt("position", page);
		fragment.setArguments(args);
		return fragment;
	}

	private void submitList(List<ScheduledRecording> items) {
		adapter.submitList(items);
	}

	/**
	 * A month scroll only moves calendarDate, the displayed month, and leaves the list alone; a
	 * day tap goes through setSelectedDate, which also refilters the list for that day.
	 */
	private final CompactCalendarView.CompactCalendarViewListener calendarListener = new CompactCalendarView.CompactCalendarViewListener() {
			@Override
			public void onMonthScroll(Date firstDayOfNewMonth) {
				viewModel.calendarDate.set(firstDayOfNewMonth);
			}

			@Override
			public void onDayClick(Date newDate) {
				viewModel.setSelectedDate(newDate);
			}

		};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Scoped to this fragment, so the same view model and its dates survive configuration
		// changes.
		viewModel = ViewModelProviders.of(this).get(CalendarViewModel.class);
		// Observers are bound to the fragment rather than its view, so they deliver only once it
		// is started, after onCreateView has set calendarView and adapter. Each full-list delivery
		// refilters, which in turn emits on getRecordings and reaches submitList.
		viewModel.loadRecordings().observe(this, this::updateRecordings);
		viewModel.getRecordings().observe(this, this::submitList);
		viewModel.getAddRecordingEvent().observe(this, this::onAddRecordingRequested);
		viewModel.getRecordingSelectedEvent().observe(this, this::openRecordingDetail);
		viewModel.getMessageEvent().observe(this, this::onMessageEvent);
		viewModel.getUndoEvent().observe(this, this::onUndoResult);
	}

	/**
	 * Passes the selected day as epoch milliseconds, so the detail screen opens a new recording on
	 * that date.
	 */
	private void openDetailForSelectedDate() {
		startActivity(IScheduledRecordingDetailActivity.createIntentForDate(
						  getActivity(), viewModel.selectedDate.get().getTime()));
	}

	/**
	 * Expects calendarView to exist and the fragment to be attached, because it uses
	 * requireActivity for the marker colour.
	 */
	private void refreshCalendarEvents(List<ScheduledRecording> items) {
		// Clearing first keeps markers of recordings that have since been deleted from lingering.
		calendarView.removeAllEvents();
		for (ScheduledRecording recording : items) {
			// Each marker sits at the recording's start time and carries the recording itself as
			// its data.
			Event event = new Event(
				ContextCompat.getColor(requireActivity(), R.color.accent),
				recording.getStartTime(),
				recording
			);
			calendarView.addEvent(event, false);
		}
		// A single redraw is requested after all markers are added, rather than one per event.
		calendarView.postInvalidate();
	}

	private void requestRecordingPermissions() {
		if (!permissionsEnabled) {
			openDetailForSelectedDate();
			return;
		}

		// On API 33 and later, audio media read access replaces the old external storage write
		// permission; microphone access is needed on both paths.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			final String[] permissionsNeeded = PermissionUtils.getMissingPermissions(
												   this,
												   Manifest.permission.READ_MEDIA_AUDIO,
												   Manifest.permission.RECORD_AUDIO
											   );
			if (permissionsNeeded.length > 0) {
				// Shows the system dialog with request code 0; the answer arrives in
				// onRequestPermissionsResult, which opens the detail screen only if everything was
				// granted.
				requestPermissions(permissionsNeeded, 0);
			} else {
				openDetailForSelectedDate();
			}
		}else{
			final String[] permissionsNeeded = PermissionUtils.getMissingPermissions(
												   this,
												   Manifest.permission.WRITE_EXTERNAL_STORAGE,
												   Manifest.permission.RECORD_AUDIO
											   );
			if (permissionsNeeded.length > 0) {
				requestPermissions(permissionsNeeded, 0);
			} else {
				openDetailForSelectedDate();
			}
		}
	}

	/**
	 * Opens the detail screen by recording id; any exception while building or starting the intent
	 * is caught and ignored, so the screen stays as it is.
	 */
	private void openRecordingDetail(final ScheduledRecording recording) {
		try {
			startActivity(IScheduledRecordingDetailActivity.createIntentForRecording(
							  getActivity(), recording.getId()));
		} catch (Exception e) {
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// 0 is PERMISSION_GRANTED, and any other result denies the whole request. An empty result
		// array, an interrupted request, counts as denied. The request code is not checked because
		// only code 0 is ever used.
		boolean allPermissionsGranted = grantResults.length > 0;

		for (int index = 0; index < grantResults.length; ++index) {
			int grantResult = grantResults[index];
			if (grantResult != PackageManager.PERMISSION_GRANTED) {
				allPermissionsGranted = false;
				break;
			}
		}

		if (allPermissionsGranted) {
			try {
				startActivity(IScheduledRecordingDetailActivity.createIntentForDate(
								  getActivity(), viewModel.selectedDate.get().getTime()));
			} catch (Exception e) {
			}
		} else {
			// Centred short toast shown when any requested permission was refused.
			Toast toast = Toast.makeText(getActivity(), getString(R.string.toast_permissions_denied), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	private void updateRecordings(List<ScheduledRecording> items) {
		viewModel.isEmpty.set(items != null && !items.isEmpty());
		// Kept in the field so onCreateView can redraw markers. The refilter that follows reads
		// the view model's own source list rather than this argument.
		recordings = items;
		refreshCalendarEvents(recordings);
		viewModel.filterRecordingsForDate();
	}

	private void onAddRecordingRequested(Void arg) {
		requestRecordingPermissions();
	}

	/**
	 * The resource id's text is not used: any non-null value, whether from a successful or a
	 * failed delete, shows the deleted snackbar and then starts ScheduledRecordingService.
	 */
	private void onMessageEvent(Integer resId) {
		if (resId != null) {
			showDeletedSnackbar();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// On Android O and later the start is posted to the main looper, so it runs after
				// the current callback returns; older versions start the service directly.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					public void run() {
						requireActivity().startService(ScheduledRecordingService.newIntent(getActivity()));
					}
				});
			}else{
				requireActivity().startService(ScheduledRecordingService.newIntent(getActivity()));
			}
		}
	}

	private void undoDelete(View view) {
		viewModel.undoDelete();
	}

	/**
	 * Anchored to the coordinator layout found in onCreateView. The Undo action calls undoDelete,
	 * whose outcome comes back through undoEvent to onUndoResult.
	 */
	private void showDeletedSnackbar() {
		Snackbar.make(coordinatorLayout, getString(R.string.snackbar_recording_deleted), Snackbar.LENGTH_LONG)
			.setAction(getString(R.string.snackbar_undo), this::undoDelete)
			.show();
	}

	private void onUndoResult(Boolean success) {
		// undoEvent only receives true or false from the view model, so unboxing here does not
		// meet null. False covers both a failed restore and having nothing to restore.
		if (success) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					public void run() {
						requireActivity().startService(ScheduledRecordingService.newIntent(getActivity()));
					}
				});
			}else{
				requireActivity().startService(ScheduledRecordingService.newIntent(getActivity()));
			}
		} else {
			Toast toast = Toast.makeText(getActivity(), getString(R.string.toast_undo_delete_error), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Shows the ad only when both the full-ads flag and the schedule-native flag are on. It reuses
	 * the ad cached in AdManager if there is one, or else loads a new one when the network is up
	 * and ad requests are allowed. Every other path hides and empties the container; the shown
	 * paths leave its visibility as the layout sets it.
	 */
	private void loadNativeAd(FragmentScheduledRecordingsBinding binding) {
		if (AdHelper.getInstance().isFullAds() && AdManager.Companion.isScheduleNativeEnabled()) {
			if(AdManager.Companion.getNativeAllAd() == null){
				if (AppUtilsKt.isNetworkConnected(requireContext()) && AdsHelper.getInstance(requireContext()).canRequestAds()) {
					AdHelper.getInstance().loadNativeAd(requireContext(), getString(R.string.native_all), new NativeAdCallback() {
						@Override
						public void onAdFailedToLoad() {
							binding.rlNative.setVisibility(View.GONE);
							binding.rlNative.removeAllViews();
						}

						@Override
						public void onNativeAdLoaded(NativeAd nativeAd) {
							// Runs when the load finishes and calls requireContext, so it expects
							// the fragment to still be attached then.
							NativeAdView adView = (NativeAdView) LayoutInflater.from(requireContext()).inflate(R.layout.layout_native_small_full_ads,null);
							binding.rlNative.removeAllViews();
							binding.rlNative.addView(adView);
							AdHelper.getInstance().populateNativeAd(nativeAd, adView);
						}
					});
				} else {
					// Không có internet hoặc không được phép hiển thị quảng cáo
					binding.rlNative.setVisibility(View.GONE);
					binding.rlNative.removeAllViews();
				}
			} else {
				// Cached ad: inflated and populated at once without a new request.
				NativeAdView adView = (NativeAdView) LayoutInflater.from(requireContext()).inflate(R.layout.layout_native_small_full_ads,null);
				binding.rlNative.removeAllViews();
				binding.rlNative.addView(adView);
				AdHelper.getInstance().populateNativeAd(AdManager.Companion.getNativeAllAd(), adView);
			}
		} else {
			binding.rlNative.setVisibility(View.GONE);
			binding.rlNative.removeAllViews();
		}

	}
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		FragmentScheduledRecordingsBinding binding = FragmentScheduledRecordingsBinding.inflate(inflater, container, false);
		// viewModel already exists here because onCreate runs before onCreateView.
		binding.setViewModel(viewModel);
		View root = binding.getRoot();

		// Snackbar Anchor
		coordinatorLayout = root.findViewById(R.id.coordinatorLayout);

		// CalendarView
		viewModel.setSelectedDate(viewModel.selectedDate.get());
		// Re-setting the selected date reruns the filter, and both the displayed month and the
		// highlighted day are reset to it, so a recreated view reopens on the previously chosen
		// day.
		viewModel.calendarDate.set(viewModel.selectedDate.get());
		calendarView = root.findViewById(R.id.compactcalendar_view);
		calendarView.setListener(calendarListener);
		calendarView.setCurrentDate(viewModel.selectedDate.get());
		// Uses the list kept from the last delivery, which is empty on first creation.
		refreshCalendarEvents(recordings);

		// RecyclerView
		RecyclerView rView = root.findViewById(R.id.rvRecordings);
		rView.setHasFixedSize(true);
		rView.setLayoutManager(new LinearLayoutManager(getActivity()));
		adapter = new ItemListAdapter(new ItemDiffCallback(), viewModel);
		rView.setAdapter(adapter);

		// Swipe to delete on RecyclerView
		DeleteSwipeCallback swipeToDeleteCallback = new DeleteSwipeCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, getActivity()) {
			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
				// Reads the item at the swiped row's current adapter position. Deletion goes
				// through the view model, and the result comes back as a messageEvent.
				swipedRecording = adapter.getItemAt(viewHolder.getAdapterPosition());
				viewModel.deleteRecording(swipedRecording);
			}
		};

		// Attach the item touch helper to the recycler view.
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToDeleteCallback);
		// Swipes in either horizontal direction delete; drag is disabled by the 0 drag flags.
		itemTouchHelper.attachToRecyclerView(rView);

		loadNativeAd(binding);

		return root;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
