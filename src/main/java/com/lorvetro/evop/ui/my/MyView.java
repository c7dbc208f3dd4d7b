/*
 * Builds the profile screen: it inflates its layout, fills the name and phone from the user
 * manager, shows the installed version, and scales two images to the screen width. One onClick
 * handles taps on the avatar, the phone row and the version row. The version row starts an update
 * check through the common manager and keeps the returned handle in cancelable, so dismissing the
 * loading dialog cancels the check. When a newer version exists, the user confirms in a dialog,
 * the package downloads under a progress dialog, its signature is compared with the installed
 * app's, and the file is then passed to the system installer.
 */
package com.lorvetro.evop.ui.my;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.IProgressCallback;
import com.lorvetro.evop.framework.bis.IResponse;
import com.lorvetro.evop.framework.common.ICheckUpdateResponse;
import com.lorvetro.evop.framework.common.ICommonManager;
import com.lorvetro.evop.framework.common.IFileDownloadResponse;
import com.lorvetro.evop.framework.user.IUserManager;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.ImageUtils;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;

import java.io.File;
import java.util.Arrays;

public class MyView extends FrameLayout implements View.OnClickListener {
    /**
     * Both managers are fetched once, when the view is constructed, from the shared
     * BisManagerHandle instance, and every later call uses them.
     */
    private IUserManager userManager = BisManagerHandle.getInstance().getUserManager();
    private ICommonManager commonManager = BisManagerHandle.getInstance().getCommonManager();
    private ImageView bannerIv;
    private ImageView headerIv;
    private TextView nameTv;
    private TextView phoneTv;
    private View versionLayout;
    private TextView versionTv;
    private View phoneLayout;
    private ImageView serviceCenterIv;
    private MyModuleGridView moduleGridView;
    private ImageView settingBtn;
    private LoadingDialog loadingDialog;
    /**
     * Holds the handle returned by the latest update check. It is null until the first check,
     * which is why the dismiss listener tests it before cancelling.
     */
    private ICancelable cancelable;

    public MyView(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public MyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MyView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Inflating with this view as the root attaches the layout's children to this FrameLayout,
        // so the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_my, this);

        bannerIv = (ImageView) findViewById(R.id.bannerIv);
        headerIv = (ImageView) findViewById(R.id.headerIv);
        nameTv = (TextView) findViewById(R.id.nameTv);
        phoneTv = (TextView) findViewById(R.id.phoneTv);

        versionLayout = findViewById(R.id.verLt);
        versionLayout.setOnClickListener(this);
        versionTv = (TextView) findViewById(R.id.VerTv);

        Context mContext = getContext();
        String localVersionName = Utils.getVersionName(mContext);

        // The label reads "current version:" followed by the name that Utils.getVersionName
        // returns.
        versionTv.setText("当前版本：" + localVersionName);

        phoneLayout = findViewById(R.id.phoneLayout);
        phoneLayout.setOnClickListener(this);
        serviceCenterIv = (ImageView) findViewById(R.id.serviceCenterIv);
        moduleGridView = (MyModuleGridView) findViewById(R.id.moduleGv);


        headerIv.setOnClickListener(this);

        // This must run after bannerIv and serviceCenterIv are looked up, because it sizes and
        // fills both.
        setBannerSize();
        // Shows the manager's user name first; initUserInfo below replaces it with the stored
        // profile name when one exists.
        nameTv.setText(BisManagerHandle.getInstance().getUserManager().getUserame());

        // Any dismissal of the loading dialog cancels the last update check if there is one,
        // including the dismiss calls inside the update callbacks.
        loadingDialog = new LoadingDialog(getContext(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });

        initUserInfo();
    }

    /**
     * Public so the name and phone can be refreshed later. When no local user info is stored, both
     * fields keep their current text.
     */
    public void initUserInfo() {
        UserInfo userInfo = userManager.getLocalUserInfo();
        if (userInfo != null) {
            nameTv.setText(userInfo.getName());
            phoneTv.setText(userInfo.getPhone());
        }
    }

