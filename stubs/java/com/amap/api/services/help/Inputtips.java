/* Stand-in for the AMap search SDK's Inputtips (not served by any registry): suggestions for a
 * typed keyword, matched offline against the stand-in's named places (services.core.Places),
 * delivered asynchronously on the main thread with code 1000 and a never-null list. */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> list, int errorCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final InputtipsListener l = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                List<Tip> tips = new ArrayList<>();
                if (query != null) {
                    for (Places.Place p : Places.match(query.keyword, query.city)) {
                        tips.add(new Tip(p.name, p.address, new LatLonPoint(p.latitude, p.longitude)));
                    }
                }
                l.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
