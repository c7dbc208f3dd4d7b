/*
 * Builds the personal-centre screen: the local user's name, phone, avatar and points, a sign-in
 * button, a module grid and rows for help, sharing and version checks. Every path that changes
 * what is shown (view creation, the role-change broadcast, the sign-state refresh and sign-in)
 * ends in initUserInfo, which repaints the header from the user manager's locally stored UserInfo.
 * The points field holds the latest total reported by the server and overrides the value on that
 * UserInfo. Network calls keep their handle in the one shared cancelable field, which the loading
 * dialog's dismissal and onDestroy cancel. Login is never performed here; it is requested through
 * a local "loginAction" broadcast.
 */
package com.lorvetro.evop.ui.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.common.ICommonManager;
import com.lorvetro.evop.framework.common.IImageUploadResponse;
import com.lorvetro.evop.framework.data.IDataManager;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.user.ISignInResponse;
import com.lorvetro.evop.framework.user.IUserIsSignResponse;
import com.lorvetro.evop.framework.user.IUserManager;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;

import java.util.List;

import me.xiaopan.sketch.SketchImageView;
import me.xiaopan.sketch.display.TransitionImageDisplayer;
import me.xiaopan.sketch.request.DisplayOptions;
import me.xiaopan.sketch.shaper.CircleImageShaper;

/**
 * Description:我的,也就是个人中心。
 */

public class MyFragment extends BaseFragment implements View.OnClickListener, GalleryFinal.OnHanlderResultCallback {
    public static final String SHARE_TITLE = "快速注册！免费公交任您乘！";
    public static final String SHARE_SUMMARY = "小猪出行app来了！内置公交、专车、租车、包车、物流等功能，让您畅快体验新能源、新生活！";
    /**
     * Prefix of the invite link: the share row appends the logged-in user's id to it.
     */
    public static final String SHARE_WEB_URL = "http://app-server.example/gmc-web/share?inviterUserId=";
    private IUserManager userManager = BisManagerHandle.getInstance().getUserManager();
    private ICommonManager commonManager = BisManagerHandle.getInstance().getCommonManager();
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private LoadingDialog loadingDialog;

    private View shareLayout, helpLayout, phoneLayout;
    private View view;
    private TextView signInBtn;
    private TextView loginBtn;
    private TextView pointsRuleTv;
    private SketchImageView headerIv;
    private TextView namePhoneTv;
    private TextView pointsTv;
    private int points;
    private IDataManager dataManager = BisManagerHandle.getInstance().getDataManager();
    private MyModuleGridView moduleGridView;
    private ICancelable cancelable;
    private View versionLayout;
    private TextView versionTv;

