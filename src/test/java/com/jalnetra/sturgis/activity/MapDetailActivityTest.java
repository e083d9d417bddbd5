/*
 * Opens MapDetailActivity under Robolectric with a Location sent as the "marker_data" extra, and
 * checks the texts it builds: the report's age, the travel line and the address from the shadowed
 * Geocoder. Report dates come from Host.ago, so ages are measured against the current clock. A
 * shadow replaces Geocoder.getFromLocation for the whole class, and each test that reads the
 * address sets its list first.
 */
package com.jalnetra.sturgis.activity;

import static com.jalnetra.sturgis.Host.ago;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.jalnetra.sturgis.R;
import com.jalnetra.sturgis.model.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapDetailActivityTest.ShadowFoundGeocoder.class)
public class MapDetailActivityTest {

    /** A geocoder that finds the addresses a test gives it. */
    @Implements(Geocoder.class)
    public static class ShadowFoundGeocoder {
        static List<Address> found = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Returns at most maxResults addresses from the front of the list; with two found and
            // a limit of 1, only the first comes back.
            return found.subList(0, Math.min(maxResults, found.size()));
        }
    }

    private static Address address(String line, String city, String zip) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        address.setLocality(city);
        address.setPostalCode(zip);
        return address;
    }

    private static Location vehicle(String date, String latitude, String speed) {
        Location vehicle = new Location();
        // values and names run in step; longitude, heading and the report's own address are the
        // same for every test vehicle.
        String[] values = {date, latitude, "-103.5", "90", "1000 Main St", "Sturgis", "SD", "57785"};
        String[] names = {"DTDATE", "numLatitude", "numLongitude", "numHeading", "txtAddress", "txtCity", "txtState", "txtZip"};
        for (int i = 0; i < names.length; i++) {
            vehicle.setField(names[i], values[i]);
        }
        // A null speed leaves numSpeed unset, so its getter returns null.
        if (speed != null) {
            vehicle.setField("numSpeed", speed);
        }
        return vehicle;
    }

    private MapDetailActivity open(Location vehicle) {
        Intent intent = new Intent().putExtra("marker_data", vehicle);
        return Robolectric.buildActivity(MapDetailActivity.class, intent).setup().get();
    }

    private static String text(MapDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheVehicleAndNavigatesToItsAddress() {
        // Two addresses are found, and the screen shows the first; if the second were used, the
        // text would read "other".
        ShadowFoundGeocoder.found = Arrays.asList(address("1000 Main St", "Sturgis", "57785"), address("other", "", ""));
        MapDetailActivity activity = open(vehicle(ago(26, 3), "44.4", "30"));

        // 26 h 3 min ago splits into 1 day, 26 − 24 = 2 hours and 3 minutes.
        assertEquals("Last Report: 1 d 2 h 3 mins ago", text(activity, R.id.lastreport));
        assertEquals("Traveling 90 at 30 MPH ", text(activity, R.id.travelling));
        assertEquals("1000 Main St", text(activity, R.id.personName));
        TextView address = activity.findViewById(R.id.address);
        // The geocoded line, then city and zip joined by a comma, with the text carrying a single
        // UnderlineSpan.
        assertEquals("1000 Main St\nSturgis,57785", address.getText().toString());
        assertEquals(1, ((Spanned) address.getText()).getSpans(0, address.length(), UnderlineSpan.class).length);
        assertNull(ShadowToast.getTextOfLatestToast());

        address.performClick();
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // Tapping the address starts a view intent for a maps link to the vehicle's latitude and
        // longitude.
        assertEquals("http://maps.google.com/maps?daddr=44.4,-103.5", navigation.getDataString());

        // Both the back button and the title finish the screen; a fresh activity is opened for the
        // second check.
        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
        MapDetailActivity other = open(vehicle(ago(1, 0), "44.4", "30"));
        other.findViewById(R.id.titleText).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void reportAgeTexts() {
        // Under an hour only minutes show, and at zero minutes the text is N/A; from 24 h on, days
        // appear and hours are kept even at 0, so 24 h 5 min reads "1 d 0 h 5 mins".
        String[][] cases = {{ago(2, 5), "Last Report: 2 h 5 mins ago"}, {ago(0, 7), "Last Report: 7 mins ago"},
                {ago(0, 0), "Last Report: N/A"}, {ago(24, 5), "Last Report: 1 d 0 h 5 mins ago"}};
        for (String[] ageAndText : cases) {
            assertEquals(ageAndText[1], text(open(vehicle(ageAndText[0], "44.4", "30")), R.id.lastreport));
        }
    }

    @Test
    public void aStoppedVehicleOrOneWithNoSpeedShowsStoppedWithItsAddress() {
        // A speed of 0.9 and a missing speed both give "Stopped", followed by the report's street,
        // city, state and zip joined by spaces.
        for (String speed : new String[]{"0.9", null}) {
            assertEquals("Stopped\n1000 Main St Sturgis SD 57785",
                    text(open(vehicle(ago(1, 0), "44.4", speed)), R.id.travelling));
        }
    }

    @Test
    public void addressLinesFollowWhatTheGeocoderFound() {
        // Found address i gives shown[i]: an empty or null city drops the city line, an empty or
        // null zip drops ",zip", and with both gone only the street is left.
        Address[] found = {address("1 A St", "", "57785"), address("1 A St", "Sturgis", null), address("1 A St", null, "")};
        String[] shown = {"1 A St,57785", "1 A St\nSturgis", "1 A St"};
        for (int i = 0; i < found.length; i++) {
            ShadowFoundGeocoder.found = Arrays.asList(found[i]);
            assertEquals(shown[i], text(open(vehicle(ago(1, 0), "44.4", "30")), R.id.address));
        }
        // An empty address line hides the address view, even with a city and zip present.
        ShadowFoundGeocoder.found = Arrays.asList(address("", "Sturgis", "57785"));
        assertEquals(View.GONE, open(vehicle(ago(1, 0), "44.4", "30")).findViewById(R.id.address).getVisibility());
    }

    @Test
    public void zeroCoordinatesToastAndTheAddressTapDoesNothing() {
        // Only the latitude is zero here, with longitude at -103.5, and the toast still appears;
        // tapping the address then starts no activity.
        MapDetailActivity activity = open(vehicle(ago(1, 0), "0", "30"));
        assertEquals("Longitude amd Lattitude are Null!", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.address).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
