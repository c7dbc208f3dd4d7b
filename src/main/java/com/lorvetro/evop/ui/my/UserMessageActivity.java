/*
 * Shows and edits the signed-in user's profile: name, phone, role list, avatar and a password
 * link, with logout. onCreate sends users who are not logged in to the login broadcast and stops;
 * otherwise it binds views and starts a server fetch. onResume draws the locally cached UserInfo
 * through refresh, and the fetch or a pull-to-refresh later replaces it. Name and phone edits go
 * through mofifyBaseInfo, which patches both the views and the local cache on success. The
 * cancelable field holds whichever request started last, so closing the loading dialog or
 * destroying the screen cancels that request.
 */
package com.lorvetro.evop.ui.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.common.ICommonManager;
import com.lorvetro.evop.framework.common.IImageUploadResponse;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.user.IGetUserInfoResponse;
import com.lorvetro.evop.framework.user.IModifyBaseInfoResponse;
import com.lorvetro.evop.framework.user.IUserManager;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.EditTextDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.List;

import me.xiaopan.sketch.SketchImageView;
import me.xiaopan.sketch.display.TransitionImageDisplayer;
import me.xiaopan.sketch.request.DisplayOptions;
import me.xiaopan.sketch.shaper.CircleImageShaper;

/**
 * Handles its own view clicks and the gallery picker's result callback, so openPhotoPicker can
 * pass this as both context and listener.
 */
public class UserMessageActivity extends BaseActivity implements View.OnClickListener, GalleryFinal.OnHanlderResultCallback {
    private TitleBarView titleBarView;
    private View changeNameLayout;
    private View phoneLayout;

    private TextView usernameTv;
    private RoleInfoListView roleInfoLv;
    private TextView phoneTv;

    private SketchImageView userHeadIv;

    private View changeBgLayout;
    private View changePwdLayout;
    private View changeHeaderLayout;
    private View logoutBtn;

    private LoadingDialog loadingDialog;
    private TextView changePwdTv;

    /**
     * Manager singletons are taken from BisManagerHandle when the instance is built, before
     * onCreate runs.
     */
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private IUserManager userManager = BisManagerHandle.getInstance().getUserManager();
    private ICommonManager commonManager = BisManagerHandle.getInstance().getCommonManager();

    private TwinklingRefreshLayout refreshLayout;

    /**
     * Holds the most recent getCurrentUser or modifyBaseInfo request; callbacks set it back to
     * null once they finish.
     */
    private ICancelable cancelable;

    /**
     * Replaced in onResume and after a successful fetch, and may become null if the local store
     * returns none; refresh and onClick check for that.
     */
    private UserInfo userInfo = new UserInfo();

    private IImageUploadResponse imageUploadResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling finish() inside onCreate makes Android skip onStart and onResume and go to
        // onDestroy, so onResume never reaches the views that are left unbound here.
        if (!loginManager.isLogin()) {// 处于未登录状态，直接跳转登录界面
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            setContentView(R.layout.activity_setting_user_news);
            titleBarView = (TitleBarView) findViewById(R.id.titleBarView_head);
            titleBarView.getTitleTv().setText("用户设置");
            titleBarView.getTitleTv().setOnClickListener(this);

            refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);

            TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
            // Only pull-to-refresh is used; each pull calls getCurrentUserInfo, and its callbacks
            // call finishRefreshing to end the animation.
            refreshLayout.setEnableLoadmore(false);

            refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
                @Override
                public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                    getCurrentUserInfo();
                }
            });

            userHeadIv = (SketchImageView) findViewById(R.id.imageView_user_head);
            // The avatar is drawn circular with a transition, and ic_default_header is shown when
            // the URL fails to load.
            DisplayOptions options = new DisplayOptions();
            options.setErrorImage(com.lorvetro.evop.ui.R.drawable.ic_default_header);
            options.setImageDisplayer(new TransitionImageDisplayer());
            CircleImageShaper circleImageShaper = new CircleImageShaper();
            options.setImageShaper(circleImageShaper);

            userHeadIv.setOptions(options);
            userHeadIv.setOnClickListener(this);

            changeNameLayout = findViewById(R.id.textView_user_changName);
            changeNameLayout.setOnClickListener(this);
            phoneLayout = findViewById(R.id.phoneLayout);
            phoneLayout.setOnClickListener(this);

            usernameTv = (TextView) findViewById(R.id.textView_user_name);
            changePwdTv = (TextView) findViewById(R.id.changePwdTv);

            roleInfoLv = (RoleInfoListView) findViewById(R.id.roleInfoLv);

            phoneTv = (TextView) findViewById(R.id.textView_user_phone);

            changeHeaderLayout = findViewById(R.id.tableRow_chang_userhead);
            // Hidden, so the avatar is changed by tapping userHeadIv itself.
            changeHeaderLayout.setVisibility(View.GONE);
            changeHeaderLayout.setOnClickListener(this);

            changeBgLayout = findViewById(R.id.tableRow_background);
            changeBgLayout.setOnClickListener(this);

            changePwdLayout = findViewById(R.id.tableRow_user_changPassword);
            changePwdLayout.setOnClickListener(this);

            logoutBtn = findViewById(R.id.tableRow_user_out);
            logoutBtn.setOnClickListener(this);

            // Dismissing the loading dialog, by the user or by code, cancels any request still
            // held in cancelable; callbacks clear the field before dismissing so a finished
            // request is not cancelled.
            loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
            });

            // Runs before onResume, so the screen first shows the cached copy and then the server
            // copy when this request succeeds.
            getCurrentUserInfo();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the cache on every resume so changes made on other screens show up, such as the
        // password saved by UserPasswordAlterActivity, which flips the password label.
        userInfo = userManager.getLocalUserInfo();
        refresh();
    }

    /**
     * Fetches the user from the server; only state 1 counts as success, and then the result
     * becomes both the local cache and the displayed userInfo.
     */
    private void getCurrentUserInfo() {
        cancelable = userManager.getCurrentUser(new ICallback<IGetUserInfoResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Exception exception) {
                T.showLong(UserMessageActivity.this, com.lorvetro.evop.ui.R.string.net_error);
                cancelable = null;

                refreshLayout.finishRefreshing();
                refreshLayout.setSelected(false);
            }

            @Override
            public void onSuccess(IGetUserInfoResponse httpResponse) {
                cancelable = null;
                // Any other state shows the server message and leaves the current data on screen.
                if (httpResponse.getState() == 1) {
                    UserInfo newUserInfo = httpResponse.getUserInfo();
                    userManager.setLocalUserInfo(newUserInfo);
                    userInfo = newUserInfo;
                    refresh();
                } else {
                    T.showLong(UserMessageActivity.this, httpResponse.getMsg());
                }
                refreshLayout.finishRefreshing();
            }
        });
    }

    /**
     * Copies userInfo into the views; does nothing when userInfo is null, so views keep their last
     * values.
     */
    private void refresh() {
        if (userInfo != null) {
            roleInfoLv.setItems(userInfo.getUserTypeInfos());
            usernameTv.setText(userInfo.getName());
            phoneTv.setText(userInfo.getPhone());
            userHeadIv.displayImage(userInfo.getHeaderImageUrl());
            // An empty stored password means none has been set yet, so the row reads "set" rather
            // than "change"; onClick uses the same test for the firstSetPwd extra.
            changePwdTv.setText(TextUtils.isEmpty(userInfo.getPassword()) ? "设置密码" : "修改密码");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleBarView.getTitleTv()) {
        }
        if (v == userHeadIv) {
            commonManager.openPhotoPicker(this, false, 0, this);
        } else if (v == changePwdLayout) {
            Intent intent = new Intent(this, UserPasswordAlterActivity.class);
            // True only when userInfo exists and has no password, which makes the next screen hide
            // the current-password field.
            intent.putExtra("firstSetPwd", userInfo != null && TextUtils.isEmpty(userInfo.getPassword()));
            startActivity(intent);
        } else if (v == changeNameLayout) {
            new EditTextDialog(this, new EditTextDialog.Callback() {
                @Override
                public void setText(String text) {
                    // The dialog opens prefilled with getText; an unchanged value sends nothing,
                    // and an empty one shows a toast and stops before any request.
                    if (!text.equals(usernameTv.getText().toString())) {
                        if (text.length() == 0) {
                            T.showShort(getApplicationContext(), "昵称不能为空");
                            return;
                        }
                        // Type 4 carries the nickname; the success switch in mofifyBaseInfo maps 4
                        // back to the name view and field.
                        mofifyBaseInfo(4, text);
                    }
                }

                @Override
                public String getText() {
                    return usernameTv.getText().toString();
                }

                @Override
                public String getTitle() {
                    return "昵称修改";
                }
            }).showDialog();
        } else if (v == phoneLayout) {
            new EditTextDialog(this, new EditTextDialog.Callback() {
                @Override
                public void setText(String text) {
                    if (!text.equals(phoneTv.getText().toString())) {
                        if (text.length() == 0) {
                            T.showShort(getApplicationContext(), "手机号码不能为空");
                            return;
                        }
                        // A changed phone must be non-empty and pass Utils.isModilePhone before
                        // type 2 is sent.
                        if (!Utils.isModilePhone(text)) {
                            T.showShort(getApplicationContext(), "请输入正确的手机号码");
                            return;
                        }
                        mofifyBaseInfo(2, text);
                    }
                }

                @Override
                public String getText() {
                    return phoneTv.getText().toString();
                }

                @Override
                public String getTitle() {
                    return "手机号修改";
                }
            }).showDialog();
        } else if (v == logoutBtn) {
            new ConfirmDialog(this).showDialog("确认退出", "确认要退出吗？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs only after the user confirms; after logout the app's launch intent is
                    // started with FLAG_ACTIVITY_CLEAR_TOP so activities above it in the task are
                    // cleared.
                    exit();

                    BisManagerHandle.getInstance().getLoginManager().logout();


                    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
            });
        } else if (v == changeHeaderLayout) {
        } else if (v == changeBgLayout) {
            T.showShort(changeHeaderLayout.getContext(), "暂未开放");
        }
    }

    /**
     * Sends one profile field to the server; type selects the field (2 phone, 4 name) and text is
     * its new value, captured for use in onSuccess.
     */
    private void mofifyBaseInfo(int type, final String text) {
        cancelable = userManager.modifyBaseInfo(type, text, new ICallback<IModifyBaseInfoResponse>() {
            @Override
            public void onStart() {
                // Showing the dialog on start lets the user cancel by dismissing it, through the
                // listener set in onCreate.
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception exception) {
                cancelable = null;
                T.showShort(UserMessageActivity.this, "修改失败\n" + exception.getMessage());
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(IModifyBaseInfoResponse httpResponse) {
                cancelable = null;
                // On state 1 the view and the cached UserInfo get the new value; the cache is only
                // written when a cached copy exists.
                if (httpResponse.getState() == 1) {
                    T.showShort(UserMessageActivity.this, "修改成功");
                    switch (type) {
                        case 2:
                            phoneTv.setText(text);
                            UserInfo userInfo1 = userManager.getLocalUserInfo();
                            if (userInfo1 != null) {
                                userInfo1.setPhone(text);
                                userManager.setLocalUserInfo(userInfo1);
                            }
                            break;
                        case 4:
                            usernameTv.setText(text);
                            UserInfo userInfo = userManager.getLocalUserInfo();
                            if (userInfo != null) {
                                userInfo.setName(text);
                                userManager.setLocalUserInfo(userInfo);
                            }
                            break;
                    }
                } else {
                    T.showShort(UserMessageActivity.this, "修改失败\n" + httpResponse.getMsg());
                }
                // Dismissed on both success and failure; cancelable is already null here, so the
                // dismiss listener cancels nothing.
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request still held at teardown, if any.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
        if (resultList != null && resultList.size() > 0) {
            String url = resultList.get(0).getPhotoPath();
            userHeadIv.displayImage(url);
            if (userInfo != null) {
                userInfo.setHeaderImageUrl(url);
                userManager.setLocalUserInfo(userInfo);
            }
        }
    }

    @Override
    public void onHanlderFailure(int requestCode, String errorMsg) {

    }
}
