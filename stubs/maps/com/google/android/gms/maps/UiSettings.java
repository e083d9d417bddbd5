// Stand-in for the Google Maps renderer's UI settings; see GoogleMap.
package com.google.android.gms.maps;

public class UiSettings {
    private final GoogleMap map;
    private boolean mapToolbarEnabled = true;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
        map.showState();
    }

    boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }
}
