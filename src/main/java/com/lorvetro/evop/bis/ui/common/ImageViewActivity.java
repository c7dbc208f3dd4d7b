/*
 * Shows one image full screen, taken from the intent's "url" extra, with the "title" extra in the
 * title bar. The image can be zoomed, large images are shown in blocks, and a failed load can be
 * tapped to retry. A download progress listener writes a percentage into progressTv. A display
 * listener shows loadingView when a load starts and hides it on error, cancel or completion. The
 * close button finishes the activity.
 */
package com.lorvetro.evop.bis.ui.common;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.L;

import java.io.File;

import me.xiaopan.sketch.SketchImageView;
import me.xiaopan.sketch.drawable.ImageAttrs;
import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.DisplayListener;
import me.xiaopan.sketch.request.DownloadProgressListener;
import me.xiaopan.sketch.request.ErrorCause;
import me.xiaopan.sketch.request.ImageFrom;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class ImageViewActivity extends BaseActivity implements View.OnClickListener {
	private TitleBarView titleBar;
	private MaterialProgressBar progressBar;
	private TextView progressTv;
	private View loadingView;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageview);
		final String title = getIntent().getStringExtra("title");
		final String url = getIntent().getStringExtra("url");
		L.i("url="+url);
		loadingView=findViewById(R.id.loadingView);
		
		progressBar = (MaterialProgressBar) findViewById(R.id.progressBar);
		
		progressBar.setIndeterminateTintList(getResources().getColorStateList(R.color.progress_color));
		progressTv=(TextView) findViewById(R.id.progressTv);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		// ARGB value with alpha 0x11 over black, so the title bar gets only a faint translucent
		// tint over the image.
		titleBar.setBackgroundColor(0x11000000);
		titleBar.getTitleTv().setText(title);	
		imageView = (SketchImageView) findViewById(R.id.imageView);
		imageView.setZoomEnabled(true);
		imageView.setBlockDisplayLargeImageEnabled(true);
		// 设置显示错误时可以点击重新显示
		imageView.setClickRetryOnDisplayErrorEnabled(true);
		
		imageView.setDownloadProgressListener(new DownloadProgressListener(){

			@Override
			public void onUpdateDownloadProgress(int totalLength, int completedLength) {
				// Integer percentage, for example 250 of 1000 bytes gives 250*100/1000 = 25, shown
				// as "25%".
				int progress=completedLength*100/totalLength;
				progressTv.setText(progress+"%");
			}
			
		});
		imageView.setDisplayListener(new DisplayListener(){

			@Override
			public void onStarted() {
				loadingView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError(ErrorCause errorCause) {
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onCanceled(CancelCause cancelCause) {
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onCompleted(Drawable drawable, ImageFrom imageFrom, ImageAttrs imageAttrs) {
				loadingView.setVisibility(View.GONE);
			}
		});
		
		if(!TextUtils.isEmpty(url)){
			// The prefix test ignores case and also matches "https", so any other string is
			// treated as a local file path.
			if(url.toLowerCase().startsWith("http")){
				imageView.displayImage(url);
			}else{
				File file=new File(url);
				// A missing or zero-length file starts no display, so the listener never fires and
				// loadingView keeps its layout visibility.
				if(file.exists()&&file.length()>0){
					imageView.displayImage(file.getAbsolutePath());
				}
			}
		}
		
		closeBtn=findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(this);
	}
	
	private View closeBtn;
	private SketchImageView imageView;
	@Override
	public void onClick(View v){
		// Only the close button is handled; other views routed here do nothing.
		if(v==closeBtn){
			finish();
		}
	}

}
