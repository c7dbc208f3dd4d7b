/*
 * Hosts the app's main tabbed screen, where a BottomBarView owns the content area, the current tab
 * and the unread-message badge. The tab index and badge come from launch or new intents, from
 * saved state, from local broadcasts handled by MessageReceiver, and from a message-type count
 * fetched on resume. The receiver is registered in onCreate and unregistered in onDestroy. Back
 * presses go through a two-press, three-second exit window. Activity results with request code 100
 * go to the bottom bar, and the rest go to the QQ SDK, which reports share outcomes back to this
 * activity as its IUiListener.
 */
package com.lorvetro.evop.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.lorvetro.evop.R;
import com.lorvetro.evop.bis.message.JPushUtil;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.common.ICommonManager;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.message.IMessageTypeResponse;
import com.lorvetro.evop.framework.message.MessageType;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.IGetUserInfoResponse;
import com.lorvetro.evop.framework.user.IUserManager;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.ui.login.LoginAppAcitvity;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.T;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;
import java.util.UUID;

public class MainActivity extends AppBaseActivity implements View.OnClickListener,
        IUiListener {
    private MessageReceiver   mMessageReceiver;
    /**
     * Static and public, so other code can test it; it is true only between onResume and onPause.
     */
    public static  boolean          isForeground = false;
    /**
     * These managers are taken from the singleton once, when the activity object is constructed,
     * not in onCreate.
     */
    private IUserManager      userManager = BisManagerHandle.getInstance().getUserManager();
    private ILoginManager     loginManager = BisManagerHandle.getInstance().getLoginManager();
    private ICommonManager    commonManager = BisManagerHandle.getInstance().getCommonManager();

    /**
     * Set by a first back press and cleared by the timer finishing or by a second press, so it
     * marks an open exit window.
     */
    private boolean exit;
    /**
     * The tick interval equals the full 3000 ms, so only onFinish matters; it closes the exit
     * window.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(3 * 1000, 3 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            exit = false;
        }
    };

    private BottomBarView bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int index;
        // On a fresh start the tab comes from the "bottomIndex" extra, defaulting to 0; after
        // recreation it comes from the "currentIndex" key written in onSaveInstanceState, so the
        // open tab survives a configuration change.
        if (savedInstanceState == null) {
            index = getIntent().getIntExtra("bottomIndex", 0);
        }else {
            index = savedInstanceState.getInt("currentIndex");
        }

        setContentView(R.layout.activity_main);
        bottomBar = (BottomBarView) findViewById(R.id.bottomBar);
        // The content layout is handed over before setCurrentIndex below, which runs after the
        // view is wired.
        bottomBar.setContentLayout(findViewById(R.id.contentLayout));
        registerMessageReceiver();  // used for receive msg
        init();
        // Absent extras give no badge flag and a count of 0.
        boolean hasNewMsg = getIntent().getBooleanExtra("hasNewMsg", false);
        int messageCount = getIntent().getIntExtra("unreadCount", 0);
        bottomBar.setMsgFlag(hasNewMsg, messageCount);
        bottomBar.setCurrentIndex(index);

        // onActivityResult checks this instance before routing share results to the SDK.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
    }

    @Override
    public void onClick(View v) {

    }

    private void init() {
        JPushInterface.init(getApplicationContext());
    }

    private void getCurrentUserInfo() {
        // Only a response with state 1 updates the locally cached user; failures and other states
        // leave the cache as it was.
        userManager.getCurrentUser(new ICallback<IGetUserInfoResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onSuccess(IGetUserInfoResponse httpResponse) {
                if (httpResponse.getState() == 1) {
                    UserInfo userInfo = httpResponse.getUserInfo();
                    userManager.setLocalUserInfo(userInfo);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // The flag is raised before super.onResume, and it is lowered in onPause.
        isForeground = true;
        super.onResume();
        // Each resume refreshes the user, checks for updates and resumes JPush. The message count
        // is fetched only while the bottom bar has no message fragment.
        getCurrentUserInfo();
        commonManager.checkAndShowUpdateDialog(this, true);
        JPushInterface.onResume(this);
        if (bottomBar.getMsgFragment() == null) {
            getMessage();
        }
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent carries the same extras as the launch intent. An intent without
        // "bottomIndex" passes index 0 to the bottom bar.
        int index = intent.getIntExtra("bottomIndex", 0);
        boolean hasNewMsg = intent.getBooleanExtra("hasNewMsg",false);
        int unreadCount = intent.getIntExtra("unreadCount",0);
        bottomBar.setMsgFlag(hasNewMsg, unreadCount);
        bottomBar.setCurrentIndex(index);
    }

    @Override
    public void onBackPressed() {
        // The two-press logic runs only when bottomBar.back() returns true. Example: a press at 0
        // s opens the window, and a press at 2 s sends the task to the background without
        // finishing the activity. A press at 4 s instead gets the prompt again, because the timer
        // cleared exit at 3 s.
        if(bottomBar.back()){
            if (exit) {
                moveTaskToBack(false);
                exit = false;
                T.cancel(true);
                countDownTimer.cancel();
            } else {
                exit = true;
                T.showLong(this, "再按一次退出程序");
                countDownTimer.start();
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // This is the key that onCreate reads when the saved state is non-null.
        outState.putInt("currentIndex", bottomBar.getCurrentIndex());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration made from onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        // It listens for the four actions that MessageReceiver.onReceive dispatches on.
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("MESSAGE_RECEIVED_ACTION");
        filter.addAction("MESSAGE_HAS_NEW_MSG_ACTION");
        filter.addAction("signErrorAction");
        filter.addAction("loginAction");
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getDescribe() {
        return null;
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    @Override
    public boolean isNeedLogin() {
        return false;
    }

    /**
     * This is an inner, non-static class, so it can reach bottomBar and the activity's own methods
     * directly.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
        @Override
        public void onReceive(Context context, Intent intent) {
            L.i(intent.getAction());
            if ("MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String messge = intent.getStringExtra("message");
                String extras = intent.getStringExtra("extras");
                // Builds "message : ..." text and adds an extras line only when extras are
                // non-empty according to JPushUtil.isEmpty; setCustomMsg then raises the badge
                // with count 0.
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message" + " : " + messge + "\n");
                if (!JPushUtil.isEmpty(extras)) {
                    showMsg.append("extras" + " : " + extras + "\n");
                }

                setCustomMsg(showMsg.toString());
            }else if ("MESSAGE_HAS_NEW_MSG_ACTION".equals(intent.getAction())) {
                boolean hasNew = intent.getBooleanExtra("hasNewMsg", false);
                L.i("hasNew="+hasNew);
                // Without a "bottomIndex" extra, -1 is passed unchanged to setCurrentIndex.
                int index = intent.getIntExtra("bottomIndex", -1);
                int unreadCount = intent.getIntExtra("unreadCount",0);
                bottomBar.setCurrentIndex(index);
                bottomBar.setMsgFlag(hasNew, unreadCount);
            } else if ("signErrorAction".equals(intent.getAction())) {
                // Order matters here: log out first, then call the inherited exit(), then start
                // the package's launch intent with FLAG_ACTIVITY_CLEAR_TOP.
                BisManagerHandle.getInstance().getLoginManager().logout();
                exit();
                Intent restartIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(restartIntent);
            } else if ("loginAction".equals(intent.getAction())){
                // The prompt shows unless the sender sets "showToast" to false; the login screen
                // opens in either case.
                boolean showToast = intent.getBooleanExtra("showToast", true);
                if (showToast){
                    T.showShort(context, "请先登录");
                }
                Intent it = new Intent(context, LoginAppAcitvity.class);
                startActivity(it);
            }
        }
    }

    private void setCustomMsg(String msg) {
        bottomBar.setMsgFlag(true, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 goes to the bottom bar. Any other code goes to the QQ SDK only when
        // mTencent exists, with this activity receiving onComplete, onError or onCancel.
        if (requestCode == 100) {
            bottomBar.onActivityResult(requestCode, resultCode, data);
        } else if (mTencent != null) {
            // QQ分享
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }

    @Override
    public void onComplete(Object o) {
        L.i(o.toString());
        T.showShort(getApplicationContext(), "分享成功");
    }

    @Override
    public void onError(UiError uiError) {
        L.i(uiError.errorCode + "," + uiError.errorMessage + "," + uiError.errorDetail);
        T.showShort(getApplicationContext(), "分享失败：" + uiError.errorMessage);
    }

    @Override
    public void onCancel() {
        T.showShort(getApplicationContext(), "分享取消");
    }

    private void getMessage() {
        // Asks for message types with arguments 1 and 50, sums each type's total and sets the
        // badge from the sum. For example, totals 2, 0 and 3 give a count of 5 with the flag on.
        // All-zero totals clear the flag with count 0. An empty list, a failure or a state other
        // than 1 leaves the badge unchanged.
        BisManagerHandle.getInstance().getMessageManager()
                .getMessageTypeList(1, 50, new ICallback<IMessageTypeResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onSuccess(IMessageTypeResponse httpResponse) {
                if (httpResponse.getState() == 1) {
                    List<MessageType> messageTypes = httpResponse.getMessageTypeList();
                    if (messageTypes.size() != 0) {
                        int messageCount = 0;
                        for (MessageType type : messageTypes) {
                            messageCount += type.getMessageTotal();
                        }
                        bottomBar.setMsgFlag(messageCount > 0, messageCount);
                    }
                }
            }
        });
    }

}