    /**
     * ImageUtils.setImageHeight returns the height that matches the full screen width. The
     * drawable is then decoded, sampled down to width by height, and set on the view from the
     * callback.
     */
    private void setBannerSize() {
        int width = ScreenUtils.getWidthPixels(getContext());
        int height = ImageUtils.setImageHeight(bannerIv, R.drawable.banner_my, width);
        ImageUtils.decodeSampledBitmapFromResource(getContext(), R.drawable.banner_my, width, height, new ImageUtils.Callback() {
            @Override
            public void result(Bitmap bitmap) {
                bannerIv.setImageBitmap(bitmap);
            }
        });

        // The second image uses the same width but a height derived from its own drawable.
        int h = ImageUtils.setImageHeight(serviceCenterIv, R.drawable.ic_my_service_center, width);

        ImageUtils.decodeSampledBitmapFromResource(getContext(), R.drawable.ic_my_service_center, width, h, new ImageUtils.Callback() {
            @Override
            public void result(Bitmap bitmap) {
                serviceCenterIv.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The three checks are independent ifs, but they compare against distinct views, so at
        // most one branch runs per click.
        if (v == headerIv) {
            // Avatar taps only show a toast saying the feature is under construction.
            T.showShort(getContext(), "正在建设中…");
        }

        if (v == phoneLayout) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + "13800000000");
            intent.setData(data);
            getContext().startActivity(intent);
        }

        if (versionLayout == v) {
            // The returned handle is kept so that closing the loading dialog can cancel this
            // request.
            cancelable = commonManager.checkUpdate(new ICallback<ICheckUpdateResponse>() {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onFailure(Exception e) {
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(final ICheckUpdateResponse httpResponse) {
                    loadingDialog.dismiss();
                    // Only state 1 goes on to the version comparison; any other state shows the
                    // response's message instead.
                    if (httpResponse.getState() == 1) {
                        if (httpResponse.hasNewVersion()) {
                            // For a forced update, neither back press nor an outside touch can
                            // cancel the dialog, and the cancel button is hidden below, so the
                            // confirm button is the only way out.
                            ConfirmDialog confirmDialog = new ConfirmDialog(getContext()) {
                                @Override
                                public boolean getCancelable() {
                                    return !httpResponse.isForce();
                                }

                                @Override
                                public boolean getCanceledOnTouchOutside() {
                                    return !httpResponse.isForce();
                                }
                            };

                            confirmDialog.setCancelBtnVisibility(httpResponse.isForce() ? View.GONE : View.VISIBLE);
                            confirmDialog.getConfirmBtn().setText("更新");

                            // Confirming starts the download for the version described in this
                            // same response.
                            confirmDialog.showDialog("更新", httpResponse.getContent(), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    downloadApk(httpResponse);
                                }
                            });

                        } else {
                            T.showShort(getContext(), "当前已是最新版本");
                        }
                    } else {
                        T.showShort(getContext(), httpResponse.getMsg());
                    }
                }
            });
        }
    }


    /**
     * Downloads the new package to a folder on external storage while a horizontal progress dialog
     * is shown. The installer is launched only after hasSameSignatureAsApp accepts the file.
     */
    private void downloadApk(ICheckUpdateResponse httpResponse) {
        final ProgressDialog mySsrverDialog = new ProgressDialog(this.getContext());
        mySsrverDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog is not cancellable, so it stays until the download reports success or
        // failure.
        mySsrverDialog.setCancelable(false);
        mySsrverDialog.setTitle("正在下载…");
        // The file name carries the version from the response; for example, version 2.1 gives
        // evop_release_2.1.apk.
        final File file = new File(Environment.getExternalStorageDirectory() + "/小猪出行/", String.format("evop_release_%s.apk", httpResponse.getAppVerion()));

        // Creates the target folder first so the download has a directory to write into.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        commonManager.download(httpResponse.getDownloadUrl(), file, new IProgressCallback<IFileDownloadResponse>() {

            @Override
            public void onProgress(long countLength, long currentLength) {
                // Progress is shown as a percentage: for 512 of 2048 bytes, 512 * 100 / 2048 gives
                // 25. The product is computed as a long before the cast, so large sizes do not
                // overflow an int.
                mySsrverDialog.setMax(100);
                mySsrverDialog.setProgress((int) (currentLength * 100 / countLength));
            }

            @Override
            public void onStart() {
                mySsrverDialog.show();
            }

            @Override
            public void onFailure(Exception e) {
                mySsrverDialog.dismiss();
                T.showShort(getContext(), "下载失败");
            }

            @Override
            public void onSuccess(IResponse httpResponse) {
                mySsrverDialog.dismiss();
                // A file that exists but was signed differently, or belongs to another package, is
                // reported as a failed download and is not installed.
                if (file.exists() && hasSameSignatureAsApp(file)) {
                    T.showShort(getContext(), "下载成功");

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    /** 调用系统安装程序安装APK  */
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    getContext().startActivity(intent);

                    /** 关闭当前进程 */
                    Process.killProcess(Process.myPid());
                } else {
                    T.showShort(getContext(), "下载失败");
                }
            }
        });
    }

    /**
     * Returns true only when the archive parses, carries signatures, has the same package name as
     * this app, and its signature array equals the installed app's element by element in the same
     * order. Any missing piece gives false.
     */
    private boolean hasSameSignatureAsApp(File apk) {
        Context context = getContext();
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            // A failed lookup of the installed package is also treated as a mismatch.
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
