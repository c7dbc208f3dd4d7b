/*
 * Lists shuttle routes, with routes that have no nearby station first and the others in order of
 * rising distance to their nearest station. Each row shows the route, its end stations, the nearby
 * station with distance and stop count, the next station, the price, a favourite toggle and a
 * buy-ticket button. Logged-out users who press a button cause a local "loginAction" broadcast
 * instead. Favourite and purchase requests go through the shuttle bus manager. Their pending
 * handle is kept in one field, and closing the loading dialog cancels it. Favourite changes update
 * the item, are broadcast as "actionShuttleBusRouteCollection" and refresh or shrink the list.
 */
package com.lorvetro.evop.shuttlebus.user.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.pay.IPayManager;
import com.lorvetro.evop.framework.shuttlebus.IBuyTicketResponse;
import com.lorvetro.evop.framework.shuttlebus.ILineCancelResponse;
import com.lorvetro.evop.framework.shuttlebus.ILineCollectResponse;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.shuttlebus.RouteInfo;
import com.lorvetro.evop.framework.shuttlebus.StationInfo;
import com.lorvetro.evop.framework.shuttlebus.TicketInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.user.ui.ShuttleBusQrcodeActivity;
import com.lorvetro.evop.shuttlebus.user.ui.ShuttleTicketPaymentActivity;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 班车列表Adapter
 */
public class ShuttleBusAdapter extends AbsBaseAdapter<RouteInfo> {
    /**
     * This checks login before each purchase or favourite toggle.
     */
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();
    private IPayManager payManager = BisManagerHandle.getInstance().getPayManager();
    private LoadingDialog loadingDialog;
    /**
     * Handle of the latest favourite or purchase request; a new request overwrites it. Callbacks
     * null it before dismissing the dialog, so a normal finish does not trigger the cancel in the
     * dismiss listener.
     */
    private ICancelable cancelable;
    /**
     * When true, removing a favourite deletes its row instead of only redrawing the icon.
     */
    private boolean isCollectionList = false;// 是否是收藏列表

    /**
     * Routes without a nearby station sort before all others, and two such routes count as equal.
     * The others compare by distance with fractions dropped: 350.7 against 1200.2 gives
     * 350-1200=-850, so the nearer route comes first.
     */
    Comparator<RouteInfo> comparator = new Comparator<RouteInfo>() {
        @Override
        public int compare(RouteInfo lhs, RouteInfo rhs) {
            // 升序排列
            StationInfo l = lhs.getNearStation();
            StationInfo r = rhs.getNearStation();
            if (l == null && r != null) {
                return -1;
            } else if (l != null && r == null) {
                return 1;
            } else if (l == null && r == null) {
                return 0;
            } else {
                return (int) l.getNearbyDistance() - (int) r.getNearbyDistance();
            }

        }
    };

