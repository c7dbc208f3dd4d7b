/*
 * Collects a sender or receiver location plus a contact name and phone, then returns them to the
 * caller as an activity result. A location can come from keyword suggestions shown in TipListView
 * as the user types, from a map picker opened from the title bar, or from a "locationinfo" extra
 * that pre-fills the form. The isSelect flag ties these sources together: it stops text set
 * programmatically after a selection from starting a new suggestion query. A picked suggestion is
 * reverse-geocoded by searchAddress, which prefixes region names and rejects places outside the
 * "city" extra. Submitting validates the fields and returns a PathLocationInfo carrying the
 * contact.
 */
package com.lorvetro.evop.logistics.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.logistics.PathLocationInfo;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.view.CustomTextWatcher;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;

import java.util.List;
import java.util.UUID;

/***
 * 发货/收货信息界面
 */
public class LogisticsSendCargoActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Set to true just before a selection writes into placeSearchEt, so the onTextChanged call
     * that the write triggers hides the suggestion list instead of querying. That callback then
     * resets the flag, and the user's next keystroke queries again.
     */
    private boolean isSelect = false;

    private TitleBarView title;

    private EditText placeSearchEt;

    private EditText addressEt;

    private EditText nameEt;

    private EditText phoneEt;

    private Button submitBtn;

    private LocationInfo locationInfo;

    private String city;

    /**
     * 0 means sender and any other value means receiver. The value is echoed back in the result so
     * the caller knows which slot to fill.
     */
    private int position;

    private ILoginManager loginManager;
    private TipListView tipListView;

    public LogisticsSendCargoActivity() {
        this.loginManager = BisManagerHandle.getInstance().getLoginManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {

            // Location permission is requested up front because mapLocation below needs it when
            // the incoming location has no POI name.
            Utils.requestLocationPermission(this);

            setContentView(R.layout.acitvity_logistics_send_cargo);

            title = (TitleBarView) findViewById(R.id.title);
            title.getRightTv().setText("地图选点");
            title.getRightTv().setVisibility(View.VISIBLE);
            title.getRightTv().setOnClickListener(this);

            placeSearchEt = (EditText) findViewById(R.id.placeSearchEt);

            placeSearchEt.addTextChangedListener(new CustomTextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Example: picking a suggestion sets isSelect, and setText lands here with
                    // non-empty text, so the list is hidden and the flag cleared without a query.
                    // Clearing the box also hides the list and resets the flag.
                    String keyword = String.valueOf(s).trim();
                    if (TextUtils.isEmpty(keyword)) {
                        tipListView.setVisibility(View.GONE);
                        isSelect = false;
                    } else {
                        if (!isSelect) {
                            tipListView.query(keyword, city, null);
                            tipListView.setVisibility(View.VISIBLE);
                        } else {
                            isSelect = false;
                            tipListView.setVisibility(View.GONE);
                        }
                    }
                }
            });

            addressEt = (EditText) findViewById(R.id.addressEt);
            nameEt = (EditText) findViewById(R.id.nameEt);
            phoneEt = (EditText) findViewById(R.id.phoneEt);
            submitBtn = (Button) findViewById(R.id.submitBtn);
            submitBtn.setOnClickListener(this);

            // tipListView must be assigned before any text is set in placeSearchEt, because the
            // watcher above uses it.
            tipListView = (TipListView) findViewById(R.id.poiLv);
            tipListView.setVisibility(View.GONE);
            isSelect = false;
            tipListView.setItemClickCallback(new TipListView.ItemClickCallback() {
                @Override
                public void itemClick(AdapterView<?> parent, View view, LocationInfo locationInfo) {
                    isSelect = true;
                    placeSearchEt.setText(locationInfo.getPoiName());
                    addressEt.setText(locationInfo.getAddress());
                    // The pick is wrapped in a PathLocationInfo so contact fields can be attached
                    // on submit. searchAddress then completes the address and checks the city.
                    LogisticsSendCargoActivity.this.locationInfo = new PathLocationInfo(locationInfo);

                    searchAddress(locationInfo.getLatitude(), locationInfo.getLongitude());

                }
            });

            Intent intent = getIntent();
            locationInfo = (LocationInfo) intent.getSerializableExtra("locationinfo");
            city = intent.getStringExtra("city");
            if (locationInfo != null) {
                // 有定位信息，搜索定位到的位置附近的POI
                String poiName = locationInfo.getPoiName();//含有POI信息

                // With no POI name, the device's current location seeds a suggestion query, but
                // only while the search box is still empty. convertible re-checks that emptiness
                // whenever TipListView calls it, so a user who has started typing is not
                // overridden.
                if (TextUtils.isEmpty(poiName)) {//如果没有POI信息(手写地址过来 定位)
                    BisManagerHandle.getInstance().getMapManager().mapLocation(this, new IMapManager.LocationCallback() {
                        @Override
                        public void onLocationResult(LocationInfo locationInfo) {
                            String keyword = locationInfo.getPoiName();
                            String city = locationInfo.getCity();
                            if (placeSearchEt.getText().toString().trim().length() == 0) {
                                tipListView.query(keyword, city, new TipListView.RefreshCallback() {
                                    @Override
                                    public boolean convertible() {
                                        return placeSearchEt.getText().toString().trim().length() == 0;
                                    }
                                });
                            }
                        }
                    });
                } else {//如果有POI信息 输入框不自动查询
                    // isSelect is set before filling the fields so that setText does not start a
                    // suggestion query. Contact name and phone are pre-filled only when the extra
                    // is a PathLocationInfo.
                    isSelect = true;
                    placeSearchEt.setText(locationInfo.getPoiName());
                    addressEt.setText(locationInfo.getAddress());
                    if (locationInfo instanceof PathLocationInfo) {
                        PathLocationInfo pathLocationInfo = (PathLocationInfo) locationInfo;
                        nameEt.setText(pathLocationInfo.getContact());
                        phoneEt.setText(pathLocationInfo.getPhone());
                    }
                }

            }

            // A missing extra defaults to 0, which shows the sender labels.
            this.position = intent.getIntExtra("position", 0);

            switch (position) {
                case 0:
                    title.getTitleTv().setText("发货信息");
                    nameEt.setHint("请输入发货人名字(必填)");
                    phoneEt.setHint("请输入发货人手机号(必填)");
                    break;

                default:
                    title.getTitleTv().setText("收货信息");
                    nameEt.setHint("请输入收货人名字(必填)");
                    phoneEt.setHint("请输入收货人手机号(必填)");
                    break;
            }
        }
    }

    /**
     * 地址补齐
     */
    private void searchAddress(double latitude, double longitude) {
        // Reverse-geocodes the coordinates with radius 500 and uses only the first result; an
        // empty result list changes nothing. If a city was passed in and the result's city
        // differs, the fields and the selection are cleared. Otherwise province, city and district
        // are prepended to the selection's current address. For example, province P, city C,
        // district D and address "Road 1" become "PCDRoad 1". This relies on locationInfo having
        // been set before the call, as itemClick does.
        BisManagerHandle.getInstance().getMapManager().geocoderSearchFromLocation(this, latitude, longitude, 500, new IMapManager.SearchLocationInfoCallback() {
            @Override
            public void onSearchResult(List<LocationInfo> locationInfos) {
                if (!locationInfos.isEmpty()) {
                    LocationInfo locationInfo = locationInfos.get(0);
                    if(!TextUtils.isEmpty(city)){//判断是否跨城市
                        if(!locationInfo.getCity().equals(city)){
                            T.showShort(getApplication(),"只能选择" + city + "内的地址");
                            placeSearchEt.setText("");
                            addressEt.setText("");
                            LogisticsSendCargoActivity.this.locationInfo = null;
                            return;
                        }
                    }
                    LogisticsSendCargoActivity.this.locationInfo.setAddress(locationInfo.getProvince() + locationInfo.getCity() + locationInfo.getDistrict() + LogisticsSendCargoActivity.this.locationInfo.getAddress());
                    addressEt.setText(LogisticsSendCargoActivity.this.locationInfo.getAddress());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == title.getRightTv()) {
            // The picker's result is stored as given, with isSelect set so that writing its POI
            // name does not start a query. No geocoding or city check runs on this path.
            BisManagerHandle.getInstance().getMapManager().selectMapLocation(this,position,city, new IMapManager.SelectMapLocationCallback() {
                @Override
                public void onSelected(LocationInfo locationInfo) {
                    isSelect = true;
                    placeSearchEt.setText(locationInfo.getPoiName());
                    addressEt.setText(locationInfo.getAddress());
                    LogisticsSendCargoActivity.this.locationInfo = locationInfo;

                }
            });
        }
        if (submitBtn == v) {
            // Checks run in order: address, name, phone present, then phone format. The first
            // failure reports through T.showShort and keeps the screen open.
            String address = addressEt.getText().toString().trim();
            if (TextUtils.isEmpty(address)) {
                T.showShort(getApplicationContext(), "请输入详细地址");
            } else {
                String name = nameEt.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    T.showShort(getApplicationContext(), "请输入联系人姓名");
                } else {
                    String phone = phoneEt.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        T.showShort(getApplicationContext(), "请输入联系人手机号");
                    } else if (!Utils.isModilePhone(phone)) {
                        T.showShort(getApplicationContext(), "联系人手机号格式不正确");
                    } else {
                        // The typed address replaces the stored one, so edits in addressEt take
                        // precedence over the geocoded text.
                        locationInfo.setAddress(address);
                        Intent intent = new Intent();
                        // An exact class check converts only a plain LocationInfo into a
                        // PathLocationInfo, so the contact can be stored on it. Name, phone and
                        // position are also sent as separate extras alongside the location.
                        if(locationInfo.getClass()==LocationInfo.class){
                            locationInfo=new PathLocationInfo(locationInfo);
                        }
                        if(locationInfo instanceof PathLocationInfo){
                            PathLocationInfo pathLocationInfo=(PathLocationInfo)locationInfo;

                            pathLocationInfo.setContact(name);
                            pathLocationInfo.setPhone(phone);
                        }

                        intent.putExtra("locationinfo", locationInfo);
                        intent.putExtra("contactPerson", name);
                        intent.putExtra("contactMobile", phone);
                        intent.putExtra("position", position);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * These descriptor overrides return null or 0 because this screen supplies no identifier,
     * name, description, icon or roles.
     */
    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getDescribe() {
        return null;
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    /**
     * Returning false lets onCreate skip the login redirect.
     */
    @Override
    public boolean isNeedLogin() {
        return false;
    }
}
