/*
 * Shows a shuttle ticket's QR code under an advert banner, and only for a logged-in user. onCreate
 * checks the login, reads the TicketInfo extra and starts drawing the QR code asynchronously at a
 * size taken from the screen height. It then fills the banner from the ticket's advert URLs or
 * through queryAds. The cancelable field is shared between queryAds and onDestroy, which aborts an
 * advert query still pending when the activity closes.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.data.IDataManager;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.shuttlebus.IQueryAdvertUrlsResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.TicketInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.ImageUtils;
import com.lorvetro.evop.utils.QRCodeUtil;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

import me.xiaopan.sketch.SketchImageView;
import me.xiaopan.sketch.display.TransitionImageDisplayer;
import me.xiaopan.sketch.request.DisplayOptions;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class ShuttleBusQrcodeActivity extends BaseActivity {
  private ILoginManager         loginManager = BisManagerHandle.getInstance().getLoginManager();
  private IShuttleBusManager    busManager   = BisManagerHandle.getInstance().getShuttleBusManager();
  private IDataManager          dataManager  = BisManagerHandle.getInstance().getDataManager();
  private TitleBarView          titbar;
  private ImageView             ivbarcode;
  private MaterialProgressBar   progressBar;
  private TicketInfo            ticketInfo;
  private View                  loadingView;
  private ICancelable           cancelable;
  private SketchImageView       headerIv;
  private int[]                 ads          = {R.mipmap.ticket_ad_01, R.mipmap.ticket_ad_02};


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When not logged in, the activity finishes before any layout is set; the else branch keeps
    // the view lookups below from running after finish().
    if (!loginManager.isLogin()) {
      // 跳转到登录界面
      LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
      finish();
    } else {
      ticketInfo = (TicketInfo) getIntent().getSerializableExtra("ticketInfo");
      // With no ticket there is nothing to draw, so the activity closes, and the return keeps the
      // null ticket from being used below.
      if (ticketInfo == null) {
        T.showShort(getApplicationContext(), "车票信息不能为空");
        finish();
        return;
      }
      ticketInfo.getAdvertUrls().clear();
      setContentView(R.layout.activity_shuttle_qrcode);
      titbar = (TitleBarView) findViewById(R.id.titbar);
      titbar.getTitleTv().setText("扫描二维码");
      progressBar = (MaterialProgressBar) findViewById(com.lorvetro.evop.ui.R.id.progressBar);
      progressBar.setIndeterminateTintList(getResources().getColorStateList(com.lorvetro.evop.ui.R.color.progress_color));

      headerIv = (SketchImageView) findViewById(R.id.headerIv);
      // The header height is set from ads[0] at full screen width, although setHeaderAds may later
      // show ads[1] or a remote image in the same view.
      ImageUtils.setImageHeight(headerIv, ads[0], ScreenUtils.getWidthPixels(getApplicationContext()));
      loadingView = findViewById(R.id.loadingView);
      loadingView.setVisibility(View.GONE);
      String qrcode = ticketInfo.getQrcode();
      if (qrcode != null) {
        ivbarcode = (ImageView) findViewById(R.id.ivbarcode);
        // Side length in pixels is (screen height minus 56dp) times 5/9, minus 70dp. For a 1920 px
        // screen where 56dp and 70dp are 168 and 210 px: (1920 - 168) * 5 / 9 = 973 by integer
        // division, then 973 - 210 = 763 px.
        int length = (ScreenUtils.getHeightPixels(getApplicationContext()) - ScreenUtils.dip2px(getApplicationContext(), 56)) * 5 / 9 - ScreenUtils.dip2px(getApplicationContext(), 70);
        QRCodeUtil.showQrCodeAsync(getApplicationContext(), qrcode, length, ivbarcode, 0, new QRCodeUtil.ShowQrCodeCallback() {

          @Override
          public void onStart() {
            loadingView.setVisibility(View.VISIBLE);
          }

          @Override
          public void onResult(Bitmap result) {
            loadingView.setVisibility(View.GONE);
          }
        });
      } else {
        T.showShort(getApplicationContext(), "二维码生成失败");
      }

      List<String> list = ticketInfo.getAdvertUrls();
      if (list.size() > 0) {
        setHeaderAds(list);
      } else {
        queryAds();
      }
    }
  }

  /**
   * The request handle is kept so onDestroy can abort it; both completion paths null it first, so
   * a finished call is never cancelled.
   */
  private void queryAds() {
    cancelable = busManager.queryAdvertUrls(new ICallback<IQueryAdvertUrlsResponse>() {


      @Override
      public void onStart() {
      }

      @Override
      public void onFailure(Exception exception) {
        cancelable = null;
        setHeaderAds(null);
      }

      @Override
      public void onSuccess(IQueryAdvertUrlsResponse httpResponse) {
        cancelable = null;
        // State 1 is the only success. The list and the current time are saved under the
        // shuttleBusAdvertUrls keys before being shown. Any other state, and any failure, falls
        // back to a bundled banner.
        if (httpResponse.getState() == 1) {
          dataManager.save("shuttleBusAdvertUrls", (Serializable) httpResponse.getAdvertUrls());
          dataManager.save("shuttleBusAdvertUrlsTime", System.currentTimeMillis());
          setHeaderAds(httpResponse.getAdvertUrls());
        } else {
          setHeaderAds(null);
        }
      }
    });
  }


  /**
   * One bundled ad is chosen at random. It serves as the error image, so a failed remote load
   * still shows a banner, and it is also shown when the list is null or empty. With two URLs,
   * nextInt(2) gives 0 or 1 and that URL is displayed with a transition.
   */
  private void setHeaderAds(List<String> advertUrlList) {
    int defaultAd = ads[new Random().nextInt(ads.length)];
    DisplayOptions options = new DisplayOptions();
    options.setErrorImage(defaultAd);
    options.setImageDisplayer(new TransitionImageDisplayer());
    headerIv.setOptions(options);
    if (advertUrlList == null || advertUrlList.isEmpty()) {
      headerIv.displayResourceImage(defaultAd);
    } else {
      String advertUrl = advertUrlList.get(new Random().nextInt(advertUrlList.size()));
      headerIv.displayImage(advertUrl);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Only a query still in flight is cancelled, because the completion callbacks clear this
    // field.
    if (cancelable != null) {
      cancelable.cancel();
    }
  }
}
