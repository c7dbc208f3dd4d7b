/*
 * Shows the map apps supplied by the map manager in a RecyclerView. Tapping an entry starts
 * navigation to one fixed destination in that app, or, if the app is not installed, shows a toast
 * and opens its market page. The constructor stores the destination, inflates the layout and
 * creates the adapter. The adapter needs mapManager, so mapManager has to be assigned first. When
 * the dialog host calls binding(), it passes in the Dialog, and every tap dismisses that Dialog.
 */
package com.lorvetro.evop.bis.ui.amap;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.MapAppInfo;
import com.lorvetro.evop.ui.adapter.AbsRecyclerAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.view.ViewDialog;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;

/**
 * 打开地图应用列表页面
 *
 */
public class MapAppListView extends FrameLayout implements ViewDialog.ViewDialogCallback {

    /**
     * Destination coordinates. They are put into the launch URIs with %s, which uses the double's
     * default string form, for example 31.2 becomes "31.2".
     */
    private double latitude;
    private double longitude;
    private String sourceApp;
    private String poiname;
    private String city;
    /**
     * Read by the adapter's constructor, so it has to be assigned before the adapter is created.
     */
    private IMapManager mapManager;
    private Dialog dialog;

    private RecyclerView recyclerView;

    public MapAppListView(@NonNull Context context, double latitude, double longitude, String sourceApp, String poiname, String city) {
        super(context);
        mapManager = BisManagerHandle.getInstance().getMapManager();
        this.latitude = latitude;
        this.longitude = longitude;
        this.sourceApp = sourceApp;
        this.poiname = poiname;
        this.city = city;

        LayoutInflater.from(getContext()).inflate(R.layout.view_map_app_list, this);
        recyclerView = (RecyclerView) findViewById(R.id.rv);

        recyclerView.setAdapter(new MapAppAdapter(getContext()));
    }

    @Override
    public View binding(Dialog dialog) {
        // Keeps the host dialog so a tap can close it, and returns this view as the dialog
        // content. If binding is never called, dialog stays null and the click handler skips the
        // dismiss.
        this.dialog = dialog;
        return this;
    }


    /**
     * An inner, non-static class, so the click handler can read the outer destination fields and
     * dialog.
     */
    class MapAppAdapter extends AbsRecyclerAdapter<MapAppInfo> {


        public MapAppAdapter(Context context) {
            // The app list is fetched once, when the adapter is created, and is passed to the base
            // adapter along with the row layout.
            super(context, mapManager.getMapAppList(context), R.layout.item_map_app);
        }

        @Override
        public void binding(int position, View convertView, IViewHolder hd, final MapAppInfo item) {
            TextView nameTv = hd.getView(R.id.nameTv);
            nameTv.setText(item.getAppName());
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isInstalled()) {
                        Intent intent = null;
                        // The package name must match exactly. An installed app whose package is
                        // none of the three handled here leaves intent null.
                        if (item.getPackageName().equals("com.autonavi.minimap")) {// 高德
                            //uri里面的LAT,LON是高德地图中的真实经纬度坐标，dev=0或1；
                            //dev=0：表示坐标为高德真实经纬度坐标，不加密
                            //dev=1：表示坐标系为GPS坐标（即地图SDK获取的坐标）
                            String uriStr = String.format("androidamap://navi?sourceApplication=%s&poiname=%s&lat=%s&lon=%s&dev=0", sourceApp, poiname, latitude, longitude);

                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
                        } else {  //百度
                            if (item.getPackageName().equals("com.baidu.BaiduMap")) {
                                String uriStr = String.format("intent://map/direction?" +
                                        "destination=latlng:%s,%s|name:%s" +        //终点
                                        "&mode=driving&" +          //导航路线方式
                                        "region=%s" +
                                        "&src=%s#Intent;" +
                                        "scheme=bdapp;package=com.baidu.BaiduMap;end", latitude, longitude, poiname, city, sourceApp);

                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
                            }
                            //谷歌地图
                            else if (item.getPackageName().equals("com.google.android.apps.maps")) {
                                // The latitude,longitude pair is followed by fixed place text that
                                // does not depend on the destination.
                                String uriStr = String.format("google.navigation:q=%s,%s,Sydney +Australia", latitude, longitude);
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
                            }
                        }

                        // Skipped for unhandled packages, so nothing launches, but the dialog
                        // below is still dismissed.
                        if (intent != null) {
                            // Limits the intent to the tapped app, so another app that handles the
                            // same scheme cannot take it.
                            intent.setPackage(item.getPackageName());

                            context.startActivity(intent);
                        }
                    } else {
                        // For an app that is not installed, the toast names the app and then its
                        // market page is opened by package name.
                        T.showShort(context, item.getAppName() + "未安装");

                        Utils.openMarket(context, item.getPackageName());
                    }

                    // Runs after every branch, so the list closes after any tap.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

}
