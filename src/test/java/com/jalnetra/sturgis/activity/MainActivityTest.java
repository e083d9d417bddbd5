package com.jalnetra.sturgis.activity;

import static com.jalnetra.sturgis.Host.mapRows;
import static com.jalnetra.sturgis.Host.reports;
import static com.jalnetra.sturgis.Host.texts;
import static com.jalnetra.sturgis.Host.waitForReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetra.sturgis.Host;
import com.jalnetra.sturgis.R;
import com.jalnetra.sturgis.fragments.ContactFragment;
import com.jalnetra.sturgis.fragments.GoogleMapFragment;
import com.jalnetra.sturgis.fragments.NewsletterFragment;
import com.jalnetra.sturgis.fragments.OurfleetFragment;
import com.jalnetra.sturgis.fragments.RoutesFragment;
import com.jalnetra.sturgis.fragments.WristbandsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import fleetapi.FleetApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private FleetApiServer server;
    private MainActivity activity;
    private DrawerLayout drawer;

    @Before
    public void start() throws Exception {
        // The report file is in a per-test temporary folder, so no test sees another's data.
        server = new FleetApiServer(reports(folder.newFile().toPath(),
                "A,2026-08-07 10:05:00,44.4,-103.5,90,20,1000 Main St,Sturgis,SD,57785"));
        activity = (MainActivity) Host.launch().get();
        drawer = activity.findViewById(R.id.drawer_layout);
        // Each test starts only after the tracker's launch request has been answered and its
        // dialog dismissed.
        waitForReply();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Fragment screen() {
        return activity.getCurrentfragment();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.titleText)).getText().toString();
    }

    /** Lets the drawer's animation finish: it moves on a draw pass. */
    private boolean drawerOpen() {
        // Twenty rounds of a draw pass plus 50 ms of looper time give the drawer about one second
        // of simulated time to settle before its state is read.
        for (int i = 0; i < 20; i++) {
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        return drawer.isDrawerOpen(Gravity.RIGHT);
    }

    private int iconOf(int imageId) {
        // Robolectric records which resource a drawable was created from, so the icon can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startsFullScreenWithTheDrawerOpenOnTheTracker() {
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        assertTrue(screen() instanceof GoogleMapFragment);
        assertEquals("Tracker", title());
        assertEquals("Tracker", ((TextView) activity.findViewById(R.id.selectedText)).getText().toString());
    }

    @Test
    public void roadSatelliteToggleFlipsTheFlagIconAndMapAndCarriesOver() throws Exception {
        MyApplication app = (MyApplication) activity.getApplication();
        // The icon shows the mode that the next tap switches to: with road view on it shows the
        // satellite image, and the map's first row begins "Road map".
        activity.findViewById(R.id.roadMapViewImage).performClick();
        assertTrue(app.isRoadViewSelected);
        assertEquals(R.drawable.satelite_image, iconOf(R.id.roadMapViewImage));
        assertTrue(texts(mapRows(activity, R.id.mapfragment)).get(0).startsWith("Road map"));

        activity.findViewById(R.id.roadMapViewImage).performClick();
        assertFalse(app.isRoadViewSelected);
        assertEquals(R.drawable.roadmap_image, iconOf(R.id.roadMapViewImage));
        assertTrue(texts(mapRows(activity, R.id.mapfragment)).get(0).startsWith("Satellite map"));

        // On the Contact screen the toggle only changes the flag in MyApplication; reopening the
        // tracker builds a new map that starts in road view from that flag, and its request must
        // be answered before the rows are read.
        activity.findViewById(R.id.contactLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.roadMapViewImage).performClick();
        assertTrue(app.isRoadViewSelected);
        activity.findViewById(R.id.trackerLayout).performClick();
        waitForReply();
        assertTrue(texts(mapRows(activity, R.id.mapfragment)).get(0).startsWith("Road map"));
        assertEquals(R.drawable.satelite_image, iconOf(R.id.roadMapViewImage));
    }

    @Test
    public void eachDrawerRowAndMenuItemOpensItsScreenAndClosesTheDrawer() {
        // Each pair holds a drawer row and its matching navigation menu item, in the same order as
        // screens.
        int[][] targets = {{R.id.routesLayout, R.id.routes}, {R.id.wristbandsLayout, R.id.wristbands},
                {R.id.ourfleetLayout, R.id.ourfleet}, {R.id.newsLetterLayout, R.id.newsletter},
                {R.id.contactLayout, R.id.contact}, {R.id.trackerLayout, R.id.bus}};
        Class<?>[] screens = {RoutesFragment.class, WristbandsFragment.class, OurfleetFragment.class,
                NewsletterFragment.class, ContactFragment.class, GoogleMapFragment.class};
        for (int i = 0; i < targets.length; i++) {
            for (int way = 0; way < 2; way++) {
                // Every round starts on Contact with the drawer opened by the menu icon, so the
                // row and the menu item are tried from the same state; for the Contact pair this
                // selects the screen already shown.
                activity.findViewById(R.id.contactLayout).performClick();
                activity.findViewById(R.id.menuIcon).performClick();
                // way 0 taps the drawer row, and way 1 calls onNavigationItemSelected as a tap on
                // the menu item would.
                if (way == 0) {
                    activity.findViewById(targets[i][0]).performClick();
                } else {
                    activity.onNavigationItemSelected(new RoboMenuItem(targets[i][1]));
                }
                shadowOf(Looper.getMainLooper()).idle();
                assertSame(screens[i], screen().getClass());
                assertFalse(drawerOpen());
            }
        }
    }

    @Test
    public void theHeaderViewsOpenAndCloseTheDrawerAndAnUnknownMenuItemOnlyClosesIt() {
        // The drawer starts open, so the three taps close, open and close it in turn, each one
        // flipping the state the last left.
        for (int view : new int[]{R.id.menuIcon, R.id.back_button, R.id.selectedText}) {
            boolean open = drawerOpen();
            activity.findViewById(view).performClick();
            assertEquals(!open, drawerOpen());
        }
        Fragment map = screen();
        // An id that matches no menu item leaves the very same fragment instance in place, which
        // assertSame checks, not just the class.
        activity.onNavigationItemSelected(new RoboMenuItem(12345));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(map, screen());
        assertFalse(drawerOpen());
    }

    @Test
    public void webScreensShowTheirPageInTheirWebView() {
        // The three arrays run in step: row i opens the screen titled titles[i], whose WebView
        // loads the page named pages[i].
        int[] rows = {R.id.contactLayout, R.id.newsLetterLayout, R.id.ourfleetLayout, R.id.routesLayout, R.id.wristbandsLayout};
        String[] titles = {"Contact", "Newsletter", "Our Fleet", "Routes", "Wristbands"};
        String[] pages = {"contact-app", "newsletter-app", "fleet-app", "routes-app", "wristbands-app"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(titles[i], title());
            assertEquals(View.GONE, activity.findViewById(R.id.refreshIcon).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.roadMapViewImage).getVisibility());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Please wait Loading...", shadowOf((ProgressDialog) dialog).getMessage());
            assertTrue(dialog.isShowing());
            WebView web = (WebView) screen().getView();
            assertEquals("http://site.example/" + pages[i] + "/", shadowOf(web).getLastLoadedUrl());
            assertTrue(web.getSettings().getJavaScriptEnabled());
            // Calling the client as the WebView would shows that a finished load dismisses the
            // dialog and that a followed link loads in the same view and brings the dialog back.
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            assertFalse(dialog.isShowing());
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://site.example/next/"));
            assertEquals("http://site.example/next/", shadowOf(web).getLastLoadedUrl());
            assertTrue(dialog.isShowing());
        }
        Dialog shown = ShadowDialog.getLatestDialog();
        // The refresh icon is hidden on these screens, and tapping it creates no new dialog.
        activity.findViewById(R.id.refreshIcon).performClick();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backClosesTheDrawerThenAsksOnTheMapAndElsewhereBringsTheMapBack() throws Exception {
        // With the drawer open, back only closes it, and the map stays.
        activity.onBackPressed();
        assertFalse(drawerOpen());
        assertTrue(screen() instanceof GoogleMapFragment);

        activity.findViewById(R.id.newsLetterLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Lets the drawer finish closing after the row tap, so the next back goes to the screen
        // and not to the drawer.
        drawerOpen();
        activity.onBackPressed();
        // Going back to the map sends a fresh request, and its dialog must close before the screen
        // is checked.
        waitForReply();
        assertTrue(screen() instanceof GoogleMapFragment);

        activity.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to exit app?", ((TextView) ask.findViewById(R.id.header1)).getText().toString());
        // Not cancelable, so back or a tap outside does not dismiss it.
        assertFalse(shadowOf(ask).isCancelable());
        // btnExit dismisses the dialog without finishing; the next back builds a new dialog, and
        // its btnDone finishes the activity.
        ask.findViewById(R.id.btnExit).performClick();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(ask, again);
        again.findViewById(R.id.btnDone).performClick();
        assertTrue(activity.isFinishing());
    }
}
