/* Stand-in for the AMap location SDK's AMapLocationClientOption (not served by any registry): the
 * settings of a location request. */
package com.amap.api.location;

public class AMapLocationClientOption {
    private boolean needAddress = true;
    private boolean onceLocationLatest;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
    }

    /**
     * Stored only, never read here; in the SDK the mode picks GPS, network or both.
     */
    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    boolean isNeedAddress() {
        return needAddress;
    }
}
