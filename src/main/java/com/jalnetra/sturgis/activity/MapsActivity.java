/*
 * Shows the latest reported position of each tracked unit as a marker on a full-screen map.
 * onCreate asks for the map asynchronously, and onMapReady stores it and starts one GET request
 * under id 1001 behind a blocking progress dialog. onCompleteResponseJson keeps the reply text and
 * posts updateRunnableGet to the main-thread handler. That runnable hands the text to
 * XmlPullParserHandler and passes the resulting Location list to setMarkerListData.
 * setMarkerListData places the markers, fits the camera to them and wires an info window whose
 * click opens MapDetailActivity for the matching Location.
 */
package com.jalnetra.sturgis.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jalnetra.sturgis.R;
import com.jalnetra.sturgis.model.Location;
import com.jalnetra.sturgis.netcomm.AppBeanData;
import com.jalnetra.sturgis.netcomm.Communicator;
import com.jalnetra.sturgis.netcomm.NetworkListiners;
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
import java.util.List;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, NetworkListiners {
    private GoogleMap mMap;
    SupportMapFragment mapFragment;
    /**
     * Markers are kept in the order they were added, one per entry of markerListData, so an index
     * in one list finds the matching entry in the other.
     */
    private List<Marker> mListMarkers = new ArrayList<>();
    private Context mContext;
    private ProgressDialog pd;
    private Handler handler;
    List<Location> markerListData;
    String responseData;
    /**
     * Set once in onCreate, so each marker's age is measured against the moment the activity was
     * created, not the moment the reply arrives.
     */
    long currentTimeMills;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // The handler is bound to the thread running onCreate, which is the main thread, so
        // runnables posted to it from network callbacks run on the main thread.
        handler = new Handler();
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mContext = this;
        ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMapAsync(this);
        currentTimeMills = System.currentTimeMillis();


    }

    private void getBusDetails() {
        // The dialog cannot be cancelled by the user and is closed only in updateRunnableGet or
        // onError.
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("loading....");
        pd.show();
        String url_get = "http://api.rhinofleettracking.com/index.php?q=lastlocate&m=v&k=YOUR_API_KEY&pk=&pd=" + Utils.getInstance().getCurrentDate() + "&ed=";
        // Request id 1001 is the value onCompleteResponseJson checks to recognise this reply.
        Communicator.getInstance().addNewRequestGet(this, 1001, url_get, this);
    }

    /**
     * Called once the map is available; keeps a reference to it and loads the bus locations.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        getBusDetails();
    }

    /**
     * Bean-typed replies are not used by this screen; only the string callback is handled.
     */
    @Override
    public void onCompleteResponse(int requestType, AppBeanData appBeanData) {

    }

    @Override
    public void onCompleteResponseJson(int requestType, String jsonResult) {
        if (requestType == 1001) {
            // The text is kept in a field because the posted runnable reads it later, on the
            // handler's thread.
            responseData = jsonResult;
            handler.post(updateRunnableGet);
        }
    }

    @Override
    public void onError(VolleyError volleyError) {
        // This only closes the dialog; after a failed request the map stays empty and nothing
        // retries.
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Touches the dialog and the map, so it must run on the main thread. Parse failures are
     * printed and leave the map without markers. A null or empty result skips setMarkerListData,
     * which needs at least one position to build camera bounds.
     */
    final Runnable updateRunnableGet = new Runnable() {
        public void run() {
            pd.dismiss();
            if (responseData != null) {
                try {
                    XmlPullParserHandler parser = new XmlPullParserHandler();
                    markerListData = parser.parse(responseData);
                    if (markerListData != null && markerListData.size() > 0) {
                        setMarkerListData();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pd != null) {
                pd.dismiss();
            }
        }
    };


    /**
     * Precondition: mMap is set and markerListData has at least one entry, so the bounds builder
     * below gets at least one point.
     */
    private void setMarkerListData() {
        for (int indx = 0; indx < markerListData.size(); indx++) {
            Location ml = markerListData.get(indx);
            LatLng latLng = new LatLng(ml.getNumLatitude(), ml.getNumLongitude());

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(Utils.getInstance().getDate(ml.getDTDATE()));
            long startTime = calendar.getTimeInMillis();

            long diffMilisecond = (currentTimeMills - startTime);
            // Integer division truncates to whole days. For example, a report 90,000,000 ms old
            // gives 90,000,000 / 86,400,000 = 1 day, and any report under 24 hours old shows 0
            // days.
            long diffDays = diffMilisecond / (24 * 60 * 60 * 1000);
            String snippet = "Traveling " + ml.getNumHeading() + " at " + ml.getNumSpeed() + " MPH " + "\nLast Report: " + diffDays + " days  ago " + "\n\n" + "Tap for Address";
            Marker markerObj = mMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .snippet(snippet));
            mListMarkers.add(markerObj);
        }
        // The bounds enclose every marker, so the zero-padding camera move frames all of them
        // right up to the map edges.
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (Marker m : mListMarkers) {
            b.include(m.getPosition());
        }
        LatLngBounds bounds = b.build();
        //Change the padding as per needed
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
        mMap.moveCamera(cu);
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            // Use default InfoWindow frame
            @Override
            public View getInfoWindow(Marker arg0) {
                return null;
            }

            // Defines the contents of the InfoWindow
            @Override
            public View getInfoContents(Marker arg0) {

                // Markers here are built without a title, so the bold line is empty and the
                // snippet carries all the text.
                LinearLayout linearLayout = new LinearLayout(mContext);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                TextView lblTitle = new TextView(mContext);
                lblTitle.setTextColor(Color.BLACK);
                lblTitle.setGravity(Gravity.CENTER);
                lblTitle.setTypeface(null, Typeface.BOLD);
                lblTitle.setText(arg0.getTitle());
                TextView lblSnippet = new TextView(mContext);


                lblSnippet.setTextColor(Color.GRAY);
                lblSnippet.setText(arg0.getSnippet());


                linearLayout.addView(lblTitle);
                linearLayout.addView(lblSnippet);

                return linearLayout;
            }
        });
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Intent intent = new Intent(mContext, MapDetailActivity.class);
                // indexOf gives the tapped marker's position, which matches the Location at the
                // same index because one marker was added per entry in list order.
                intent.putExtra("marker_data", markerListData.get(mListMarkers.indexOf(marker)));
                startActivity(intent);
            }
        });
    }
}
