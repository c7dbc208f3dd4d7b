/* Stand-in for the AMap location SDK's AMapLocationClient (not served by any registry): each
 * startLocation() delivers one fix from DeviceFix to the listener, asynchronously on the main
 * thread (whatever thread started it), and then the client is done. */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Only needAddress is read: one fix comes back per call, whereas the SDK keeps reporting every
     * interval until stopped unless told to locate once.
     */
    public void startLocation() {
        final AMapLocationListener l = listener;
        final boolean needAddress = option.isNeedAddress();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                AMapLocation fix = DeviceFix.next();
                if (!needAddress) {
                    fix.setAddressFields("", "", "", "", "", "", "");
                }
                l.onLocationChanged(fix);
            }
        });
    }
}
