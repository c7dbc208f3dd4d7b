/*
 * Shows the app management screen by inflating its layout, setting the title bar text and keeping
 * references to the title bar and the grid view found in that layout.
 */
package com.lorvetro.evop.ui.my;

import android.os.Bundle;

import com.lorvetro.evop.R;
import com.lorvetro.evop.bis.ui.appcenter.MgrBisGridView;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.TitleBarView;

public class AppMgrActivity extends BaseActivity
{

	private TitleBarView	  titleBar;

	private MgrBisGridView	bisGridView;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The layout must be set before the lookups below, or findViewById returns null and
		// setText fails.
		setContentView(R.layout.activity_app_mgr);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.getTitleTv().setText("应用管理");
		
		bisGridView=(MgrBisGridView) findViewById(R.id.bisGv);
		
		
	}
	
}
