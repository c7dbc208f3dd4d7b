/*
 * Base for card-style custom views. The constructor chain always sets a 6dp corner radius, no
 * elevation and a drawable background. It keeps an optional AppBaseInfo and offers refresh hooks;
 * subclasses store their pending work in cancelable so cancelRefresh can stop it.
 */
package com.lorvetro.evop.framework.ui;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.lorvetro.evop.framework.bis.AppBaseInfo;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.ui.R;
import com.lorvetro.evop.ui.fmk.BaseCustomView;
import com.lorvetro.evop.utils.ScreenUtils;

public abstract class AppBaseView extends BaseCustomView{
    private AppBaseInfo appBaseInfo;
    protected ICancelable cancelable;

    public AppBaseView(@NonNull Context context) {
        // Both shorter constructors delegate to the three-argument one, so the card styling is
        // applied whichever constructor inflates the view.
        this(context, null);
    }

    public AppBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppBaseView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // dip2px turns 6 dp into pixels for the screen density, so corners look the same size on
        // every screen.
        setRadius(ScreenUtils.dip2px(context, 6f));
        setCardElevation(0f);
        setBackgroundResource(R.drawable.order_item_bg_sltr);
    }

    public void setAppBaseInfo(AppBaseInfo appBaseInfo) {
        this.appBaseInfo = appBaseInfo;
    }

    public AppBaseInfo getAppBaseInfo() {
        return appBaseInfo;
    }

    /**
     * Does nothing by default; subclasses override it to reload their content.
     */
    public void refresh(){}

    public void cancelRefresh() {
        // With no pending work set this does nothing. The field is not cleared, so calling this
        // again cancels the same object again.
        if(cancelable != null) {
            cancelable.cancel();
        }
    }
}
