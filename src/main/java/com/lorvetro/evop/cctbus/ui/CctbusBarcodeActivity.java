/*
 * Renders the ticket code string received in the "qrCode" extra as a QR image through QRCodeUtil,
 * with a size of 200 dp converted to pixels. The loading view is hidden first, shown in the
 * callback's onStart and hidden again in onResult. When the extra is missing, no rendering happens
 * and an error message is shown instead.
 */
package com.lorvetro.evop.cctbus.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorvetro.evop.cctbus.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.QRCodeUtil;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CctbusBarcodeActivity extends BaseActivity {
    private ImageView ivbarcode;
    private MaterialProgressBar progressBar;
    private TitleBarView titbar;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acrivity_barcode);
        titbar = (TitleBarView) findViewById(R.id.titbar);
        titbar.getTitleTv().setText("扫描二维码");
        // The progress bar's id and colour come from the ui module's R, not this module's.
        progressBar = (MaterialProgressBar) findViewById(com.lorvetro.evop.ui.R.id.progressBar);
        progressBar.setIndeterminateTintList(getResources().getColorStateList(com.lorvetro.evop.ui.R.color.progress_color));
        loadingView = findViewById(R.id.loadingView);
        loadingView.setVisibility(View.GONE);
        String qrCode = getIntent().getStringExtra("qrCode");
        if (qrCode != null) {
            // The ImageView is looked up only when a code is present, because it is used only for
            // rendering.
            ivbarcode = (ImageView) findViewById(R.id.ivbarcode);
            QRCodeUtil.showQrCodeAsync(this, qrCode,
                    ScreenUtils.dip2px(this, 200.0F), ivbarcode, 0, new QRCodeUtil.ShowQrCodeCallback() {
                        @Override
                        public void onStart() {
                            loadingView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResult(Bitmap bitmap) {
                            // Only hides the loading view; the bitmap argument is not used here.
                            loadingView.setVisibility(View.GONE);
                        }
                    });

        } else {
            T.showShort(this, "二维码生成错误，请重新购买");
        }
    }
}
