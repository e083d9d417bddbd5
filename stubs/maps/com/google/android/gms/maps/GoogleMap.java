// Stand-in for the Google Maps renderer of Play services, which can't run here. It draws no map:
// its view lists the map type, the camera's bounds and one row per marker showing that marker's
// info window, and tapping a row taps that info window.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final LinearLayout view;
    private final TextView state;
    private final UiSettings uiSettings = new UiSettings(this);
    private final List<Marker> markers = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private CameraUpdate camera;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    GoogleMap(LinearLayout view) {
        this.view = view;
        state = new TextView(view.getContext());
        view.addView(state);
        showState();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        // Every marker's info window stays shown as a row; the real map shows at most one, for the
        // tapped marker.
        view.addView(infoWindow(marker));
        return marker;
    }

    public void clear() {
        markers.clear();
        showMarkers();
    }

    public void setMapType(int type) {
        mapType = type;
        showState();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        showState();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        showMarkers();
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /** The first row: the map type, the map toolbar when it is on, and the camera's bounds. */
    void showState() {
        state.setText((mapType == MAP_TYPE_SATELLITE ? "Satellite map" : "Road map")
                + (uiSettings.isMapToolbarEnabled() ? ", map toolbar" : "")
                + (camera == null ? "" : ", showing " + camera.bounds));
    }

    private void showMarkers() {
        view.removeViews(1, view.getChildCount() - 1);
        for (Marker marker : markers) {
            view.addView(infoWindow(marker));
        }
    }

    private View infoWindow(final Marker marker) {
        // Only getInfoContents is consulted here; the real map calls getInfoWindow first and uses
        // getInfoContents only when that returns null.
        View row = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
        if (row == null) {
            TextView text = new TextView(view.getContext());
            text.setText(marker.getTitle() + "\n" + marker.getSnippet());
            row = text;
        }
        row.setPadding(0, 16, 0, 16);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        return row;
    }
}
