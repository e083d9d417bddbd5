package com.jalnetra.sturgis.activity;

import android.app.Application;

/**
 * Holds the road/satellite choice for the whole app, so a map screen opened later starts with it.
 */
public class MyApplication extends Application {
    public boolean isRoadViewSelected = false;
}
