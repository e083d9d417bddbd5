/*
 * Map screen that shows the latest reported position of each tracked unit and keeps it current.
 * onViewCreated reads the application state and requests the map. onMapReady picks road or
 * satellite view from that state, updates MainActivity's header icons and issues the first GET
 * under id 1001 with a progress dialog. Replies are posted to the main-thread handler, parsed into
 * Location objects and drawn by setMarkerListData, which clears the old markers first. While the
 * fragment is resumed, mRefresh repeats the request every 30 seconds with isAutoRefresh set, so no
 * dialog appears; onPause cancels the cycle.
 */
package com.jalnetra.sturgis.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jalnetra.sturgis.R;
import com.jalnetra.sturgis.activity.BaseFragment;
import com.jalnetra.sturgis.activity.MainActivity;
import com.jalnetra.sturgis.activity.MapDetailActivity;
import com.jalnetra.sturgis.activity.MyApplication;
import com.jalnetra.sturgis.model.Location;
import com.jalnetra.sturgis.netcomm.AppBeanData;
import com.jalnetra.sturgis.netcomm.Communicator;
import com.jalnetra.sturgis.utils.Utils;
import com.jalnetra.sturgis.utils.XmlPullParserHandler;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class GoogleMapFragment extends BaseFragment implements OnMapReadyCallback {

    View inflateView;
    private GoogleMap mMap;
    private List<Marker> mListMarkers = new ArrayList<>();
    private Context mContext;
    private ProgressDialog pd;
    private Handler handler;
    List<Location> markerListData;
    String responseData;
    /**
     * Written by instance(). Because the field is static, the last position passed in is shared by
     * every instance of this fragment.
     */
    public static int mapType = 1;
    long currentTimeMills;
    private MyApplication appState;
    /**
     * Set to true by mRefresh and reset only by setMarkerListData and onPause. While it is true,
     * getBusDetails and updateRunnableGet skip the dialog.
     */
    boolean isAutoRefresh = false;

    public static GoogleMapFragment instance(int position) {
        GoogleMapFragment objFragment = new GoogleMapFragment();
        mapType = position;
        return objFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflateView = inflater.inflate(R.layout.googlemapfragment_layout, null);
        return inflateView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init_view();
        getGoogleMap();
    }

    /**
     * Called from onMapReady for the first load and from mRefresh for reloads. Only the first kind
     * creates and shows a dialog, so during a refresh pd still holds the dialog from the last
     * first-kind call.
     */
    public void getBusDetails() {
        if (!isAutoRefresh) {
            pd = new ProgressDialog(getActivity());
            pd.setCancelable(false);
            pd.setMessage("loading....");
            pd.show();
        }
        String url_get = "http://api.rhinofleettracking.com/index.php?q=lastlocate&m=v&k=YOUR_API_KEY&pk=&pd=" + Utils.getInstance().getCurrentDate() + "&ed=";
        // The reply comes back through onCompleteResponseJson with id 1001, or through onError.
        Communicator.getInstance().addNewRequestGet(getActivity(), 1001, url_get, this);
    }

    private void getGoogleMap() {
        // The handler must exist before onResume posts mRefresh, and onViewCreated runs before
        // onResume, so it is created here.
        handler = new Handler();
        mContext = getActivity();
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.mapfragment);
        mapFragment.getMapAsync(this);
        currentTimeMills = System.currentTimeMillis();
        ((MainActivity) getActivity()).setMainScreenTitle(getString(R.string.tracker));

    }

    private void init_view() {
        // Must run before the map is ready, because onMapReady reads isRoadViewSelected from this
        // object.
        appState = ((MyApplication) getActivity().getApplicationContext());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The map type follows the choice stored on the application object, so every new instance
        // of this fragment reuses it.
        if (appState.isRoadViewSelected) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else {
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        }
        // Turns off the map's own toolbar, which would otherwise appear when a marker is tapped.
        mMap.getUiSettings().setMapToolbarEnabled(false);
        ((MainActivity) getActivity()).showMainScreenIcons();
        ((MainActivity) getActivity()).setSelecteView(appState.isRoadViewSelected);
        getBusDetails();
    }

    @Override
    public void onCompleteResponse(int requestType, AppBeanData appBeanData) {
    }

    @Override
    public void onError(VolleyError volleyError) {
        if (pd != null) {
            pd.dismiss();
        }
    }

    @Override
    public void onCompleteResponseJson(int requestType, String jsonResult) {
        if (requestType == 1001) {
            responseData = jsonResult;
            // Posting moves the parsing and marker drawing onto the main-thread queue of the
            // handler.
            handler.post(updateRunnableGet);
        }
    }

    /**
     * Only a reply with at least one parsed entry replaces markerListData and redraws. An empty or
     * failed parse keeps the previous markers and data, and also leaves isAutoRefresh unchanged,
     * because only setMarkerListData resets it.
     */
    final Runnable updateRunnableGet = new Runnable() {
        public void run() {
            if (!isAutoRefresh) {
                pd.dismiss();
            }
            if (responseData != null) {
                try {
                    XmlPullParserHandler parser = new XmlPullParserHandler();
                    List<Location> parsed = parser.parse(responseData);
                    if (parsed != null && parsed.size() > 0) {
                        markerListData = parsed;
                        setMarkerListData();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!isAutoRefresh) {
                if (pd != null) {
                    pd.dismiss();
                }
            }
        }
    };
    // Reloads the bus locations every 30 seconds without showing the progress dialog
    private Runnable mRefresh = new Runnable() {
        public void run() {
            isAutoRefresh = true;
            getBusDetails();
            Log.v("tracker", "api call");
            // Rescheduling itself keeps the cycle going until onPause removes it. Because
            // getBusDetails returns before the reply arrives, the next run is 30 s after this one,
            // not 30 s after the reply.
            handler.postDelayed(mRefresh, 30 * 1000);
        }
    };

    private void setMarkerListData() {
        // Ends the refresh state, so isAutoRefresh is true only while a refresh reply is
        // outstanding.
        isAutoRefresh = false;
        // A reload replaces the markers, so mListMarkers stays in step with markerListData.
        mMap.clear();
        mListMarkers.clear();
        for (int indx = 0; indx < markerListData.size(); indx++) {
            Location ml = markerListData.get(indx);
            // Null entries from the parser are skipped and get no marker.
            if (ml != null) {
                LatLng latLng = new LatLng(ml.getNumLatitude(), ml.getNumLongitude());

                long nowCurrentLocal = System.currentTimeMillis();
                TimeZone tzCurrent = TimeZone.getDefault();
                // Shifts the current time by the zone offset in effect now.
                long nowCurrentUTC = nowCurrentLocal - tzCurrent.getOffset(Calendar.getInstance(tzCurrent).getTimeInMillis());
                Date currentDate = new Date(nowCurrentUTC);


                String lastReportDiff = "";
                try {
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTime(Utils.getInstance().getDate(ml.getDTDATE()));
                    long deviceTimeFormatWithOutDaylightzone = mCalendar.getTimeInMillis();
                    TimeZone tz = TimeZone.getDefault();
                    // The same offset is subtracted from the report time, so the two shifts cancel
                    // and the difference equals now minus the parsed report time.
                    long nowDeviceUTC = deviceTimeFormatWithOutDaylightzone - tz.getOffset(Calendar.getInstance(tz).getTimeInMillis());
                    Date finalDeviceDate = new Date(nowDeviceUTC);


                    //milliseconds
                    long different = currentDate.getTime() - finalDeviceDate.getTime();

                    // For example, a report 93,780,000 ms old gives minutes = 1563 % 60 = 3, hours
                    // = 26 % 24 = 2 and days = 26 / 24 = 1, shown as "1 d 2 h 3 mins ago".
                    int minutes = (int) ((different / (1000 * 60)) % 60);
                    int hours = (int) ((different / (1000 * 60 * 60)) % 24);
                    int days = (int) (different / (1000 * 60 * 60) / 24);

                    // A gap under one minute, or a report time later than now, leaves every part
                    // at zero or below. lastReportDiff then stays empty and the Last Report line
                    // is dropped.
                    if (days > 0) {
                        lastReportDiff = days + " d " + hours + " h " + minutes + " mins ago";
                    } else if (hours > 0) {
                        lastReportDiff = hours + " h " + minutes + " mins ago";
                    } else if (minutes > 0) {
                        lastReportDiff = minutes + " mins ago";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // An unparsable date also gives an empty string, so the marker still appears,
                    // just without the age line.
                    lastReportDiff = "";
                }


                String headingDirection = "";
                // A heading of 0 prints nothing in its place in the Traveling line.
                if (ml.getNumHeading() != 0) {
                    headingDirection = String.valueOf(ml.getNumHeading());
                }

                int speed = 0;
                if (ml.getNumSpeed() != null) {
                    // The speed string is parsed and truncated, so "45.9" shows as 45. A
                    // non-numeric value throws out of this method to the catch in
                    // updateRunnableGet, and the remaining entries get no markers.
                    speed = (int) Double.parseDouble(ml.getNumSpeed());
                }

                String travelingAt = "";
                // A missing speed or a speed of zero is shown as Stopped instead of a heading and
                // speed.
                if (speed > 0) {
                    travelingAt = "Traveling " + headingDirection + " at " + speed + " MPH " + "\n";
                } else {
                    travelingAt = "Stopped" + "\n";
                }
                String reportAgo = "Last Report: " + lastReportDiff + "\n";
                String completeDescription = "";
                if (!TextUtils.isEmpty(lastReportDiff)) {
                    completeDescription = travelingAt + reportAgo + "Tap for Address";
                } else {
                    completeDescription = travelingAt + "Tap for Address";
                }

                Marker markerObj = mMap.addMarker(new MarkerOptions()
                        .position(latLng).title(ml.getTxtAddress()).snippet(completeDescription));
                mListMarkers.add(markerObj);
            }
        }

        // If every entry was null, no position is included and build() throws. The catch then
        // skips the camera move and both listeners.
        try {
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            for (Marker m : mListMarkers) {
                b.include(m.getPosition());
            }
            LatLngBounds bounds = b.build();
            //Change the padding as per needed
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 50);
            mMap.moveCamera(cu);
            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                // Use default InfoWindow frame
                @Override
                public View getInfoWindow(Marker arg0) {
                    return null;
                }

                // Defines the contents of the InfoWindow
                @Override
                public View getInfoContents(Marker args) {

                    LinearLayout linearLayout = new LinearLayout(mContext);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    TextView txtAddress = new TextView(mContext);
                    txtAddress.setTextColor(Color.BLACK);
                    txtAddress.setGravity(Gravity.CENTER);
                    txtAddress.setTypeface(null, Typeface.BOLD);
                    txtAddress.setText(args.getTitle());
                    TextView txtDirection = new TextView(mContext);


                    txtDirection.setTextColor(Color.GRAY);
                    txtDirection.setText(args.getSnippet());
                    linearLayout.addView(txtAddress);
                    linearLayout.addView(txtDirection);
                    return linearLayout;
                }
            });
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // The tapped marker's list position picks the Location that is sent to
                    // MapDetailActivity as "marker_data".
                    int index = mListMarkers.indexOf(marker);
                    Intent intent = new Intent(getActivity(), MapDetailActivity.class);
                    intent.putExtra("marker_data", markerListData.get(index));
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Schedules only the first run, 30 s after resume; mRefresh schedules each run after that.
     */
    private void doTheAutoRefresh() {
        handler.postDelayed(mRefresh, 30 * 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        doTheAutoRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the 30-second cycle and clears the refresh state; onResume starts the cycle again.
        isAutoRefresh = false;
        if (mRefresh != null) {
            handler.removeCallbacks(mRefresh);
        }
    }

    /**
     * Any value other than 2 selects satellite. Call this only after onMapReady, because mMap is
     * null until then.
     */
    public void setMapType(int type) {
        if (type == 2) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else {
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }
    }
}
