/*
 * Hosts the app's single screen: a toolbar, a navigation drawer on the right edge and one fragment
 * container whose content addRequiredFragment swaps. Drawer rows, menu items and toolbar icons all
 * go through onClick or onNavigationItemSelected. These build a fresh fragment for the chosen
 * section and push it on the back stack under its class name. onBackPressed uses those names to
 * return to the latest map entry, and on the map it asks before exiting. The map-type and refresh
 * icons act on the current fragment only when it is the map fragment, and the map-type choice is
 * stored on the application object.
 */
package com.jalnetra.sturgis.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetra.sturgis.R;
import com.jalnetra.sturgis.fragments.ContactFragment;
import com.jalnetra.sturgis.fragments.GoogleMapFragment;
import com.jalnetra.sturgis.fragments.NewsletterFragment;
import com.jalnetra.sturgis.fragments.OurfleetFragment;
import com.jalnetra.sturgis.fragments.RoutesFragment;
import com.jalnetra.sturgis.fragments.WristbandsFragment;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    ImageView menuIcon;

    TextView titleText;
    Toolbar toolbar;
    /**
     * Passed to every fragment factory below; nothing in this class changes it from 0.
     */
    int addressId = 0;
    DrawerLayout drawer;
    TextView selectedText;
    NavigationView navigationView;
    ImageView back_button;
    MyApplication appState;
    private Handler handler;
    SupportMapFragment mapFragment;
    ImageView refreshIcon;
    private GoogleMap mMap;
    private ImageView roadMapViewImage;
    private TextView tv_road_view;
    private Context mContext;
    private ProgressDialog pd;
    private ImageView roadMapView;
    private LinearLayout moveLayout;
    private List<Marker> mListMarkers = new ArrayList<>();
    private GoogleApiClient client;
    long currentTimeMills;
    public boolean isRoadViewSelected=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // The layout must be set before doInitialSetUp looks up its views, and the container must
        // exist before the first fragment is added.
        doInitialSetUp();
        handler = new Handler();
        mContext = this;
        // The first map fragment also goes on the back stack, so it is an entry onBackPressed can
        // pop back to from every other screen.
        addRequiredFragment(GoogleMapFragment.instance(addressId), false);
        currentTimeMills = System.currentTimeMillis();
    }


    /**
     * Looks up the toolbar and drawer views, makes this activity the click listener for every
     * drawer row and toolbar icon, and opens the drawer on launch.
     */
    public void doInitialSetUp() {
        menuIcon = (ImageView) findViewById(R.id.menuIcon);
        titleText = (TextView) findViewById(R.id.titleText);
        refreshIcon = (ImageView) findViewById(R.id.refreshIcon);
        refreshIcon.setOnClickListener(this);
        this.roadMapViewImage = (ImageView) findViewById(R.id.roadMapViewImage);
        this.roadMapViewImage.setOnClickListener(this);
        tv_road_view= (TextView) findViewById(R.id.tv_road_view);
        mContext = MainActivity.this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        // The drawer starts open. Every drawer call in this class uses Gravity.RIGHT to match the
        // side it opens on.
        drawer.openDrawer(Gravity.RIGHT);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        findViewById(R.id.trackerLayout).setOnClickListener(this);
        findViewById(R.id.routesLayout).setOnClickListener(this);
        findViewById(R.id.wristbandsLayout).setOnClickListener(this);
        findViewById(R.id.ourfleetLayout).setOnClickListener(this);
        findViewById(R.id.newsLetterLayout).setOnClickListener(this);
        findViewById(R.id.contactLayout).setOnClickListener(this);
        selectedText = (TextView) findViewById(R.id.selectedText);
        back_button = (ImageView) findViewById(R.id.back_button);
        selectedText.setOnClickListener(this);
        back_button.setOnClickListener(this);
        menuIcon.setOnClickListener(this);
        // The toggle's own indicator is hidden, so the menu icon, title text and back button
        // handled in onClick are what open and close the drawer from the toolbar.
        toggle.setDrawerIndicatorEnabled(false);
        // appState holds the map-type flag that onClick reads and flips.
        appState = ((MyApplication) this.getApplicationContext());

    }


    /**
     * Hides the refresh and map-type icons as a pair; showMainScreenIcons restores both.
     */
    public void hideMainScreenIcons() {
        refreshIcon.setVisibility(View.GONE);
        roadMapViewImage.setVisibility(View.GONE);
    }

    public void showMainScreenIcons() {
        refreshIcon.setVisibility(View.VISIBLE);
        roadMapViewImage.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the same title to the toolbar text and to selectedText, whose tap toggles the drawer.
     */
    public void setMainScreenTitle(String title) {
        titleText.setText(title);
        selectedText.setText(title);
    }


    /**
     * Only swaps the icon. It changes neither appState's flag nor the map, so callers must keep
     * those in step.
     */
    public void setSelecteView(boolean isSatellite) {
        if (isSatellite) {
            roadMapViewImage.setImageResource(R.drawable.satelite_image);

        } else {
            roadMapViewImage.setImageResource(R.drawable.roadmap_image);

        }

    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. On the map it asks before exiting. On any other screen
        // it pops the back stack to the latest map entry, so super.onBackPressed is never reached
        // from here.
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            Fragment fragment = getCurrentfragment();
            if (fragment instanceof GoogleMapFragment) {
                alertPopUp();
            } else {
                // Flag 0 keeps the named map entry itself, so the map becomes current again. If no
                // entry carries that name, nothing is popped.
                getSupportFragmentManager().popBackStack(GoogleMapFragment.class.getName(), 0);
            }
        }
    }



    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each menu id maps to a new fragment instance pushed without animation. An unknown id
        // adds nothing, but still closes the drawer and reports the item as handled.
        int id = item.getItemId();
        if (id == R.id.bus) {
            addRequiredFragment(GoogleMapFragment.instance(addressId), false);
        } else if (id == R.id.routes) {
            addRequiredFragment(RoutesFragment.instance(addressId), false);
        } else if (id == R.id.wristbands) {
            addRequiredFragment(WristbandsFragment.instance(addressId), false);
        } else if (id == R.id.ourfleet) {
            addRequiredFragment(OurfleetFragment.instance(addressId), false);
        } else if (id == R.id.newsletter) {
            addRequiredFragment(NewsletterFragment.instance(addressId), false);
        } else if (id == R.id.contact) {
            addRequiredFragment(ContactFragment.instance(addressId), false);
        }
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.RIGHT);

        return true;
    }

    @Override
    public void onClick(View v) {
        // Drawer rows mirror the menu items above: each pushes a new section fragment and closes
        // the drawer. Tapping the same row twice therefore stacks two entries.
        switch (v.getId()) {

            case R.id.contactLayout:
                addRequiredFragment(ContactFragment.instance(addressId), false);
                drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(Gravity.RIGHT);
                break;

            case R.id.trackerLayout:
                addRequiredFragment(GoogleMapFragment.instance(addressId), false);
                drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(Gravity.RIGHT);
                break;

            case R.id.routesLayout:
                addRequiredFragment(RoutesFragment.instance(addressId), false);
                drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(Gravity.RIGHT);
                break;

            case R.id.newsLetterLayout:
                addRequiredFragment(NewsletterFragment.instance(addressId), false);
                drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(Gravity.RIGHT);
                break;

            case R.id.wristbandsLayout:
                addRequiredFragment(WristbandsFragment.instance(addressId), false);
                drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(Gravity.RIGHT);
                break;

            case R.id.ourfleetLayout:
                addRequiredFragment(OurfleetFragment.instance(addressId), false);
                drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(Gravity.RIGHT);
                break;


            case R.id.selectedText:
            case R.id.back_button:
            case R.id.menuIcon:
                // Uses the drawer field set in doInitialSetUp, so this case needs that setup to
                // have run.
                if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);
                } else {
                    drawer.openDrawer(Gravity.RIGHT);

                }
                break;
            case R.id.roadMapViewImage:
                // The flag on the application object flips on each tap. The icon shows
                // satelite_image while the flag is true and roadmap_image while it is false. The
                // map fragment is told about the change only if it is current; otherwise only the
                // flag and the icon change.
                if(appState.isRoadViewSelected){
                    appState.isRoadViewSelected=false;
                    roadMapViewImage.setImageResource(R.drawable.roadmap_image);
                    Fragment fragment=getCurrentfragment();
                    if(fragment instanceof GoogleMapFragment){
                        ((GoogleMapFragment)fragment).setMapType(1);
                    }
                }else{
                    appState.isRoadViewSelected=true;
                    roadMapViewImage.setImageResource(R.drawable.satelite_image);
                    Fragment fragment=getCurrentfragment();
                    if(fragment instanceof GoogleMapFragment){
                        ((GoogleMapFragment)fragment).setMapType(2);
                    }
                }

                break;
            case R.id.refreshIcon:
                // Refresh asks the map fragment to fetch bus details again; on any other screen
                // the tap does nothing.
                Fragment fragment=getCurrentfragment();
                if(fragment instanceof GoogleMapFragment){
                    ((GoogleMapFragment)fragment).getBusDetails();
                }


                break;




        }
    }

    /**
     * Slides a view in from one parent width to the right back to its place over 500 ms, speeding
     * up as it goes. For a parent 1080 px wide it starts 1080 px to the right.
     */
    private Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Replaces whatever is in the container and records the step on the back stack, using the
     * fragment's class name as both tag and back-stack name; onBackPressed depends on that name.
     * Custom animations apply only when isAnimationNeeded is true. commit schedules the
     * transaction rather than running it at once.
     */
    public void addRequiredFragment(Fragment fragmentInvolved, boolean isAnimationNeeded) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (isAnimationNeeded) {
            ft.setCustomAnimations(R.anim.fragment_slide_in_left, R.anim.fragment_slide_out_left,
                    R.anim.fragment_slide_in_right, R.anim.fragment_slide_out_right);
        }
        ft.replace(R.id.fragment_container, fragmentInvolved, fragmentInvolved.getClass().getName());
        ft.addToBackStack(fragmentInvolved.getClass().getName());
        ft.commit();

    }

    /**
     * Returns the fragment now in the container, or null before the first transaction has run.
     */
    public Fragment getCurrentfragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * On the routes screen this does nothing. Elsewhere it calls the inherited back handling
     * directly, which skips this class's onBackPressed and so its drawer check and exit prompt.
     */
    public void backPressEvent() {
        boolean isRoutesFragment = false;
        Fragment fragment = getCurrentfragment();
        if (fragment instanceof RoutesFragment) {
            isRoutesFragment = true;
        }
        if (!isRoutesFragment) {
            super.onBackPressed();

        }
    }


    /**
     * Builds the exit confirmation from the alert_popup layout. The content line is hidden, so
     * only the header question and the two buttons show.
     */
    public void alertPopUp() {
        final Dialog dialog = new Dialog(this );
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the back key and touches outside cannot dismiss it; the user must
        // pick one of the buttons.
        dialog.setCancelable(false);

        TextView alert_content = (TextView) dialog.findViewById(R.id.alert_content);
        alert_content.setVisibility(View.GONE);
        TextView header1 = (TextView) dialog.findViewById(R.id.header1);
        header1.setText("Are you sure want to exit app?");
        Button done = (Button) dialog.findViewById(R.id.btnDone);
        done.setText(getResources().getString(R.string.ok));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the activity finishes.
                finish();
            }
        });
        Button cancel = (Button) dialog.findViewById(R.id.btnExit);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and leaves the map screen as it was.
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private void startGoneAnimation() {
    }

}
