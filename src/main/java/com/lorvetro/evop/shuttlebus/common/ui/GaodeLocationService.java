/*
 * Background service that, while running, requests a location fix once a minute and stores each
 * result together with its time through the shared data manager. onCreate starts a Timer whose
 * first run is immediate and which repeats every 60,000 ms; the map manager reports back to
 * onLocationResult, which writes the location and the current time under the two public keys.
 * onBind returns null, so the service is started rather than bound, and onDestroy cancels the
 * timer.
 */
package com.lorvetro.evop.shuttlebus.common.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.data.IDataManager;
import com.lorvetro.evop.utils.L;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 高德的定位服务
 *
 */

public class GaodeLocationService extends Service implements IMapManager.LocationCallback {

    public static final String SHUTTLE_BUS_MY_LAST_LOCATION_TIME = "shuttleBusMyLastLocationTime";
    public static final String SHUTTLE_BUS_MY_LAST_LOCATION_INFO = "shuttleBusMyLastLocationInfo";


    private Timer timer = new Timer();

    private IMapManager mapManager = BisManagerHandle.getInstance().getMapManager();
    private IDataManager dataManager = BisManagerHandle.getInstance().getDataManager();


    @Override
    public void onCreate() {
        super.onCreate();

        // The task runs on the Timer's own background thread, not the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                L.i("开始定位…");
                mapManager.mapLocation(getApplicationContext(), GaodeLocationService.this);
            }
        }, 0, 1000 * 60);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationResult(LocationInfo locationInfo) {
        L.i("定位成功：" + locationInfo.getPoiName() + "-" + locationInfo.getLongitude() + "," + locationInfo.getLatitude());
        dataManager.save(SHUTTLE_BUS_MY_LAST_LOCATION_INFO, locationInfo);
        // The time is stored as milliseconds since the epoch, so the age of the saved location can
        // be computed.
        dataManager.save(SHUTTLE_BUS_MY_LAST_LOCATION_TIME, System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }


}
