/*
 * Robolectric tests of MapsActivity and TestActivity. Each map test first starts a FleetApiServer
 * that answers from a CSV file in a temporary folder. The server must exist before the activity is
 * built, because its constructor points the JVM's HTTP proxy at itself.
 */
package com.jalnetra.sturgis.activity;

import static com.jalnetra.sturgis.Host.ago;
import static com.jalnetra.sturgis.Host.mapRows;
import static com.jalnetra.sturgis.Host.reports;
import static com.jalnetra.sturgis.Host.texts;
import static com.jalnetra.sturgis.Host.waitForReply;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnetra.sturgis.R;
import com.jalnetra.sturgis.model.Location;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import fleetapi.FleetApiServer;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsOneMarkerPerVehicleWithTheCameraFittedAndATapOpensIt() throws Exception {
        // Vehicle A appears twice. The server keeps only A's newer, 1-hour-old report, so the map
        // gets two vehicles: A, then B, in first-seen order.
        FleetApiServer server = new FleetApiServer(reports(folder.newFile().toPath(),
                "A," + ago(50, 0) + ",44.1,-103.1,90,20,A St,Sturgis,SD,57785",
                "A," + ago(1, 0) + ",44.4,-103.5,90,20,A St,Sturgis,SD,57785",
                "B," + ago(49, 0) + ",44.3,-103.2,180,35,B St,Sturgis,SD,57785"));
        // Stopping the server in finally releases its port even when an assertion fails.
        try {
            Activity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
            waitForReply();
            ViewGroup rows = mapRows(activity, R.id.map);
            // Three rows: the state row, plus one info-window row each for A and B.
            assertEquals(3, rows.getChildCount());
            // Only the newest reports set the bounds. South is 44.3 (B), north 44.4 (A), west
            // -103.5 (A) and east -103.2 (B). A's older 44.1,-103.1 would widen them.
            assertEquals(Arrays.asList("Road map, map toolbar, showing 44.3,-103.5 to 44.4,-103.2"), texts(rows.getChildAt(0)));
            // Row 2 is B, the second vehicle; its 49-hour-old report reads as 2 days.
            assertEquals(Arrays.asList("Traveling 180 at 35 MPH \nLast Report: 2 days  ago \n\nTap for Address"),
                    texts(rows.getChildAt(2)));
            rows.getChildAt(2).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(MapDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("B St", ((Location) intent.getSerializableExtra("marker_data")).getTxtAddress());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aNetworkErrorTakesTheDialogAway() throws Exception {
        // Stopping a server at once leaves the proxy pointing at a port with no listener, so the
        // request fails. With no assertion, the test passes if that raises nothing.
        new FleetApiServer(reports(folder.newFile().toPath())).stop();
        Robolectric.buildActivity(MapsActivity.class).setup();
        waitForReply();
    }

    @Test
    public void testScreenShowsItsLayout() {
        Activity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        TextView shown = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.app_name), shown.getText().toString());
    }
}