    private IImageUploadResponse imageUploadResponse;
    /**
     * Reloads the module grid and repaints the header when a role change is broadcast locally. It
     * is registered in onCreateView and unregistered in onDestroyView, so it only runs while the
     * view fields it touches exist.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("roleInfoChangeAction".equals(intent.getAction())) {
                moduleGridView.refreshModules();
                initUserInfo(userManager.getLocalUserInfo());
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_my, container, false);
        headerIv = (SketchImageView) view.findViewById(R.id.headerIv);
        // The avatar is cropped to a circle and shown through a transition, and the default header
        // drawable replaces any image that fails to load.
        DisplayOptions imageProcessingOptions = new DisplayOptions();
        CircleImageShaper circleImageShaper = new CircleImageShaper();
        imageProcessingOptions.setImageShaper(circleImageShaper);
        imageProcessingOptions.setErrorImage(com.lorvetro.evop.ui.R.drawable.ic_default_header);
        imageProcessingOptions.setImageDisplayer(new TransitionImageDisplayer());
        headerIv.setOptions(imageProcessingOptions);
        namePhoneTv = (TextView) view.findViewById(R.id.namePhoneTv);
        pointsTv = (TextView) view.findViewById(R.id.pointsTv);
        pointsRuleTv = (TextView) view.findViewById(R.id.pointsRuleTv);
        signInBtn = (TextView) view.findViewById(R.id.signInBtn);
        // Starting state: the sign-in button is visible and the login button hidden until
        // initUserInfo decides from the stored user.
        signInBtn.setVisibility(View.VISIBLE);
        loginBtn = (TextView) view.findViewById(R.id.loginBtn);
        loginBtn.setVisibility(View.GONE);
        shareLayout = view.findViewById(R.id.shareLayout);
        helpLayout = view.findViewById(R.id.helpLayout);
        helpLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        versionLayout = view.findViewById(R.id.verLt);
        versionLayout.setOnClickListener(this);
        versionTv = (TextView) view.findViewById(R.id.VerTv);
        Context context = getContext();
        String versionName = Utils.getVersionName(context);
        versionTv.setText("当前版本：" + versionName);
        phoneLayout = view.findViewById(R.id.phoneLayout);
        moduleGridView = (MyModuleGridView) view.findViewById(R.id.moduleGv);
        headerIv.setOnClickListener(this);
        pointsRuleTv.setOnClickListener(this);
        signInBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        // This bare name is temporary: initUserInfo below replaces it with "name - phone" when a
        // local user exists, or blanks it when none does.
        namePhoneTv.setText(BisManagerHandle.getInstance().getUserManager().getUserame());
        // Dismissing the dialog, by code or by the user, cancels whatever request cancelable holds
        // at that moment, so closing it during sign-in aborts the call.
        loadingDialog = new LoadingDialog(getContext(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null)
                    cancelable.cancel();
            }
        });
        UserInfo user = userManager.getLocalUserInfo();
        initUserInfo(user);
        IntentFilter filter = new IntentFilter("roleInfoChangeAction");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
        initStatusBar(0xff2482b6);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs while the fragment is hidden by a transaction; the isVisible check
        // skips the request then, and onHiddenChanged refreshes once the fragment is shown.
        if (isVisible())
            refreshSignState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Applies the same status bar colour as onCreateView each time the fragment is shown
            // again.
            initStatusBar(0xff2482b6);
            refreshSignState();
        }
    }

    /**
     * With a user, the points field is copied onto the user before display, so the fragment's last
     * server total wins. Before any response points is 0; a stored user holding 120 points is
     * therefore shown as "积分：0分" until refreshSignState or signIn sets the field.
     */
    public void initUserInfo(UserInfo user) {
        if (user != null) {
            namePhoneTv.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.GONE);
            namePhoneTv.setText(String.format("%s - %s", user.getName(), user.getPhone()));
            if (user.getPoints() != points) {
                user.setPoints(points);
            }
            pointsTv.setText(String.format("积分：%s分", user.getPoints()));
            headerIv.displayImage(user.getHeaderImageUrl());
        } else {
            // No user: the name is cleared and hidden, the points view shows the sign-in prompt
            // and the login button takes the name's place.
            namePhoneTv.setText("");
            pointsTv.setText("签到赚积分");
            namePhoneTv.setVisibility(View.GONE);
            loginBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == headerIv) {
            // Opens the photo picker with this fragment as callback; the chosen photo arrives in
            // onHanlderSuccess.
            commonManager.openPhotoPicker(getContext(), false, 0, this);
        }
        if (v == signInBtn) {
            signIn();
        }
        if (v == loginBtn) {
            // Asks for login without a toast; the share row and signIn send the same action
            // without this extra.
            Intent intent = new Intent("loginAction");
            intent.putExtra("showToast", false);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
        if (v == pointsRuleTv)
            commonManager.openWebUrl(getContext(), "积分规则", "http://app-server.example/gmc-web/statics/help/integral.html");
        if (v == helpLayout) {
            commonManager.openWebUrl(getContext(), "功能指引", "http://app-server.example/gmc-web/statics/guide/guide.html");
        }
        if (versionLayout == v) {
            // Storing this handle replaces any pending sign request's handle, so later cancels
            // reach only the version check.
            cancelable = commonManager.checkAndShowUpdateDialog(getContext(), false);
        }
        if (shareLayout == v) {
            // Sharing needs a logged-in user because the link carries the user's id.
            if (!loginManager.isLogin()) {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("loginAction"));
            } else {
                UserInfo userInfo = userManager.getLocalUserInfo();
                ShareDialog shareDialog = new ShareDialog(getContext(),
                        SHARE_TITLE,
                        SHARE_SUMMARY, SHARE_WEB_URL + userInfo.getId(), R.drawable.wx_share_image);
                shareDialog.show();
            }

        }

    }

    /**
     * 刷新签到状态
     */
    private void refreshSignState() {
        // Queries the server for the sign state; the handle lets the loading dialog or onDestroy
        // cancel the call, and each callback clears it first.
        cancelable = userManager.userIsSign(new ICallback<IUserIsSignResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Exception exception) {
                // On failure the header is still repainted from local data, using the last points
                // value the fragment holds.
                cancelable = null;
                initUserInfo(userManager.getLocalUserInfo());
            }

            @Override
            public void onSuccess(IUserIsSignResponse httpResponse) {
                cancelable = null;
                // Only state 1 updates points and the button; for other states the header is
                // repainted and the button keeps its current text and enablement.
                if (httpResponse.getState() == 1) {
                    points = httpResponse.getPoints();
                    UserInfo user = userManager.getLocalUserInfo();
                    if (user != null) {
                        user.setPoints(points);
                    }
                    initUserInfo(user);
                    changeSign(httpResponse.isSign());
                } else {
                    initUserInfo(userManager.getLocalUserInfo());
                }
            }
        });
    }

    /**
     * 更新签到按钮状态
     */
    private void changeSign(boolean isSign) {
        // Once signed, the button is disabled so a second sign-in cannot be sent from it.
        signInBtn.setEnabled(!isSign);
        signInBtn.setText(isSign ? "已签到" : "签到");
        signInBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 签到
     */
    private void signIn() {
        // Without a login no request is made; login is requested instead.
        if (!loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("loginAction"));
        } else {
            cancelable = userManager.signIn(new ICallback<ISignInResponse>() {
                @Override
                public void onStart() {
                    // The dialog stays up for the whole request; both outcomes dismiss it.
                    loadingDialog.show();
                }

                @Override
                public void onFailure(Exception exception) {
                    // cancelable is cleared before dismiss because the dismiss listener cancels
                    // whatever it holds; in this order it finds null and cancels nothing.
                    cancelable = null;
                    loadingDialog.dismiss();
                    T.showShort(getContext(), com.lorvetro.evop.ui.R.string.net_error);
                }

                @Override
                public void onSuccess(ISignInResponse httpResponse) {
                    cancelable = null;
                    loadingDialog.dismiss();
                    // On state 1 the dialog shows the points just earned, the server's total
                    // becomes the new points value and the button is locked; any other state shows
                    // the server's message.
                    if (httpResponse.getState() == 1) {
                        new SignSuccessDialog(getContext()).show(httpResponse.getSignPoints());
                        UserInfo user = userManager.getLocalUserInfo();
                        points = httpResponse.getTotalPoints();
                        if (user != null) {
                            user.setPoints(points);
                        }
                        initUserInfo(user);
                        changeSign(true);
                    } else {
                        T.showShort(getContext(), httpResponse.getMsg());
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView, so each created view registers the receiver
        // exactly once.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the request whose handle was stored last can be cancelled here.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
        // Only the first picked photo is used. Its local path is shown at once and, when a stored
        // user exists, saved as that user's avatar URL so later repaints through initUserInfo keep
        // showing it.
        if (resultList != null && resultList.size() > 0) {
            String url = resultList.get(0).getPhotoPath();
            headerIv.displayImage(url);
            UserInfo userInfo = userManager.getLocalUserInfo();
            if (userInfo != null) {
                userInfo.setHeaderImageUrl(url);
                userManager.setLocalUserInfo(userInfo);
            }
        }
    }

    /**
     * Picker failures are ignored and the avatar stays as it was.
     */
    @Override
    public void onHanlderFailure(int requestCode, String errorMsg) {

    }
}
