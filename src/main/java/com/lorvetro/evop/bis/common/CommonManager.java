/*
 * Implements the app's shared client services: sharing, web and image pages, photo picking, update
 * checking with download and install, verify codes, image upload, file download and coupon
 * queries. Each network method builds an HttpRequest from a path, a response object to fill and an
 * HttpCallback around the caller's callback, sends it, and returns an ICancelable that cancels
 * that request. The update flow goes checkAndShowUpdateDialog, checkUpdate, showUpdateDialog, then
 * downloadApk, which uses download and hasSameSigner before starting the installer. Those steps
 * share isUpdating so one prompt or download runs at a time.
 */
package com.lorvetro.evop.bis.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;

import com.lorvetro.evop.R;
import com.lorvetro.evop.bis.http.HttpCallback;
import com.lorvetro.evop.bis.http.HttpRequest;
import com.lorvetro.evop.bis.http.IHttpProgressCallback;
import com.lorvetro.evop.bis.http.WLHttpRequest;
import com.lorvetro.evop.bis.ui.common.ImageViewActivity;
import com.lorvetro.evop.bis.ui.common.WebViewActivity;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.IProgressCallback;
import com.lorvetro.evop.framework.bis.IResponse;
import com.lorvetro.evop.framework.common.ICheckUpdateResponse;
import com.lorvetro.evop.framework.common.ICommonManager;
import com.lorvetro.evop.framework.common.IExchangeCouponsResponse;
import com.lorvetro.evop.framework.common.IFileDownloadResponse;
import com.lorvetro.evop.framework.common.IGetVerifyCodeResponse;
import com.lorvetro.evop.framework.common.IImageUploadResponse;
import com.lorvetro.evop.framework.common.IQueryCouponsResponse;
import com.lorvetro.evop.framework.common.IQueryMyCouponsResponse;
import com.lorvetro.evop.framework.common.IUseCouponsResponse;
import com.lorvetro.evop.ui.my.ShareDialog;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.MenuDialog;
import com.lorvetro.evop.ui.view.PullDownListView;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.MD5;
import com.lorvetro.evop.utils.T;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class CommonManager implements ICommonManager {
    /**
     * Appended after the timestamp and nonce when checkUpdate builds its request sign.
     */
    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * True from the moment an update dialog is shown until that dialog is cancelled or the
     * download fails or finishes. checkUpdate and checkAndShowUpdateDialog return null without
     * sending while it is set.
     */
    private boolean isUpdating;

    @Override
    public void share(Context context, String shareTitle, String shareContent,
                      String webUrl, int icon) {

        new ShareDialog(context, shareTitle, shareContent, webUrl, icon).show();
    }

    @Override
    public void openWebUrl(Context context, String title, String url) {
        // Delegates with the title bar shown.
        openWebUrl(context, true, title, url);
    }

    @Override
    public void openWebUrl(Context context, boolean showTitleBar, String title, String url) {
        // The extras are keyed showTitleBar, title and url, and the receiving activity must read
        // the same keys.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("showTitleBar", showTitleBar);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void openImageUrl(Context context, String title, String url) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void openPhotoPicker(final Context context, final boolean multiselect, final int max,
                                final GalleryFinal.OnHanlderResultCallback callback) {

        // Shows a two-entry menu. Position 0 (the first label) opens the camera with edit, crop,
        // preview and rotate all off. Any other position opens the gallery, multi-select up to max
        // or single select. Every path passes request code 1001 to GalleryFinal.
        new MenuDialog(context, new PullDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(PullDownListView parent, View view, int position, boolean isSelected) {
                if (position == 0) {
                    FunctionConfig.Builder builder = new FunctionConfig.Builder();
                    builder.setEnableEdit(false);
                    builder.setEnableCrop(false);
                    builder.setEnablePreview(false);
                    builder.setEnableRotate(false);
                    GalleryFinal.openCamera(1001, builder.build(), callback);
                } else {
                    if (multiselect) {
                        GalleryFinal.openGalleryMuti(1001, max, callback);
                    } else {
                        GalleryFinal.openGallerySingle(1001, callback);
                    }
                }
            }
        }, "拍照", "相册") {
            // Overrides the dialog gravity so the menu sits at the bottom of the screen.
            @Override
            public int getGravity() {
                return Gravity.BOTTOM;
            }
        }.show();
    }

    @Override
    public ICancelable checkUpdate(final ICallback<ICheckUpdateResponse> callback) {
        if (isUpdating) {
            return null;
        }
        CheckUpdateResponse response = new CheckUpdateResponse();
        // createSign is overridden for this request only. It signs with timestamp, nonce and
        // APP_KEY, and the uid and token it receives are not used.
        final HttpRequest request = new HttpRequest<CheckUpdateResponse>("public/checkUpdate", response, new HttpCallback<>(callback)) {
            @Override
            protected String createSign(String timeStamp, String nonceStr, String uid, String token) {
                // A null timestamp or nonce becomes an empty string, so the concatenation never
                // contains the text null.
                timeStamp = timeStamp == null ? "" : timeStamp;
                nonceStr = nonceStr == null ? "" : nonceStr;
                L.i("timestamp=" + timeStamp);
                L.i("nonceStr=" + nonceStr);
                // Example: timestamp "123" and nonce "ab" give "123ab" followed by APP_KEY. That
                // string goes to MD5.getMD5, and the result is upper-cased to form the sign.
                String signatureStr = timeStamp + nonceStr + APP_KEY;
                String md5Str = MD5.getMD5(signatureStr).toUpperCase();
                L.i("签名结果=" + md5Str);
                return md5Str;
            }
        };
        // The request is sent before the cancel handle is built, so the caller receives a handle
        // to a request already in flight.
        request.formPost();

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable checkAndShowUpdateDialog(final Context context, final boolean background) {
        // Null when an update is already in progress, matching checkUpdate, so callers must accept
        // a null handle.
        ICancelable cancelable;
        if (isUpdating) {
            cancelable = null;
        } else {
            // Created before the request so the failure and success paths can both dismiss it. It
            // is only shown when background is false, which is why each path checks isShowing
            // before dismissing.
            final LoadingDialog loadingDialog = new LoadingDialog(context);
            cancelable = checkUpdate(new ICallback<ICheckUpdateResponse>() {
                @Override
                public void onStart() {
                    if (!background) {
                        loadingDialog.show();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // In background mode a failure stays silent; otherwise a network error toast
                    // appears.
                    if (!background) {
                        T.showShort(context, R.string.net_error);
                    }
                }

                @Override
                public void onSuccess(final ICheckUpdateResponse httpResponse) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // State 1 means the check succeeded. Any other state shows the server's msg,
                    // but only when not in background. A new version opens the update dialog
                    // whether or not background is set, because that call is not guarded by it.
                    if (httpResponse.getState() == 1) {
                        if (httpResponse.hasNewVersion()) {
                            showUpdateDialog(context, httpResponse);
                        } else {
                            if (!background) {
                                T.showShort(context, "已是最新版本");
                            }
                        }
                    } else {
                        if (!background) {
                            T.showShort(context, httpResponse.getMsg());
                        }
                    }
                }
            });
        }
        return cancelable;
    }

    /**
     * Shows the update prompt and sets isUpdating. For a forced update the dialog ignores back and
     * outside touches and the cancel button is hidden, so the confirm button is the only way out.
     * Does nothing on a null response or while isUpdating is already set.
     */
    private void showUpdateDialog(final Context context, final ICheckUpdateResponse httpResponse) {
        if (httpResponse != null) {
            if (!isUpdating) {
                final ConfirmDialog confirmDialog = new ConfirmDialog(context) {
                    @Override
                    public boolean getCancelable() {
                        return !httpResponse.isForce();
                    }

                    @Override
                    public boolean getCanceledOnTouchOutside() {
                        return !httpResponse.isForce();
                    }
                };

                // Both the cancel button and a back or outside cancel clear isUpdating, so a later
                // check can run again.
                confirmDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        isUpdating = false;
                    }
                });
                confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isUpdating = false;
                    }
                });
                confirmDialog.setCancelBtnVisibility(httpResponse.isForce() ? View.GONE : View.VISIBLE);
                confirmDialog.getConfirmBtn().setText("更新");
                // Set before showing, so a check arriving while the dialog is up returns null.
                isUpdating = true;
                confirmDialog.showDialog("更新", httpResponse.getContent(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm click leaves isUpdating set; downloadApk's callbacks clear
                        // it when the download ends.
                        downloadApk(context, httpResponse);
                    }
                });
            }
        }
    }

    /**
     * Downloads the new APK to a folder on external storage, falling back to the app's external
     * cache directory when that folder cannot be created. It then verifies the file and launches
     * the system installer. The progress dialog overrides getCancelable to false so the user
     * cannot dismiss it mid-download.
     */
    private void downloadApk(final Context context, ICheckUpdateResponse httpResponse) {
        final LoadingDialog loadingDialog = new LoadingDialog(context) {
            @Override
            public boolean getCancelable() {
                return false;
            }
        };
        String state = Environment.getExternalStorageState();
        L.i("getExternalStorageState = " + state);
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            T.showShort(context, "找不到存储设备");
            showUpdateDialog(context, httpResponse);
        } else {
            File target;
            String path = "/XiaoZhuChuXing/";
            // The file name embeds the server's version, e.g. version 2.1.0 gives
            // evop_release_2.1.0.apk, so each version gets its own file.
            String filename = String.format("evop_release_%s.apk", httpResponse.getAppVerion());
            target = new File(Environment.getExternalStorageDirectory() + path, filename);
            // mkdirs runs only when the folder is missing. If it fails, the same folder and name
            // are tried under the external cache directory. If that also fails, the method stops
            // with a toast before any request is sent.
            if (!target.getParentFile().exists() && !target.getParentFile().mkdirs()) {
                target = new File(context.getExternalCacheDir() + path, filename);
                if (!target.getParentFile().exists() && !target.getParentFile().mkdirs()) {
                    T.showShort(context, "文件创建失败，请检查您的存储设备");
                    return;
                }
            }

            final File finalTarget = target;
            L.i("target = " + finalTarget.getAbsolutePath());
            download(httpResponse.getDownloadUrl(), finalTarget, new IProgressCallback<IFileDownloadResponse>() {
                // Keeps the last total reported by onProgress for onSuccess to compare with the
                // file length. If no progress is ever reported, total stays 0 and that check
                // fails.
                long total = 0;

                @Override
                public void onProgress(long total, long progress) {
                    this.total = total;
                    // Percent done: 3 MB of 12 MB gives 3145728 * 100 / 12582912 = 25. Multiplying
                    // before dividing keeps the long division from rounding down to 0.
                    loadingDialog.setProgress((int) (progress * 100 / total));
                    loadingDialog.setMsg(String.format("%s/%s\n正在下载，请稍候…", Formatter.formatFileSize(context, progress), Formatter.formatFileSize(context, total)));
                }

                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onFailure(Exception e) {
                    // Clearing isUpdating on both failure and success lets a new check start
                    // afterwards.
                    isUpdating = false;
                    loadingDialog.dismiss();
                    T.showShort(context, "下载失败");
                }

                @Override
                public void onSuccess(IResponse IFileDownloadResponse) {
                    isUpdating = false;
                    loadingDialog.dismiss();
                    // the downloaded file must be complete, larger than 10 MB and signed like this app
                    if (finalTarget.exists() && finalTarget.length() == total && total > 10 * 1024 * 1024L
                            && hasSameSigner(context, finalTarget)) {
                        // 10 * 1024 * 1024 is 10485760 bytes. A 12 MB file whose length equals the
                        // reported total passes; a truncated file does not.
                        T.showShort(context, "下载成功");
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // From Android 7.0 (API 24) a content URI from FileProvider is used,
                            // and its authority must match a provider declared for the app.
                            // setFlags replaces all flags, so this branch sets only the read
                            // grant.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //Android 7.0以上要使用FileProvider
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri apkUri = FileProvider.getUriForFile(context, "com.lorvetro.evop.fileProvider", finalTarget);
                                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            } else {
                                // Older releases take a plain file URI, and NEW_TASK is set on
                                // this branch only.
                                intent.setDataAndType(Uri.fromFile(finalTarget), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            // After the installer starts, the context is cast to Activity and
                            // finished. Any exception here, including a failed cast, is caught and
                            // reported with a toast.
                            context.startActivity(intent);
                            ((Activity) context).finish();//系统安装包出现后关闭自己
                        } catch (Exception e) {
                            e.printStackTrace();
                            L.e(e.getMessage());
                            T.showShort(context, "自动安装出现异常");
                        }
                    } else {
                        T.showShort(context, "下载失败");
                    }
                }
            });
        }
    }

    /**
     * Accepts the APK only if it parses as a package, carries signatures and has this app's
     * package name. Its signature set must also equal the installed app's set, compared without
     * regard to order. Any exception during the lookups yields false, so an unreadable file counts
     * as not matching.
     */
    private static boolean hasSameSigner(Context context, File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            L.e(e.getMessage());
            return false;
        }
    }

    @Override
    public ICancelable getVerifyCode(String phone, ICallback<IGetVerifyCodeResponse> callback) {
        GetVerifyCodeResponse response = new GetVerifyCodeResponse();
        // Sends the phone number to public/getPhoneCode, and GetVerifyCodeResponse parses the
        // reply.
        final HttpRequest request = new HttpRequest<>("public/getPhoneCode", response, new HttpCallback<>(callback));
        request.addParams("phone", phone);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable imageUpload(File image, final IProgressCallback<IImageUploadResponse> callback) {
        ImageUploadResponse response = new ImageUploadResponse();
        final HttpRequest request = new HttpRequest<>("public/imageUpload", response, new HttpCallback<>(callback));
        request.addParams("file", image);
        // Each upload progress tick is forwarded unchanged to the caller's callback.
        request.fileUpload(new IHttpProgressCallback() {
            @Override
            public void onProgress(long fileSize, long currentProgress) {
                callback.onProgress(fileSize, currentProgress);
            }
        });

        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable download(String apkUrl, File targetFile, final IProgressCallback<IFileDownloadResponse> callback) {
        FileDownloadResponse response = new FileDownloadResponse();
        // apkUrl is passed in the path slot as given. downloadApk uses this method for the update,
        // and progress ticks reach callback unchanged.
        final HttpRequest request = new HttpRequest<>(apkUrl, response, new HttpCallback<>(callback));
        request.fileDownload(targetFile, new IHttpProgressCallback() {

            @Override
            public void onProgress(long fileSize, long currentProgress) {
                callback.onProgress(fileSize, currentProgress);
            }
        });
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public String getGmcHost() {
        // Joined by plain concatenation, so the base URL must end with a slash for gmc-api/ to
        // form a separate path segment.
        return HttpRequest.getBaseUrl() + "gmc-api/";
    }


    @Override
    public String getWlHost() {
        // Same concatenation rule as getGmcHost, using the WLHttpRequest base and wl-api/.
        return WLHttpRequest.getWlBaseUrl() + "wl-api/";
    }


    @Override
    public ICancelable queryCoupons(String category, int pageindex, int pagesize, ICallback<IQueryCouponsResponse> callback) {
        QueryCouponsResponse response = new QueryCouponsResponse();
        // category is sent as keywords, with page and pageSize taken from the caller, so paging is
        // driven entirely by the caller.
        final HttpRequest request = new HttpRequest<>("coupons/queryCoupons", response, new HttpCallback<>(callback));
        request.addParams("keywords", category);
        request.addParams("page", pageindex);
        request.addParams("pageSize", pagesize);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable queryMyCoupons(String category, int pageindex, int pagesize, ICallback<IQueryMyCouponsResponse> callback) {
        QueryMyCouponsResponse response = new QueryMyCouponsResponse();
        // Same parameters as queryCoupons, sent to the endpoint for the user's own coupons.
        final HttpRequest request = new HttpRequest<>("coupons/queryMyCoupons", response, new HttpCallback<>(callback));
        request.addParams("keywords", category);
        request.addParams("page", pageindex);
        request.addParams("pageSize", pagesize);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable exchangeCoupons(String couponsId, ICallback<IExchangeCouponsResponse> callback) {
        ExchangeCouponsResponse response = new ExchangeCouponsResponse();
        final HttpRequest request = new HttpRequest<>("coupons/exchangeCoupons", response, new HttpCallback<>(callback));
        // Exchange and use each send a single id, and their responses expose only state, msg and
        // system time.
        request.addParams("couponsId", couponsId);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable useCoupons(String myCouponsId, ICallback<IUseCouponsResponse> callback) {
        UseCouponsResponse response = new UseCouponsResponse();
        final HttpRequest request = new HttpRequest<>("coupons/useCoupons", response, new HttpCallback<>(callback));
        request.addParams("myCouponsId", myCouponsId);
        request.formPost();
        return new ICancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }
}
