/*
 * Lets the user pick a place by typing a keyword into a suggestion list or by opening the map
 * picker. The chosen LocationInfo is returned both as an activity result and through the static
 * selectMapLocationCallback. The isSelect flag marks text that the code set rather than the user
 * typed, so the text watcher skips one query after a selection. A suggestion pick is
 * reverse-geocoded to fill its province, city and district before it is returned, while a map pick
 * is returned as is. With no preset place, or a preset without a POI name, the suggestion list is
 * seeded from the current location.
 */
package com.lorvetro.evop.bis.ui.amap;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.logistics.ui.TipListView;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.CustomTextWatcher;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.Utils;

import java.util.List;

public class SearchLocationActivity extends BaseActivity implements View.OnClickListener, TipListView.ItemClickCallback {
    /**
     * Static, so it can be set before this activity starts; selectFinish calls it and then resets
     * it to null.
     */
    public static IMapManager.SelectMapLocationCallback selectMapLocationCallback;
    private TitleBarView titleBar;
    private EditText placeSearchEt;
    private TipListView tipListView;
    /**
     * True when the next text change comes from setText in code; the watcher consumes it by
     * resetting it and hiding the list instead of querying.
     */
    private boolean isSelect = false;
    private LocationInfo locationInfo;
    private String city;
    private String title;
    /**
     * Read from the "position" extra (0 when absent), passed unchanged to the map picker and
     * returned in the result extras.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.requestLocationPermission(this);
        setContentView(R.layout.activity_location_search);
        titleBar = (TitleBarView) findViewById(R.id.title);
        titleBar.getTitleTv().setText("地点查询");
        titleBar.getRightTv().setText("地图选点");
        titleBar.getRightTv().setVisibility(View.VISIBLE);
        titleBar.getRightTv().setOnClickListener(this);

        placeSearchEt = (EditText) findViewById(R.id.placeSearchEt);
        placeSearchEt.addTextChangedListener(new CustomTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = String.valueOf(s);
                // Clearing the field hides the suggestions and resets the flag, so the next typed
                // text queries again.
                if (TextUtils.isEmpty(keyword)) {
                    tipListView.setVisibility(View.GONE);
                    isSelect = false;
                } else {
                    if (!isSelect) {
                        tipListView.query(keyword, "", null);
                        tipListView.setVisibility(View.VISIBLE);
                    } else {
                        isSelect = false;
                        tipListView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The watcher above reads tipListView, so this must be assigned before any text is set, as
        // the preset name is further down.
        tipListView = (TipListView) findViewById(R.id.poiLv);
        tipListView.setVisibility(View.GONE);
        isSelect = false;
        tipListView.setItemClickCallback(this);

        Intent intent = getIntent();
        locationInfo = (LocationInfo) intent.getSerializableExtra("locationinfo");
        city = intent.getStringExtra("city");
        title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleBar.getTitleTv().setText(title);
            placeSearchEt.setHint("请输入" + title);
        }
        position = intent.getIntExtra("position", 0);
        if (locationInfo != null) {
            // Setting the preset name below fires the watcher, and raising the flag first keeps
            // that from starting a suggestion query.
            isSelect = true;
            String poiName = locationInfo.getPoiName();
            if (TextUtils.isEmpty(poiName)) {
                queryPoi();
            } else {
                placeSearchEt.setText(locationInfo.getPoiName());
            }
        } else {
            queryPoi();
        }

    }


    /**
     * Gets the current location and, only if the search field is still blank, queries suggestions
     * by that place's POI name within its city. The convertible callback repeats the blank test so
     * TipListView can check it again when results arrive.
     */
    private void queryPoi() {
        BisManagerHandle.getInstance().getMapManager().mapLocation(this, new IMapManager.LocationCallback() {
            @Override
            public void onLocationResult(LocationInfo locationInfo) {
                String poiname = locationInfo.getPoiName();
                String city = locationInfo.getCity();
                if (placeSearchEt.getText().toString().trim().length() == 0) {
                    tipListView.query(poiname, city, new TipListView.RefreshCallback() {
                        @Override
                        public boolean convertible() {
                            return placeSearchEt.getText().toString().trim().length() == 0;
                        }
                    });
                }
            }
        });

    }

    /**
     * Reverse-geocodes the picked coordinates with a radius argument of 500 and copies the first
     * match's province, city and district into the stored locationInfo, prefixing them to its
     * address; for example, the address "X Road" becomes province + city + district + "X Road". An
     * empty match list returns nothing and leaves the screen open.
     */
    private void searchAddress(double latitude, double longitude) {
        BisManagerHandle.getInstance().getMapManager().geocoderSearchFromLocation(this, latitude, longitude, 500, new IMapManager.SearchLocationInfoCallback() {
            @Override
            public void onSearchResult(List<LocationInfo> locationInfos) {
                if (!locationInfos.isEmpty()) {
                    LocationInfo info = locationInfos.get(0);
                    locationInfo.setProvince(info.getProvince());
                    locationInfo.setCity(info.getCity());
                    locationInfo.setDistrict(info.getDistrict());
                    locationInfo.setAddress(info.getProvince() + info.getCity() + info.getDistrict() + locationInfo.getAddress());
                    selectFinish(locationInfo);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getRightTv()) {
            // The map picker gets the same position, and its choice is returned at once without
            // reverse geocoding.
            BisManagerHandle.getInstance().getMapManager().selectMapLocation(this, position, "", new IMapManager.SelectMapLocationCallback() {
                @Override
                public void onSelected(LocationInfo locationInfo) {
                    isSelect = true;
                    placeSearchEt.setText(locationInfo.getPoiName());
                    SearchLocationActivity.this.locationInfo = locationInfo;
                    selectFinish(locationInfo);
                }
            });
        }
    }

    @Override
    public void itemClick(AdapterView<?> parent, View view, LocationInfo locationInfo) {
        isSelect = true;
        placeSearchEt.setText(locationInfo.getPoiName());
        this.locationInfo = locationInfo;
        searchAddress(locationInfo.getLatitude(), locationInfo.getLongitude());
    }

    /**
     * The result extras use the same "locationinfo" and "position" keys that onCreate reads, and
     * the result is set before finish so the caller receives it.
     */
    private void selectFinish(LocationInfo locationInfo) {
        Intent intent = new Intent();
        intent.putExtra("locationinfo", locationInfo);
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        if (selectMapLocationCallback != null) {
            selectMapLocationCallback.onSelected(locationInfo);
            selectMapLocationCallback = null;
        }
        finish();
    }
}
