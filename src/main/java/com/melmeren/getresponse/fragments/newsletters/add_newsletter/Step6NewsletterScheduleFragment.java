/*
 * Runs the scheduling step of the newsletter creator, where the user picks a date, a time and a
 * time zone and then submits the newsletter for delivery at that moment. A spinner of time zones
 * and a map are linked in both directions. Choosing a zone geocodes its country and centers the
 * map there. Tapping the map reverse-geocodes the tapped point and either selects that country's
 * only zone or offers its zones in a picker dialog. Geocoding runs off the main thread and map
 * changes are posted back to it, while submitting sends the newsletter, refreshes the newsletter
 * list and then opens the confirmation step.
 */
package com.melmeren.getresponse.fragments.newsletters.add_newsletter;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melmeren.getresponse.Config;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.GetResponseRestApi;
import com.melmeren.getresponse.api.rest.models.Newsletter;
import com.melmeren.getresponse.api.rest.models.account.Account;
import com.melmeren.getresponse.connection.callbacks.DialogCallback;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.dialogs.DateDialogFragment;
import com.melmeren.getresponse.fragments.dialogs.DateDialogFragment_;
import com.melmeren.getresponse.fragments.dialogs.TimeDialogFragment;
import com.melmeren.getresponse.fragments.dialogs.TimeDialogFragment_;
import com.melmeren.getresponse.fragments.dialogs.ValuePickerDialogFragment;
import com.melmeren.getresponse.fragments.dialogs.ValuePickerDialogFragment_;
import com.melmeren.getresponse.fragments.newsletters.add_newsletter.base.CreatorFragment;
import com.melmeren.getresponse.models.TimeZoneCountry;
import com.melmeren.getresponse.utils.data.DateTimeUtils;
import com.melmeren.getresponse.utils.data.LanguageUtils;
import com.melmeren.getresponse.views.scrolls.InterceptScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

