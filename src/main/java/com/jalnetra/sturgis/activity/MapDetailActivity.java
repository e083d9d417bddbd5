/*
 * Shows the details of one tracked vehicle, passed in as a serialized Location extra under the key
 * marker_data. onCreate first looks up the views, then fills the last-report age, the travel
 * status and a name line from that object, then reverse-geocodes the coordinates into a tappable
 * address. Tapping the address opens Google Maps navigation to those coordinates, or a web maps
 * link if that app cannot take it. The back button and the title close the screen.
 */
package com.jalnetra.sturgis.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnetra.sturgis.R;
import com.jalnetra.sturgis.model.Location;
import com.jalnetra.sturgis.utils.Utils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MapDetailActivity extends Activity implements View.OnClickListener {
    TextView addresss, lastreport, travelling, vin, battery, fuel;
    Location markerData;
    private TextView personName;
    long currentTimeMills;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.map_detail_activity);
        // This is null when the extra is missing; setdata and the geocoding branch both check for
        // that.
        markerData = (Location) getIntent().getSerializableExtra("marker_data");
        // The views must be looked up before setdata writes to them.
        initdata();
        currentTimeMills=System.currentTimeMillis();
        setdata();

        // A coordinate of exactly 0 counts as missing, so a point on the equator or the prime
        // meridian skips geocoding and shows the toast instead.
        if (markerData != null && markerData.getNumLatitude() != 0D &&markerData.getNumLongitude() != 0D) {
            try {
                getadrees();
            } catch (IOException e) {
                // A geocoder I/O failure is only logged, leaving the address view as laid out.
                e.printStackTrace();
            }
        }else{
            Toast.makeText(this, "Longitude amd Lattitude are Null!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the platform geocoder for at most one address at the marker's coordinates, then joins
     * its first address line, locality and postal code. For example, 12 Main St, Springfield and
     * 12345 give 12 Main St, a line break, then Springfield,12345. With no city the same data
     * gives 12 Main St,12345.
     */
    private void getadrees() throws IOException {
        String address="";
        String city="";
        String zip="";
        String fullAddress = "";
        Geocoder geocoder;
        geocoder = new Geocoder(this, Locale.getDefault());
        Double latitude=markerData.getNumLatitude();
        Double longitude=markerData.getNumLongitude();
        List<Address> addresses = geocoder.getFromLocation( latitude,longitude,1);
        // With no geocoder result the address view keeps its layout text and visibility.
        if(addresses.size()>0){
            address= addresses.get(0).getAddressLine(0);
            city= addresses.get(0).getLocality();
            addresses.get(0).getAdminArea();
            zip= addresses.get(0).getPostalCode();
            Log.e("Corwin",address);
            // An empty street line leaves fullAddress empty even when city or zip exist, which
            // hides the view below.
            if(!TextUtils.isEmpty(address)){
               if(!TextUtils.isEmpty(city)){
                   if(!TextUtils.isEmpty(zip)){
                       fullAddress = address + "\n" + city+ "," +zip  ;

                   }else{
                       fullAddress = address + "\n" + city ;
                   }
               }
                else{
                   if(!TextUtils.isEmpty(zip)){
                       fullAddress = address + "," +zip;
                   }else{
                       fullAddress = "" + address;
                   }
                }

            }

            if(!TextUtils.isEmpty(fullAddress)){
                SpannableString content = new SpannableString(fullAddress);
                // The whole string is underlined to mark it as tappable; onClick opens navigation
                // when it is tapped.
                content.setSpan(new UnderlineSpan(), 0, fullAddress.length(), 0);
                addresss.setText(content);
            }else{
                addresss.setVisibility(View.GONE);
            }
        }



    }

    /**
     * Works out how long ago the last report was and fills the report, travel and name lines. It
     * does nothing when no marker data arrived.
     */
    private void setdata() {
        if (markerData != null) {

            // Both the current time and the report time are shifted by the current zone offset
            long currentTime = System.currentTimeMillis();
            TimeZone tz = TimeZone.getDefault();
            Calendar calendar = Calendar.getInstance(tz);
            long timeInMillis = calendar.getTimeInMillis();
            long offset = tz.getOffset(timeInMillis);
            currentTime = currentTime  - offset;
            Date currentDate = new Date(currentTime);

            Calendar lastReportCalendar= Calendar.getInstance();
            // The report time comes from the marker's DTDATE string through Utils.getDate.
            lastReportCalendar.setTime(Utils.getInstance().getDate(markerData.getDTDATE()));

            long  lastReportCalendarinmillis=lastReportCalendar.getTimeInMillis();
            TimeZone tz1 = TimeZone.getDefault();
            Calendar calendar1 = Calendar.getInstance(tz1);
            long timeInMillis1 = calendar1.getTimeInMillis();
            long offset1 = tz1.getOffset(timeInMillis1);

            Date lastReportDate=new Date(lastReportCalendarinmillis-offset1);


            // Both sides lost an offset read at almost the same moment, so the offsets cancel here
            // and diff is in effect now minus the parsed report time, in ms.
            long diff = currentDate.getTime() - lastReportDate.getTime();

            // Splits diff into whole days plus the leftover hours and minutes, dropping seconds.
            // For example, 90,061,000 ms gives 1501 min % 60 = 1, 25 h % 24 = 1 and 1 day, shown
            // as 1 d 1 h 1 mins ago.
            int diffminutes = (int) (diff / (60 * 1000) % 60);
            int diffhours = (int) (diff / (60 * 60 * 1000) % 24);
            int diffdays = (int) (diff / (24 * 60 * 60 * 1000));

            String last_report_str="";
            // Less than a minute, or a report time in the future, gives N/A.
            if(diffdays>0){
                last_report_str=diffdays+" d "+diffhours+" h "+diffminutes+" mins ago";
            }else{
                if(diffhours>0){
                    last_report_str=diffhours+" h "+diffminutes+" mins ago";

                }else if(diffminutes>0){
                    last_report_str=diffminutes+" mins ago";


                }
            }


            if(!TextUtils.isEmpty(last_report_str)){
                lastreport.setText("Last Report: " + last_report_str);
            }else{
                lastreport.setText("Last Report: N/A" );
            }


            // Speed arrives as a string; a missing one counts as 0, and a non-numeric value throws
            // here. The cast truncates, so a speed of 0.9 shows as Stopped.
            int speed = markerData.getNumSpeed() == null ? 0 : (int)(Double.parseDouble(markerData.getNumSpeed()));
            if(speed>0){
                // The text uses the raw speed string, not the truncated value, so a speed of 35.6
                // shows as 35.6 MPH.
                travelling.setText("Traveling " + markerData.getNumHeading() +" at " + markerData.getNumSpeed()+" MPH ");

            }
            else{
                // When stopped, the street, city, state and zip follow the word Stopped on a new
                // line, joined by spaces.
                travelling.setText("Stopped"+'\n'+markerData.getTxtAddress()+" "+markerData.getTxtCity()+" "+markerData.getTxtState()+" "+markerData.getTxtZip());
            }
            // The name line is filled from the same address field used in the stopped text.
            personName.setText(markerData.getTxtAddress());

        }
    }

    /**
     * Looks up the detail views and routes taps on the address, the back button and the title to
     * onClick.
     */
    private void initdata() {
        addresss = (TextView) findViewById(R.id.address);
        addresss.setOnClickListener(this);
        lastreport = (TextView) findViewById(R.id.lastreport);
        travelling = (TextView) findViewById(R.id.travelling);
        vin = (TextView) findViewById(R.id.vin);
        battery = (TextView) findViewById(R.id.battery);
        fuel = (TextView) findViewById(R.id.fuel);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.titleText).setOnClickListener(this);
        personName = (TextView) findViewById(R.id.personName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.address:
                // Navigation needs both coordinates to be non-zero, the same rule as in onCreate;
                // otherwise the tap does nothing.
                if (markerData != null && markerData.getNumLatitude() != 0D &&markerData.getNumLongitude() != 0D) {
                    Uri uri = Uri.parse("google.navigation:q=" +String.valueOf( markerData.getNumLatitude()) + "," + String.valueOf(markerData.getNumLongitude()));
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    // Pinning the Maps package makes resolveActivity return null when that app is
                    // absent, which sends the request to the web link below.
                    i.setPackage("com.google.android.apps.maps");
                    try {
                        if (i.resolveActivity(getPackageManager()) != null) {
                            startActivity(i);
                        } else {
                            try {
                                // The web link lets whatever app handles http URLs show directions
                                // to the point.
                                uri = Uri.parse("http://maps.google.com/maps?daddr=" + markerData.getNumLatitude() + "," + markerData.getNumLongitude());
                                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    } catch (NullPointerException n) {
                        // A null pointer while resolving or starting the intent also falls back to
                        // the same web link.
                        try {
                            uri = Uri.parse("http://maps.google.com/maps?daddr=" + markerData.getNumLatitude()+ "," + markerData.getNumLongitude());
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }
                break;

            case R.id.back_button:
            case R.id.titleText:
                // Both close this screen and return to the activity that started it.
                finish();
                break;
        }
    }
}
