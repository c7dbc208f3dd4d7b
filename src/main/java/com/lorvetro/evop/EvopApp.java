/*
 * Application entry point that wires up the app's services at process start and offers a helper
 * for opening modules. onCreate stores the instance returned by getInstance, then starts crash
 * reporting, the business managers and the saved user, the HTTP settings, push, and the
 * GalleryFinal picker. initHttp reads from dataManager, so it must run after the managers are
 * fetched. openModule picks one of three launch routes from a Module.
 */
package com.lorvetro.evop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.jpush.android.api.JPushInterface;

import com.lorvetro.evop.bis.BisManager;
import com.lorvetro.evop.bis.http.HttpRequest;
import com.lorvetro.evop.bis.http.WLHttpRequest;
import com.lorvetro.evop.entity.Module;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.data.IDataManager;
import com.lorvetro.evop.framework.user.IUserManager;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.PicassoImageLoader;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;
import com.tencent.bugly.Bugly;

import me.xiaopan.sketch.Sketch;

public class EvopApp extends MultiDexApplication {


    /**
     * Drives both the log switch and push debug mode.
     */
    public static final boolean IS_DEBUG = false;

    private IDataManager dataManager;

    private IUserManager userManager;

    /**
     * Set first thing in onCreate; getInstance returns null before that.
     */
    private static EvopApp instance = null;

    @Override
    public void onCreate() {

        super.onCreate();
        // Must come before Bugly.init, which receives getInstance().
        instance = EvopApp.this;

        L.setDebug(IS_DEBUG);

        // The wall time from here to the log line covers crash reporting, business init, HTTP
        // setup and push init, and is logged in milliseconds.
        long start = System.currentTimeMillis();
        Bugly.init(getInstance(), "", false);

        //业务初始化
        BisManager.getInstance().init();
        // The managers come from BisManagerHandle after BisManager init, and getLocalUserInfo
        // loads the saved user before the HTTP setup.
        dataManager = BisManagerHandle.getInstance().getDataManager();
        userManager = BisManagerHandle.getInstance().getUserManager();
        userManager.getLocalUserInfo();

        initHttp();

        JPushInterface.setDebugMode(IS_DEBUG);
        JPushInterface.init(getInstance());

        long end = System.currentTimeMillis();
        long time = end - start;
        L.i("*************** Thread time = " + time);

        ThemeConfig theme = new ThemeConfig.Builder().build();

        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(true)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setCropSquare(true)
                .setEnablePreview(true)
                .build();
        ImageLoader imageloader = new PicassoImageLoader();
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageloader, theme)
                .setFunctionConfig(functionConfig).build();
        GalleryFinal.init(coreConfig);

        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

    }


    private void initHttp() {
        // Stored "host" and "wlHost" values override the ServiceConstant defaults, so a saved host
        // wins over the built-in URL.
        HttpRequest.setBaseUrl(dataManager.getString("host", ServiceConstant.BASE_SERVER_URL));
        WLHttpRequest.setWlBaseUrl(dataManager.getString("wlHost", ServiceConstant.WL_SERVER_URL));
        HttpRequest.setAppVersion(Utils.getVersionName(this));
        HttpRequest.setAppVersionCode(Utils.getVersionCode(this));
        // The OS version is the numeric SDK level as a string, for example "26".
        HttpRequest.setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
        HttpRequest.initSSL();
    }

    public static EvopApp getInstance() {
        return instance;
    }

    /**
     * 打开模块
     */
    public static void openModule(Context context, Module item) {
        // An activity class wins first, then an implicit action with the default category, then
        // the URL; with none of them set, only a toast appears. Each launch failure shows a toast
        // and prints the stack trace instead of throwing.
        if (item.getActivityClass() == null) {
            if (TextUtils.isEmpty(item.getAction())) {
                if (TextUtils.isEmpty(item.getUrl())) {
                    T.showLong(context, "");
                } else {
                    //打开外部链接
                    try {
                        L.i(item.getUrl());
                        // The current token is appended as a query parameter, so a URL u with
                        // token abc opens u?token=abc.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl() + "?token=" + HttpRequest.getToken()));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        T.showLong(context, "");
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setAction(item.getAction());
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                } catch (Exception e) {
                    T.showLong(context, "");
                    e.printStackTrace();
                }
            }
        } else {
            //打开Activity
            try {
                Intent intent = new Intent(context, item.getActivityClass());
                context.startActivity(intent);
            } catch (Exception e) {
                T.showLong(context, "");
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Sketch.with(getBaseContext()).onTrimMemory(level);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Sketch.with(getBaseContext()).onLowMemory();
        }
    }
}