    public ShuttleBusAdapter(Context context, boolean isCollectionList) {
        super(context, null, R.layout.item_shuttle_bus_list);
        this.isCollectionList = isCollectionList;
        // Closing the dialog early abandons the pending request through the stored handle.
        loadingDialog = new LoadingDialog(context, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) cancelable.cancel();
            }
        });
    }

    public ShuttleBusAdapter(Context context) {
        this(context, false);
    }

    @Override
    public void setItems(List<RouteInfo> items) {
        // The list is cleared and shown empty at once; new rows appear when the add below posts
        // them.
        itemDatas.clear();
        // The empty list is drawn at once, before the task below has appended anything.
        notifyDataSetChanged();
        addItems(items);
    }

    @Override
    public void addItems(final List<RouteInfo> items) {
        // A null list adds nothing and leaves the current rows as they are.
        if (items != null) {
            // Appends, sorts and notifies in onPostExecute, on the UI thread that reads the list.
            AsyncTask<Nullable, Nullable, Nullable> task = new AsyncTask<Nullable, Nullable, Nullable>() {
                @Override
                protected Nullable doInBackground(Nullable... params) {
                    return null;
                }

                @Override
                protected void onPostExecute(Nullable nullable) {
                    // New routes are appended to the existing ones and then the whole list is
                    // re-sorted, so the caller's order is not kept.
                    itemDatas.addAll(items);
                    Collections.sort(itemDatas, comparator);
                    notifyDataSetChanged();
                }
            };
            // By AsyncTask's rules, execute must be called on the main thread.
            task.execute();
        }
    }

    @Override
    public void binding(int position, View convertView, IViewHolder holder, final RouteInfo item) {
        TextView busNumTv = (TextView) holder.getView(R.id.busNumTv);
        TextView startStationTv = (TextView) holder.getView(R.id.startStationTv);
        TextView nearbyStationTv = (TextView) holder.getView(R.id.nearbyStationTv);
        TextView timeTv = (TextView) holder.getView(R.id.timeTv);
        TextView nextStationTv = (TextView) holder.getView(R.id.nextStationTv);
        TextView priceTv = (TextView) holder.getView(R.id.priceTv);
        ImageView collectionIv = (ImageView) holder.getView(R.id.collectionIv);
        View buyTickeyBtn = holder.getView(R.id.buyTicketBtn);
        // The listener is rebound on every bind so that it acts on this row's current route.
        buyTickeyBtn.setOnClickListener(new View.OnClickListener() {// 购买车票
            @Override
            public void onClick(View v) {
                // 判断登录情况
                if (!loginManager.isLogin()) {
                    // A logged-out user only triggers the login broadcast; no purchase follows
                    // from this click.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("loginAction"));
                } else {
                    buyTickey(item);
                }
            }
        });
        // 公交名称
        busNumTv.setText(item.getRouteName());
        // 公交起讫站点
        if (item.getStationInfos().isEmpty()) {
            startStationTv.setText("");
        } else {
            startStationTv.setText(Html.fromHtml(String.format("（%s <font color='#16C939'>➞</font> %s）",
                    item.getStartStationName(), item.getEndStationName())));
        }
        // 附近站点
        StationInfo nearStation = item.getNearStation();
        if (nearStation == null) {
            nearbyStationTv.setText("附近站点：无");
            timeTv.setText("");
        } else {
            // The distance is cut to whole metres. Below 1000 it shows as metres, for example
            // 999.9 shows as "999m". Otherwise it shows as km with at most two decimals in the
            // default locale, for example 1234 shows as "1.23km".
            int nearDistance = (int) nearStation.getNearbyDistance();
            String distance;
            if (nearDistance < 1000) {
                distance = "（" + nearDistance + "m）";
            } else {
                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance();
                decimalFormat.setMaximumFractionDigits(2);
                distance = "（" + decimalFormat.format(nearDistance / 1000.0) + "km）";
            }
            nearbyStationTv.setText(Html.fromHtml("附近站点：" + nearStation.getStationName()
                    + "<font color='#A9A9A9'>" + distance + "</font>"));
            // 站个数
            String siteNum = nearStation.getNearbySiteNum();
            if (TextUtils.isEmpty(siteNum)) {
                timeTv.setText("");
            } else if ("0".equals(siteNum)) {
                timeTv.setText("车辆进站");
            } else {
                siteNum = String.format("%s站", siteNum);
                SpannableString span = new SpannableString(siteNum);
                // Everything before "站" is set in 16sp and the suffix in 10sp. For "3站", index 1
                // gives the digit range 0–1 and the suffix range 1–2.
                int index = siteNum.indexOf("站");
                span.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(context, 16)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(context, 10)), index, siteNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                timeTv.setText(span);
            }
        }
        // 下一站
        StationInfo nearNextStationInfo = item.getNearNextStation();
        if (nearNextStationInfo == null) {
            nextStationTv.setText("下一站：无");
        } else {
            nextStationTv.setText("下一站：" + nearNextStationInfo.getStationName());
        }
        // 公交票价
        priceTv.setText(item.getPrice() == 0.0 ? "免费" : item.getPrice() + "元");
        // 公交是否收藏
        collectionIv.setImageResource(item.isCollection() ? R.mipmap.ic_shuttlebus_select_collection : R.mipmap.ic_shuttlebus_uncollection);
        // collection 设置添加点击事件
        collectionIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 验证登陆
                if (!loginManager.isLogin()) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("loginAction"));
                } else {
                    collection(item);
                }
            }
        });
    }

    /**
     * The item's current flag decides the action: a favourite is cancelled using its stored
     * collection id, and otherwise the route is added by route id and direction.
     */
    private void collection(final RouteInfo item) {
        if (item.isCollection()) {// 已收藏
            cancelable = busManager.lineCancel(item.getCollectionId(), new ICallback<ILineCancelResponse>() {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onFailure(Exception e) {
                    T.showShort(context, R.string.net_error);
                    cancelable = null;
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(ILineCancelResponse response) {
                    cancelable = null;
                    loadingDialog.dismiss();
                    // A state of 1 means success; any other state shows the server's message and
                    // leaves the item unchanged.
                    if (response.getState() == 1) {
                        T.showShort(context, "已取消收藏");
                        // 取消收藏ID
                        item.setCollectionId("");
                        // 设置收藏标识
                        item.setCollection(false);
                        // Other screens get the updated route through this local broadcast.
                        Intent intent = new Intent("actionShuttleBusRouteCollection");
                        intent.putExtra("routeInfo", item);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        // In the favourites list the route no longer belongs there, so its row is
                        // removed. Elsewhere only the icon needs redrawing.
                        if (isCollectionList) {// 移除
                            remove(item);
                        } else {
                            notifyDataSetChanged();
                        }
                    } else {
                        T.showShort(context, response.getMsg());
                    }
                }
            });
        } else {// 未收藏
            // On success, the returned collection id is stored on the item, and the cancel path
            // above needs it later.
            cancelable = busManager.lineCollect(item.getRouteId(), item.getDirection(),
                    new ICallback<ILineCollectResponse>() {
                        @Override
                        public void onStart() {
                            loadingDialog.show();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            T.showShort(context, R.string.net_error);
                            cancelable = null;
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(ILineCollectResponse response) {
                            cancelable = null;
                            loadingDialog.dismiss();
                            if (response.getState() == 1) {
                                T.showShort(context, "收藏成功");
                                // 收藏ID
                                item.setCollectionId(response.getCollectionId());
                                // 设置收藏标识
                                item.setCollection(true);
                                Intent intent = new Intent("actionShuttleBusRouteCollection");
                                intent.putExtra("routeInfo", item);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                notifyDataSetChanged();
                            } else {
                                T.showShort(context, response.getMsg());
                            }
                        }
                    });
        }
    }

    /**
     * The route id and direction are sent as strings built by concatenation with an empty string.
     */
    private void buyTickey(final RouteInfo item) {
        cancelable = busManager.buyTicket("" + item.getRouteId(), "" + item.getDirection(),
                new ICallback<IBuyTicketResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        cancelable = null;
                        T.showShort(context, R.string.net_error);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(IBuyTicketResponse response) {
                        cancelable = null;
                        // The returned ticket is filled with route details before it is passed to
                        // the next screen.
                        if (response.getState() == 1) {
                            TicketInfo ticketInfo = response.getTicketInfo();
                            // 班车路线名
                            ticketInfo.setLineName(item.getRouteName());
                            // 班车更多信息
                            ticketInfo.setLastTime(item.getLastTime());
                            ticketInfo.setFirstTime(item.getFirstTime());
                            ticketInfo.setFirstSiteName(item.getStartStationName());
                            ticketInfo.setLastSiteName(item.getEndStationName());
                            // Use state 3 opens the QR code screen with the response's advert
                            // URLs, and state 1 opens the payment screen. Any other state opens
                            // nothing.
                            if (ticketInfo.getUseState() == 3) {// 跳转二维码界面
                                Intent intent = new Intent(context, ShuttleBusQrcodeActivity.class);
                                intent.putExtra("ticketInfo", ticketInfo);
                                intent.putExtra("advertUrls", (Serializable) response.getAdvertUrls());
                                context.startActivity(intent);
                            } else if (ticketInfo.getUseState() == 1) {// 跳转待付款界面
                                Intent intent = new Intent(context, ShuttleTicketPaymentActivity.class);
                                intent.putExtra("ticketInfo", ticketInfo);
                                context.startActivity(intent);
                            }
                        } else {
                            T.showShort(context, response.getMsg());
                        }
                        // The dialog closes only after navigation on both state branches; the
                        // failure callback dismisses it on its own.
                        loadingDialog.dismiss();
                    }
                });
    }

}
