/* Stand-in for GalleryFinal (not served by any registry): picks photos with the system camera or
 * the system picker (ACTION_GET_CONTENT) through its own GalleryProxyActivity, and hands the
 * result, as files in the app's storage, to the OnHanlderResultCallback on the main thread. */
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {
    static final String EXTRA_MODE = "galleryfinal.mode";
    static final String EXTRA_MAX = "galleryfinal.max";
    static final int MODE_CAMERA = 0;
    static final int MODE_SINGLE = 1;
    static final int MODE_MULTI = 2;

    private static CoreConfig coreConfig;
    private static OnHanlderResultCallback pendingCallback;
    private static int pendingRequestCode;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        // The FunctionConfig argument and CoreConfig's default one are ignored, so no crop, edit
        // or rotate step follows the shot, unlike GalleryFinal, which applies them.
        open(MODE_CAMERA, requestCode, 1, callback);
    }

    public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
        open(MODE_SINGLE, requestCode, 1, callback);
    }

    public static void openGalleryMuti(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        open(MODE_MULTI, requestCode, maxSize, callback);
    }

    private static void open(int mode, int requestCode, int max, OnHanlderResultCallback callback) {
        if (coreConfig == null) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "GalleryFinal.init was not called");
            }
            return;
        }
        if (max <= 0) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "已达到最大选择数量");
            }
            return;
        }
        pendingCallback = callback;
        pendingRequestCode = requestCode;
        Context context = coreConfig.getContext();
        Intent intent = new Intent(context, GalleryProxyActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_MAX, max);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Called by GalleryProxyActivity on the main thread; the callback is used once. */
    static void deliverSuccess(List<PhotoInfo> photos) {
        OnHanlderResultCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onHanlderSuccess(pendingRequestCode, photos);
        }
    }

    /** Called by GalleryProxyActivity on the main thread; the callback is used once. */
    static void deliverFailure(String errorMsg) {
        OnHanlderResultCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onHanlderFailure(pendingRequestCode, errorMsg);
        }
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