@EFragment
@GA("Message Scheduled")
@Subtitle(R.string.schedule_message)
@Title(R.string.new_message)
public class Step6NewsletterScheduleFragment extends CreatorFragment implements DateDialogFragment.DatePickerInterface,
        TimeDialogFragment.TimePickerInterface, ValuePickerDialogFragment.OnPickValueListener {


    /**
     * Lower bound used by dateClick to widen the date picker's range; as milliseconds it equals
     * minus eleven hours.
     */
    private static final int MIN_TIME_ZONE_OFFSET_MILLIS = -39600000;
    @ViewById(R.id.schedule_date)
    protected EditText dateView;
    @ViewById(R.id.schedule_time)
    protected EditText timeView;
    @ViewById(R.id.schedule_time_zones)
    protected Spinner timeZonesView;

    @ViewById(R.id.schedule_scroll)
    protected InterceptScrollView scrollView;

    @ViewById(R.id.schedule_map)
    protected View scheduleMapView;

    @Bean
    protected DateTimeUtils dateTimeUtils;

    /**
     * Chosen wall-clock date and time with no zone attached; the zone is applied only at submit
     * time from the spinner. It starts at the current moment on fresh creation and is saved and
     * restored across re-creation.
     */
    @InstanceState
    protected LocalDateTime scheduleLocalDateTime = LocalDateTime.now();

    /**
     * Full zone list behind the spinner; spinner positions are indexes into it, so zones from
     * other lists are mapped back through indexOf.
     */
    private List<TimeZoneCountry> timeZonesList;
    /**
     * Zones offered by the latest map-tap picker dialog, kept so onValuePick can turn the picked
     * index back into a zone.
     */
    private List<TimeZoneCountry> dialogTimeZones;

    /**
     * The single marker on the map; each placement removes the previous one first.
     */
    private Marker marker;

    private static final float MAP_ZOOM = 2f;


    /**
     * Analytics dimensions passed on unchanged to the confirmation step.
     */
    @FragmentArg
    protected HashMap<Integer, String> gaDimension;

    /**
     * Child map fragment, found or created in start and removed again in onDestroyView.
     */
    private SupportMapFragment mapFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return wrapView(inflater, container, R.layout.fragment_step6_schedule);
    }

    @AfterViews
    public void start() {
        // Nothing is set up until the shared data has been downloaded, since the account read
        // further down comes from it.
        if (!data.isDataDownloaded()) {
            return;
        }
        // An already attached map fragment under the map container is reused; only when none is
        // found is a new one created, with rotate, zoom and tilt gestures and the map toolbar
        // turned off.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.schedule_map);
        if (mapFragment == null) {
            GoogleMapOptions options = new GoogleMapOptions()
                    .mapToolbarEnabled(false)
                    .rotateGesturesEnabled(false)
                    .zoomGesturesEnabled(false)
                    .tiltGesturesEnabled(false);
            mapFragment = SupportMapFragment.newInstance(options);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.schedule_map, mapFragment)
                    .commit();
        }

        if (mapFragment != null) {
            // A tap moves the marker first and then resolves its country, because getMarkerCountry
            // reads the marker's position.
            mapFragment.getMapAsync(googleMap -> googleMap.setOnMapClickListener(latLng -> {
                moveMapTo(googleMap, latLng);
                getMarkerCountry();
            }));
        }

        timeZonesList = dateTimeUtils.getTimeZones();
        ArrayAdapter<TimeZoneCountry> timeZoneCountryArrayAdapter = new ArrayAdapter<TimeZoneCountry>(getActivity(),
                R.layout.multilines_spinner_item, android.R.id.text1, timeZonesList);
        timeZoneCountryArrayAdapter.setDropDownViewResource(R.layout.multilines_dropdown_spinner_item);
        timeZonesView.setAdapter(timeZoneCountryArrayAdapter);
        timeZonesView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() != null) {
                    if (marker != null) {
                        marker.remove();
                    }
                    // A spinner selection clears the marker and re-centers the map on the country
                    // of the chosen zone; the geocoding for this runs in the background.
                    setMarkerByCountryCode(timeZonesList.get(position).countryCode);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        scrollView.setInterceptView(scheduleMapView);
        // Removing the key listeners stops typing into the date and time fields, so their text
        // changes only through the dialogs and refreshData.
        dateView.setKeyListener(null);
        timeView.setKeyListener(null);

        // Only on first creation is the spinner preset to the first zone listed for the account's
        // country; the match relies on that zone being equal to an entry of the full list.
        if (isFirstTimeCreated()) {
            Account account = data.getAccountObserver().get();
            String dateCountryCode = account.getCountryCode().getCountryCode();
            List<TimeZoneCountry> dateTimeZones = dateTimeUtils.getTimeZonesByCountryCode(dateCountryCode);
            if (dateTimeZones != null) {
                timeZonesView.setSelection(timeZonesList.indexOf(dateTimeZones.get(0)));
            }
        }
        // Shows the stored value, which may have been restored, in the two fields.
        refreshData();
    }


    @Override
    public void onConnectCallbacks(CallbacksConnector callbacksConnector) {
        super.onConnectCallbacks(callbacksConnector);
        // Adds the send callback to the callbacks connected by the base class.
        callbacksConnector.connectCallback(sendNewsletterCallback);

    }

    /**
     * Reverse-geocodes the marker position on a new thread and posts the outcome to the main
     * looper, because the geocoder call blocks and views may only be touched on the main thread. A
     * failed lookup leaves the list null and nothing happens, and the result is also dropped once
     * the view is gone. A country with no known zones falls back to the full list. Example: with
     * one zone the spinner is set directly; with three zones a picker dialog lists them, unless
     * state is already saved, when a dialog may not be shown.
     */
    private void getMarkerCountry() {
        if (marker != null) {
            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
            final LatLng position = marker.getPosition();
            new Thread(() -> {
                List<Address> addresses = null;
                try {
                    addresses = geocoder.getFromLocation(position.latitude, position.longitude, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final List<Address> found = addresses;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (getView() != null && found != null && found.size() > 0) {
                        if (found.get(0).getCountryCode() != null) {
                            dialogTimeZones = dateTimeUtils.getTimeZonesByCountryCode(found.get(0).getCountryCode());
                            if (dialogTimeZones == null) {
                                dialogTimeZones = timeZonesList;
                            }
                            if (dialogTimeZones.size() == 1) {
                                timeZonesView.setSelection(timeZonesList.indexOf(dialogTimeZones.get(0)));
                            } else if (!isStateSaved()) {
                                ValuePickerDialogFragment_
                                        .builder()
                                        .values(new ArrayList<>(dialogTimeZones))
                                        .title(getString(R.string.time_zone))
                                        .build()
                                        .show(getChildFragmentManager(), "timezone_chooser");
                            }
                        }
                    }
                });
            }).start();
        }
    }

    @Background
    protected void setMarkerByCountryCode(String countryCode) {
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        LatLng location = null;
        try {
            List<Address> addresses =
                    geocoder.getFromLocationName(LanguageUtils.getCountryByCode(countryCode), 1);
            if (addresses != null && addresses.size() > 0) {
                location = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        moveMapTo(location);
    }

    @UiThread
    protected void moveMapTo(final LatLng location) {
        if (location != null && mapFragment != null) {
            mapFragment.getMapAsync(googleMap -> moveMapTo(googleMap, location));
        }
    }

    /**
     * Replaces the marker with one at the given point and animates the camera there at the fixed
     * zoom; both map taps and spinner-driven moves end here.
     */
    private void moveMapTo(GoogleMap googleMap, LatLng location) {
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(location, MAP_ZOOM);

        if (marker != null) {
            marker.remove();
        }
        marker = googleMap.addMarker(new MarkerOptions().position(location));

        googleMap.animateCamera(center);
    }

    /**
     * The picker's earliest date is now minus the gap between the device's raw offset, which
     * ignores daylight saving, and the lowest offset. Example: at UTC+1 the raw offset is
     * 3,600,000, so the gap is 3,600,000 + 39,600,000 = 43,200,000 ms and the earliest allowed
     * moment is twelve hours ago.
     */
    @Click(R.id.schedule_date)
    protected void dateClick() {
        // allow dates that are still reachable in the earliest time zone
        LocalDateTime minDate = LocalDateTime.now().minusMillis(
                Math.abs(TimeZone.getDefault().getRawOffset() - MIN_TIME_ZONE_OFFSET_MILLIS)
        );
        DateDialogFragment_.builder().date(scheduleLocalDateTime).minDate(minDate).build().show(getChildFragmentManager(), "date_dialog");
    }

    @Click(R.id.schedule_time)
    protected void timeClick() {
        // The time dialog starts from the stored value and hands a full LocalDateTime back to
        // onTimePick.
        TimeDialogFragment_.builder().date(scheduleLocalDateTime).build().show(getChildFragmentManager(), "time_dialog");
    }

    @Override
    public void onDestroyView() {
        // Removing the map fragment with the view lets start find or build one again next time;
        // commitAllowingStateLoss lets this run after state was saved, and an
        // IllegalStateException from the manager is swallowed.
        try {
            if (mapFragment != null) {
                getChildFragmentManager()
                        .beginTransaction()
                        .remove(mapFragment)
                        .commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            // the map fragment can no longer be removed at this point
        }

        super.onDestroyView();
    }


    protected void refreshData() {
        // Date uses the app's short date format, time uses the formatter from dateTimeUtils.
        dateView.setText(Config.SHORT_DATE_FORMAT.print(scheduleLocalDateTime));
        timeView.setText(dateTimeUtils.getTimeFormatter().print(scheduleLocalDateTime));
    }

    @Override
    public void onDatePick(int requestCode, int year, int monthOfYear, int dayOfMonth) {
        // withDate keeps the time of day chosen earlier.
        scheduleLocalDateTime = scheduleLocalDateTime.withDate(year, monthOfYear, dayOfMonth);
        refreshData();
    }

    @Override
    public void onTimePick(int requestCode, LocalDateTime dateTime) {
        // The dialog's value replaces the stored one whole, date included.
        scheduleLocalDateTime = dateTime;
        refreshData();
    }

    @Override
    public void onValuePick(int requestCode, int position, String value) {
        // Answers only the map-tap dialog: the picked index refers to dialogTimeZones and is
        // translated into the matching spinner position.
        if (dialogTimeZones != null) {
            int positionSpinner = timeZonesList.indexOf(dialogTimeZones.get(position));
            timeZonesView.setSelection(positionSpinner);
        }
    }


    @Click(R.id.schedule_set_button)
    public void setClick() {
        // Pins the wall-clock value to the zone selected in the spinner, then refuses any moment
        // already past. Example: 10:00 stored with a zone at UTC+2 is 08:00 UTC, so at 09:00 UTC
        // it is rejected with a toast; otherwise the newsletter is prepared with that time and
        // zone and sent, and the result goes to sendNewsletterCallback.
        DateTimeZone dateTimeZone = DateTimeZone.forTimeZone(((TimeZoneCountry) timeZonesView.getSelectedItem()).timeZone);

        if (scheduleLocalDateTime.toDateTime(dateTimeZone).isBefore(DateTime.now())) {
            toastUtils.showInfo(R.string.schedule_before_now);
        } else {
            Newsletter newsletter = sendNewsletterBean.prepareNewsletterToSend(getNewsletter(), scheduleLocalDateTime, dateTimeZone);
            GetResponseRestApi api = connection.getApi();
            api.addNewsletter(newsletter, generateCallback(sendNewsletterCallback));
        }
    }

    /**
     * Last link of the send chain: once the newsletter list has been refreshed, it opens the
     * confirmation step with the scheduled time and the analytics dimensions.
     */
    DialogCallback<Void> downloadAllCallback = new DialogCallback.Builder<Void>(this)
            .requests(2, 2)
            .onSuccess(s -> getMainActivity().openFragment(Step7NewsletterWellDoneFragment_
                    .builder()
                    .scheduleLocalDateTime(scheduleLocalDateTime)
                    .gaDimensions(gaDimension)
                    .build(), false)).build();

    /**
     * Runs after the newsletter was accepted: it clears two memory cache entries and refreshes the
     * newsletter list, whose result goes to downloadAllCallback.
     */
    DialogCallback<Newsletter> sendNewsletterCallback = new DialogCallback.Builder<Newsletter>(this)
            .requests(1, 2)
            .onSuccess(o -> {
                connection.clearMemoryCache(7);
                connection.clearMemoryCache(6);
                newslettersManager.refreshNewsletters(generateCallback(downloadAllCallback));

            })
            .build();

    @Click(R.id.schedule_cancel_button)
    public void cancelClick() {
        // Leaves this step without sending anything.
        back();
    }
}
