/*
 * Robolectric tests of the map fragment inside MainActivity, fed by a FleetApiServer that rereads
 * a temporary CSV file on each request. Because of that rereading, a test can rewrite the file
 * between loads. start writes the reports, starts the server, then launches the activity, and
 * stopServer shuts the server after each test. The helpers read rows from the map stub: child 0
 * states the map type, toolbar and camera bounds, and each later child is one marker's info
 * window. Tests cover the loading dialog, snippet wording, empty and failed replies, tap and timed
 * refresh, and tapping markers after a reload.
 */
package com.jalnetra.sturgis.fragments;

import static com.jalnetra.sturgis.Host.ago;
import static com.jalnetra.sturgis.Host.mapRows;
import static com.jalnetra.sturgis.Host.reports;
import static com.jalnetra.sturgis.Host.texts;
import static com.jalnetra.sturgis.Host.waitForReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetra.sturgis.Host;
import com.jalnetra.sturgis.R;
import com.jalnetra.sturgis.activity.MainActivity;
import com.jalnetra.sturgis.activity.MapDetailActivity;
import com.jalnetra.sturgis.model.Location;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import fleetapi.FleetApiServer;

@RunWith(RobolectricTestRunner.class)
public class GoogleMapFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private FleetApiServer server;
    private Path file;
    private ActivityController<? extends android.app.Activity> controller;
    private MainActivity activity;

    /**
     * The server is created before launch so that its proxy settings are in place for the
     * activity's first request. file is kept so tests can rewrite it later.
     */
    private void start(String... reports) throws Exception {
        file = reports(folder.newFile().toPath(), reports);
        server = new FleetApiServer(file);
        controller = Host.launch();
        activity = (MainActivity) controller.get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Marker i is child i + 1, because child 0 is the state row.
     */
    private List<String> marker(int index) {
        return texts(mapRows(activity, R.id.mapfragment).getChildAt(index + 1));
    }

    private int markerCount() {
        return mapRows(activity, R.id.mapfragment).getChildCount() - 1;
    }

    private String mapState() {
        return texts(mapRows(activity, R.id.mapfragment).getChildAt(0)).get(0);
    }

    @Test
    public void showsEachVehicleAtItsNewestReportWhileTheDialogGoes() throws Exception {
        // A's 3-hour-old report is older than its 1 h 5 min one, so it is dropped and two markers
        // remain. B's speed of 0 must read as Stopped.
        start("A," + ago(3, 0) + ",44.1,-103.1,90,20,Old St,Sturgis,SD,57785",
                "A," + ago(1, 5) + ",44.4,-103.5,90,30.6,1000 Main St,Sturgis,SD,57785",
                "B," + ago(0, 10) + ",44.3,-103.2,0,0,1401 Lazelle St,Sturgis,SD,57785");
        waitForReply();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("loading....", shadowOf(dialog).getMessage());
        assertTrue(shadowOf(dialog).hasBeenDismissed());

        // No ", map toolbar" part appears, so the fragment has turned the toolbar off and chosen
        // the satellite type. The bounds span 44.3 to 44.4 and -103.5 to -103.2.
        assertEquals("Satellite map, showing 44.3,-103.5 to 44.4,-103.2", mapState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refreshIcon).getVisibility());
        assertEquals(R.drawable.roadmap_image, shadowOf(((ImageView) activity.findViewById(R.id.roadMapViewImage))
                .getDrawable()).getCreatedFromResId());
        assertEquals(2, markerCount());
        // A speed of 30.6 must show as 30, so the fraction is dropped rather than rounded up.
        assertEquals(Arrays.asList("1000 Main St", "Traveling 90 at 30 MPH \nLast Report: 1 h 5 mins ago\nTap for Address"), marker(0));
        assertEquals(Arrays.asList("1401 Lazelle St", "Stopped\nLast Report: 10 mins ago\nTap for Address"), marker(1));
        // Child 1 is a ViewGroup, not the stub's TextView fallback, so the fragment's info window
        // adapter supplied it. Its title must be bold.
        ViewGroup infoWindow = (ViewGroup) mapRows(activity, R.id.mapfragment).getChildAt(1);
        assertEquals(Typeface.BOLD, ((TextView) infoWindow.getChildAt(0)).getTypeface().getStyle());
    }

    @Test
    public void snippetFollowsSpeedHeadingAndReportAge() throws Exception {
        // Row order follows first appearance: A, B, C. For A, heading 0 gives an empty direction
        // and the double space. B has an empty speed, which the server omits from its XML, and
        // must read as Stopped.
        start("A," + ago(26, 3) + ",44.1,-103.1,0,12,A St,Sturgis,SD,57785",
                "B," + ago(24, 5) + ",44.1,-103.1,45,,B St,Sturgis,SD,57785",
                "C," + ago(0, 0) + ",44.1,-103.1,45,0.9,C St,Sturgis,SD,57785");
        waitForReply();

        // 26 h 3 min of age must print as 1 d 2 h 3 mins.
        assertEquals("Traveling  at 12 MPH \nLast Report: 1 d 2 h 3 mins ago\nTap for Address", marker(0).get(1));
        // 24 h 5 min keeps the zero hours: 1 d 0 h 5 mins.
        assertEquals("Stopped\nLast Report: 1 d 0 h 5 mins ago\nTap for Address", marker(1).get(1));
        // A report 0 minutes old gets no Last Report line, and a speed of 0.9 counts as Stopped.
        assertEquals("Stopped\nTap for Address", marker(2).get(1));
    }

    @Test
    public void aReplyWithNoVehiclesOrNoServerShowsNoMarkersAndTheDialogGoes() throws Exception {
        start();
        waitForReply();
        assertEquals(0, markerCount());

        // With the server stopped, a refresh must still show the dialog, and the failed reply must
        // leave zero markers.
        server.stop();
        activity.findViewById(R.id.refreshIcon).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitForReply();
        assertEquals(0, markerCount());
    }

    @Test
    public void refreshReloadsOnTapAndEvery30SecondsWhileResumed() throws Exception {
        start("A," + ago(1, 0) + ",44.1,-103.1,90,20,Old St,Sturgis,SD,57785");
        waitForReply();

        reports(file, "A," + ago(0, 30) + ",44.1,-103.1,90,20,Tapped St,Sturgis,SD,57785");
        activity.findViewById(R.id.refreshIcon).performClick();
        Dialog tapped = ShadowDialog.getLatestDialog();
        assertTrue(tapped.isShowing());
        waitForReply();
        assertEquals("Tapped St", marker(0).get(0));

        reports(file, "A," + ago(0, 20) + ",44.1,-103.1,90,20,Timed St,Sturgis,SD,57785");
        // Advancing the main looper's clock by 30 seconds fires the timed refresh. The reply comes
        // back asynchronously, hence waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Host.waitFor(() -> marker(0).get(0).equals("Timed St"));
        // The timed reload opens no new dialog; the latest is still the one from the tap.
        assertSame(tapped, ShadowDialog.getLatestDialog());

        // While paused, 60 seconds of idling must trigger no reload. The sleep and idle let any
        // stray reply land before the check after resume.
        controller.pause();
        reports(file, "A," + ago(0, 10) + ",44.1,-103.1,90,20,Paused St,Sturgis,SD,57785");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume();
        assertEquals("Timed St", marker(0).get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Host.waitFor(() -> marker(0).get(0).equals("Paused St"));
    }

    @Test
    public void tappingAnInfoWindowOpensThatVehicleAlsoAfterAReload() throws Exception {
        start("A," + ago(1, 0) + ",44.1,-103.1,90,20,A St,Sturgis,SD,57785",
                "B," + ago(1, 0) + ",44.2,-103.2,90,20,B St,Sturgis,SD,57785");
        waitForReply();
        // The reload reorders the vehicles to B, C, A and adds C. Each tapped row must then open
        // the vehicle whose title that row shows, with no old marker mapping left.
        reports(file, "B," + ago(0, 5) + ",44.5,-103.5,90,20,B Moved St,Sturgis,SD,57785",
                "C," + ago(0, 5) + ",44.3,-103.3,90,20,C St,Sturgis,SD,57785",
                "A," + ago(0, 5) + ",44.6,-103.6,90,20,A Moved St,Sturgis,SD,57785");
        activity.findViewById(R.id.refreshIcon).performClick();
        waitForReply();

        assertEquals(3, markerCount());
        for (int i = 0; i < 3; i++) {
            mapRows(activity, R.id.mapfragment).getChildAt(i + 1).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(MapDetailActivity.class.getName(), intent.getComponent().getClassName());
            Location vehicle = (Location) intent.getSerializableExtra("marker_data");
            assertEquals(marker(i).get(0), vehicle.getTxtAddress());
            assertTrue(vehicle.getTxtAddress().contains("Moved") || vehicle.getTxtAddress().equals("C St"));
        }

        // An empty reply must leave the previous markers in place, and tapping the first still
        // opens its vehicle.
        reports(file);
        activity.findViewById(R.id.refreshIcon).performClick();
        waitForReply();
        mapRows(activity, R.id.mapfragment).getChildAt(1).performClick();
        Location kept = (Location) shadowOf(activity).getNextStartedActivity().getSerializableExtra("marker_data");
        assertEquals(marker(0).get(0), kept.getTxtAddress());
    }
}
