/*
 * Shows the user's selected panels as a vertical list in which each row is a live view built by
 * its own info object. refreshViews loads the rows from BisManager.getSelectedPanelsInfo.
 * refreshData and cancelRefreshData forward to every attached AppBaseView row. A tap either asks
 * for login or routes by UUID. A long press offers removal, which animates the row out and then
 * drops it from both the adapter and the manager's selection.
 */
package com.lorvetro.evop.bis.ui.appcenter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.bis.BisManager;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.AppBaseInfo;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.ui.AppBaseView;
import com.lorvetro.evop.framework.ui.AppBaseViewInfo;
import com.lorvetro.evop.specialcar.ui.OrderMgrActivity;
import com.lorvetro.evop.ui.view.MenuDialog;
import com.lorvetro.evop.ui.view.PullDownListView;
import com.lorvetro.evop.utils.AnimUtils;
import com.lorvetro.evop.utils.L;

import java.util.ArrayList;
import java.util.List;

public class AppPanelView extends ListView implements AdapterView
        .OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Shared singleton; the adapter's remove reports each deselection to it, so the panel list and
     * the manager's selection stay in step.
     */
    private BisManager bisInfoManager = BisManager.getInstance();
    private ViewAdapter viewAdapter;

    public AppPanelView(@NonNull Context context) {
        super(context);
        init();
    }

    public AppPanelView(@NonNull Context context, @Nullable AttributeSet
            attrs) {
        super(context, attrs);
        init();
    }

    public AppPanelView(@NonNull Context context, @Nullable AttributeSet
            attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Every constructor ends here, so the listeners and the single adapter exist however the view
     * is created; the adapter stays empty until refreshViews is called.
     */
    private void init() {
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
        viewAdapter = new ViewAdapter();
        setAdapter(viewAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the list take its full height so it can sit inside a scrolling parent
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that fits in the 30 size bits of a
        // MeasureSpec, whose top two bits hold the mode; with AT_MOST the list measures its rows
        // and reports their sum as its height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void refreshData() {
        // Walks only the rows currently attached as children and skips any child that is not an
        // AppBaseView, logging each row's name before telling it to refresh.
        int length = getChildCount();
        for (int i = 0; i < length; i++) {
            View v = getChildAt(i);
            if (v instanceof AppBaseView) {
                L.i(((AppBaseView) v).getAppBaseInfo().getName());
                AppBaseView view = (AppBaseView) v;
                view.refresh();
            }
        }
    }

    /**
     * Pairs with refreshData: it makes the same walk over attached rows, but tells each
     * AppBaseView to cancel its refresh.
     */
    public void cancelRefreshData() {
        int length = getChildCount();
        for (int i = 0; i < length; i++) {
            View v = getChildAt(i);
            if (v instanceof AppBaseView) {
                L.i(((AppBaseView) v).getAppBaseInfo().getName());
                AppBaseView view = (AppBaseView) v;
                view.cancelRefresh();
            }
        }
    }

    public void refreshViews() {
        // Replaces the adapter's list; setAppBaseInfos ignores a null result from the manager,
        // leaving the current rows in place.
        viewAdapter.setAppBaseInfos(bisInfoManager.getSelectedPanelsInfo());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int
            position, long id) {
        // Opens a bottom-aligned menu with a single entry; that entry arrives as index 0, so any
        // other index does nothing.
        new MenuDialog(getContext(), new PullDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(PullDownListView parent, View
                    v, int index, boolean isSelected) {
                switch (index) {
                    case 0:
                        Animation animation = AnimUtils.getAnimation(getContext(), R.anim.slide_out_left);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Removing only when the animation ends lets the row slide fully
                                // out before the list lays itself out again; position is the one
                                // captured when the row was long-pressed.
                                viewAdapter.remove(position);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        view.startAnimation(animation);
                        break;
                }
            }
        }, "移除") {
            @Override
            public int getGravity() {
                return Gravity.BOTTOM;
            }
        }.show();
        // Returning true consumes the long press, so a click is not also reported for it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppBaseInfo item = viewAdapter.getItem(position);
        // An item that needs login while the user is logged out only sends a local "loginAction"
        // broadcast. For example, a login-gated CAR_INFO tile tapped while logged out never
        // reaches the routing below.
        if (item != null && item.isNeedLogin() && !BisManagerHandle.getInstance()
                .getLoginManager().isLogin()) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                    new Intent("loginAction"));
        } else {
            // Past the login gate, routing is by UUID: CAR_INFO broadcasts a request carrying
            // bottomIndex 3, USER_TRACK_ORDER starts OrderMgrActivity, and any other item does
            // nothing here.
            if (item != null && UUIDConstants.RentCar.CAR_INFO.equals(item.getUUID())) {
                Intent it = new Intent("MESSAGE_HAS_NEW_MSG_ACTION");
                it.putExtra("bottomIndex", 3);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(it);
            }
            if (item != null && UUIDConstants.SpecialCar.USER_TRACK_ORDER.equals(item.getUUID())) {
                Intent it = new Intent(getContext(), OrderMgrActivity.class);
                getContext().startActivity(it);
            }
        }
    }

    class ViewAdapter extends BaseAdapter {

        /**
         * Starts empty, so getCount is 0 before the first refreshViews.
         */
        private List<AppBaseInfo> appViews = new ArrayList<>();

        /**
         * Keeps a reference to the given list rather than a copy, so remove later edits that same
         * list; a null argument changes nothing and triggers no redraw.
         */
        public void setAppBaseInfos(List<AppBaseInfo> appBaseInfos) {
            if (appBaseInfos != null) {
                appViews = appBaseInfos;
                notifyDataSetChanged();
            }
        }

        public List<AppBaseInfo> getAppViews() {
            return appViews;
        }

        @Override
        public int getCount() {
            return appViews.size();
        }

        @Override
        public AppBaseInfo getItem(int position) {
            return appViews.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they shift when a row above is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is never reused: each call asks the item to create a fresh view, which
            // keeps each row an AppBaseView that refreshData and cancelRefreshData can find.
            View view = null;
            AppBaseInfo abi = getItem(position);
            if (abi instanceof AppBaseViewInfo) {
                AppBaseViewInfo abvi = (AppBaseViewInfo) abi;
                view = abvi.createView(getContext());
            }
            return view;
        }

        public void remove(int position) {
            // Drops the entry, tells the manager it is deselected and redraws; position must lie
            // in 0..getCount()-1, or List.remove throws.
            AppBaseInfo app = appViews.remove(position);
            bisInfoManager.deselectedApp(app);
            notifyDataSetChanged();
        }
    }
}
