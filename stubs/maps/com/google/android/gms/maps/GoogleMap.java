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
    private final UiSettings uiSettings = new UiSettings(this);
    private final List<Marker> markers = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private CameraUpdate camera;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    GoogleMap(LinearLayout view) {
        this.view = view;
        render();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        render();
        return marker;
    }

    public void clear() {
        markers.clear();
        render();
    }

    public void setMapType(int type) {
        mapType = type;
        render();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        render();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        render();
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    void render() {
        view.removeAllViews();
        TextView state = new TextView(view.getContext());
        state.setText((mapType == MAP_TYPE_SATELLITE ? "Satellite map" : "Road map")
                + (uiSettings.isMapToolbarEnabled() ? ", map toolbar" : "")
                + (camera == null ? "" : ", showing " + camera.bounds));
        view.addView(state);
        for (final Marker marker : markers) {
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
            view.addView(row);
        }
    }
}
