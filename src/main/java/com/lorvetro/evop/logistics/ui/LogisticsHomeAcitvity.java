/*
 * Serves as the entry screen of the logistics module: it lays out a banner sized to the screen
 * width and a set of tiles that each open one destination. Tapping the order and consignment tiles
 * starts other activities, and the information rows open web pages through the common manager with
 * a page title. The overrides at the end give the module's identity, display name, description,
 * icon and login requirement to AppBaseActivity. The loading dialog cancels whatever handle is in
 * cancelable when it is dismissed.
 */
package com.lorvetro.evop.logistics.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.ImageUtils;
import com.lorvetro.evop.utils.ScreenUtils;

import java.util.List;
import java.util.UUID;

public class LogisticsHomeAcitvity extends AppBaseActivity implements View.OnClickListener {
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();

    private TitleBarView titBar;
    /**
     * Banner image; its height is set from the screen width in setBannerSize.
     */
    private ImageView imageView_logistics_carhome;

    private LoadingDialog loadingDialog;
    private ICancelable cancelable;
    private View imageView_logistics_myorder;
    private View imageView_logistics_consignment;
    private View line_logistics_favorableInfo;
    private View line_logistics_cost;
    private View line_logistics_friend;
    private View line_logistics_culture;
    private View line_logistics_alterserve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isNeedLogin returns false, so the && short-circuits and this screen always builds its
        // layout without checking login.
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {
            setContentView(R.layout.activity_logistics_home);
            titBar = findViewById(R.id.titBar);
            titBar.getTitleTv().setText("物流");
            // The right title text gets a label and a click listener but is hidden with GONE, so
            // it takes no space in the title bar.
            titBar.getRightTv().setVisibility(View.GONE);
            titBar.getRightTv().setText("微信支付调试");
            titBar.getRightTv().setOnClickListener(this);

            imageView_logistics_carhome = findViewById(R.id.imageView_logistics_carhome);
            // Runs after the banner view is found, because setBannerSize reads
            // imageView_logistics_carhome.
            setBannerSize();

            imageView_logistics_consignment = findViewById(R.id.imageView_logistics_consignment);
            imageView_logistics_consignment.setOnClickListener(this);

            imageView_logistics_myorder = findViewById(R.id.imageView_logistics_myorder);
            imageView_logistics_myorder.setOnClickListener(this);

            line_logistics_favorableInfo = findViewById(R.id.line_logistics_favorableInfo);
            line_logistics_favorableInfo.setOnClickListener(this);

            line_logistics_cost = findViewById(R.id.line_logistics_cost);
            line_logistics_cost.setOnClickListener(this);

            line_logistics_culture = findViewById(R.id.line_logistics_culture);
            line_logistics_culture.setOnClickListener(this);

            line_logistics_friend = findViewById(R.id.line_logistics_friend);
            line_logistics_friend.setOnClickListener(this);

            line_logistics_alterserve = findViewById(R.id.line_logistics_alterserve);
            line_logistics_alterserve.setOnClickListener(this);

            loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
            });
        }
    }

    /**
     * 按屏幕宽度设置横幅图片的高度并加载图片
     */
    private void setBannerSize() {
        // The height comes from ImageUtils.setImageHeight for the full screen width. Width and
        // height are then passed to decodeSampledBitmapFromResource, and the bitmap handed to the
        // callback is set on the banner.
        final int width = ScreenUtils.getWidthPixels(getApplicationContext());
        final int height = ImageUtils.setImageHeight(imageView_logistics_carhome, R.drawable.ic_logistic_carhome, width);
        ImageUtils.decodeSampledBitmapFromResource(getApplicationContext(), R.drawable.ic_logistic_carhome, width, height, new ImageUtils.Callback() {

            @Override
            public void result(Bitmap bitmap) {
                imageView_logistics_carhome.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each check is a separate if rather than else-if, so every comparison runs. Only one can
        // match, because each view is a different object.
        if (v == imageView_logistics_myorder) {
            Intent intent = new Intent(this, LogisticsOrderManageActivity.class);
            startActivity(intent);
        }

        if (v == imageView_logistics_consignment) {
            Intent intent = new Intent(this, LogisticsCartypeuporderActivity.class);
            startActivity(intent);
        }
        // Each information row opens one web page through the common manager. The second argument
        // is the page title.
        if (v == line_logistics_favorableInfo) {
            BisManagerHandle.getInstance().getCommonManager().openWebUrl(this,
                    "优惠信息",
                    "http://www.freight-site.example/wl-mobile/statics/favorable.html");
        }
        if (v == line_logistics_cost) {
            BisManagerHandle.getInstance().getCommonManager().openWebUrl(this,
                    "收费标准",
                    "http://www.freight-site.example/wl-mobile/statics/chargingStandard.html");
        }
        if (v == line_logistics_friend) {
            BisManagerHandle.getInstance().getCommonManager().openWebUrl(this,
                    "合作伙伴",
                    "http://c.eqxiu.com/s/JXL4PL5b?eqrcode=1&from=singlemessage&isappinstalled=0");
        }
        if (v == line_logistics_alterserve) {
            BisManagerHandle.getInstance().getCommonManager().openWebUrl(this,
                    "售后服务",
                    "http://www.freight-site.example/wl-mobile/statics/service.html");
        }
        if (v == line_logistics_culture) {
            BisManagerHandle.getInstance().getCommonManager().openWebUrl(this,
                    "企业简介",
                    "http://www.freight-site.example/wl-mobile/statics/intro.html");
        }
        if (v == titBar.getRightTv()) {
        }
    }

    /**
     * Identifies this screen to AppBaseActivity by the logistics main-activity UUID constant.
     */
    @Override
    public UUID getUUID() {
        return UUIDConstants.Logistics.MAIN_ACTIVITY;
    }

    @Override
    public String getName() {
        return "物流";
    }

    @Override
    public String getDescribe() {
        return "物流";
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_logistics;
    }

    /**
     * Returns null rather than a list of roles.
     */
    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }

    /**
     * false lets the screen open without a login, and it makes the login branch in onCreate
     * unreachable.
     */
    @Override
    public boolean isNeedLogin() {
        return false;
    }
}
