/* Stand-in for the QQ SDK's Tencent entry point (not served by any registry): sharing hands the
 * text to an installed QQ app through ACTION_SEND, and reports an error to the IUiListener when
 * no QQ app is installed. Results are posted on the main thread. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.open.utils.Global;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final String[] QQ_PACKAGES = {"com.tencent.mobileqq", "com.tencent.tim"};
    /** The error code given when no QQ app can take the share. */
    private static final int ERROR_NO_QQ = -6;

    private final String appId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        Global.setContext(context);
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, "qq");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, "qzone");
    }

    /**
     * No SDK request goes through the caller's onActivityResult here, so there is never a result
     * to dispatch.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // The SDK's own version hands a matching QQ result to the listener and returns true; this
        // one always returns false.
        return false;
    }

    private void share(Activity activity, Bundle params, final IUiListener listener, String target) {
        final String qqPackage = findQQ(activity);
        if (qqPackage == null) {
            post(listener, null, new UiError(ERROR_NO_QQ, "未安装QQ", "no QQ app to share to (" + target + ")"));
            return;
        }
        StringBuilder text = new StringBuilder();
        append(text, params.getString("title"));
        append(text, params.getString("summary"));
        append(text, params.getString("targetUrl"));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(qqPackage);
        intent.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            post(listener, null, new UiError(ERROR_NO_QQ, "无法打开QQ", String.valueOf(e)));
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("ret", 0);
            result.put("appid", appId);
            result.put("target", target);
        } catch (JSONException ignored) {
            // put with a non-null key never fails
        }
        // onComplete is posted as soon as QQ is launched, not after the user finishes sharing,
        // unlike the SDK, whose result comes back through onActivityResultData.
        post(listener, result, null);
    }

    private static void append(StringBuilder sb, String s) {
        if (!TextUtils.isEmpty(s)) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(s);
        }
    }

    private static String findQQ(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String p : QQ_PACKAGES) {
            try {
                pm.getPackageInfo(p, 0);
                return p;
            } catch (PackageManager.NameNotFoundException ignored) {
                // try the next one
            }
        }
        return null;
    }

    private void post(final IUiListener listener, final Object result, final UiError error) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onComplete(result);
                }
            }
        });
    }
}
