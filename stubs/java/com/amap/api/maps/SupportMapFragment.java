/* Stand-in for the AMap map SDK's SupportMapFragment (not served by any registry): a support
 * Fragment whose view is a MapView. */
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView mapView = new MapView(inflater.getContext());
        // Only onCreate is passed to the view here; the SDK's fragment also forwards resume, pause
        // and destroy to its map.
        mapView.onCreate(savedInstanceState);
        return mapView;
    }
}
