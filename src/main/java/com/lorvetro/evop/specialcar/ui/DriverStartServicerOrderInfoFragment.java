/*
 * Shows the details of the order a driver is serving, and lets the driver move the order to its
 * next status or start navigation in an installed map app. setOrderInfo writes into the views that
 * onCreateView looks up, so it can only run after the view exists. It also gets the status label,
 * the button text and whether the button is enabled from DriverOrderUtils, then passes the status
 * to the registered callback. A change-status click asks DriverOrderUtils to advance the order; on
 * success the fragment stores the new status and re-renders, and on Arrive it opens
 * DriverConfirmBillActivity and finishes the host activity.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.MapAppInfo;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.specialcar.IOrderUpateResponse;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.TimeUtils;

import java.util.List;

public class DriverStartServicerOrderInfoFragment extends BaseFragment implements View.OnClickListener {
    private ImageView arrowIv;
    private View userInfoLayout;
    private TextView userTv;
    private TextView phoneTv;
    private TextView useTimeTv;
    private TextView ridershipTv;
    private TextView startTv;
    private TextView endTv;
    private TextView costTv;
    private TextView remarkTv;
    private TextView stateDescTv;
    private Button navigationBtn;
    private Button changeStatusBtn;
    private IMapManager mapManager=BisManagerHandle.getInstance().getMapManager();
    private OrderInfo orderInfo;
    private double longitude;
    private double latitude;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with no parent, so the root's layout params are not resolved
        // against the container; the fragment framework attaches the returned view.
        View view=inflater.inflate(R.layout.fragment_driver_start_service_order_info,null);
        arrowIv=(ImageView)view.findViewById(R.id.arrowIv);
        userInfoLayout=view.findViewById(R.id.userInfoLayout);
        userTv=(TextView)view.findViewById(R.id.userTv);
        phoneTv=(TextView)view.findViewById(R.id.phoneTv);
        useTimeTv=(TextView)view.findViewById(R.id.useTimeTv);
        ridershipTv=(TextView)view.findViewById(R.id.ridershipTv);
        startTv=(TextView)view.findViewById(R.id.startTv);
        endTv=(TextView)view.findViewById(R.id.endTv);
        costTv=(TextView)view.findViewById(R.id.costTv);
        remarkTv=(TextView)view.findViewById(R.id.remarkTv);
        stateDescTv=(TextView)view.findViewById(R.id.stateDescTv);
        navigationBtn=(Button)view.findViewById(R.id.navigationBtn);
        changeStatusBtn=(Button)view.findViewById(R.id.changeStatusBtn);
        // Both buttons share this fragment as their listener, and onClick tells them apart by
        // comparing view references.
        navigationBtn.setOnClickListener(this);
        changeStatusBtn.setOnClickListener(this);
        return view;
    }

    public ImageView getArrowIv() {
        return arrowIv;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private OnOrderStateChangeCallback onOrderStateChangeCallback;

    public void setOnOrderStateChangeCallback(OnOrderStateChangeCallback onOrderStateChangeCallback) {
        this.onOrderStateChangeCallback = onOrderStateChangeCallback;
    }

    // 获取显示的高度
    public int getShowHeight() {
        // Adds the measured heights of the arrow and the user-info block, which is the part meant
        // to stay visible; before layout both heights are 0, so the sum is 0.
        return arrowIv.getHeight() + userInfoLayout.getHeight();
    }

    /**
     * The order is stored even when it is null, because onClick reads it later; the views are only
     * refreshed for a non-null order.
     */
    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
        if (orderInfo != null) {
            userTv.setText(orderInfo.getUserName());
            phoneTv.setText(orderInfo.getPhone());
            useTimeTv.setText(TimeUtils.getFriendlyDate(orderInfo.getUseTime()));
            // The passenger count gets a unit suffix, e.g. 3 becomes "3人".
            ridershipTv.setText(String.format("%s人", orderInfo.getPersonNum()));
            startTv.setText(orderInfo.getStartPlace());
            endTv.setText(orderInfo.getEndPlace());
            setCost(orderInfo);
            String remark = orderInfo.getRemark();
            // A null or empty remark hides the line and clears its text, so a remark from an
            // earlier order does not remain.
            if (TextUtils.isEmpty(remark)) {
                remarkTv.setVisibility(View.GONE);
                remarkTv.setText("");
            } else {
                remarkTv.setVisibility(View.VISIBLE);
                remarkTv.setText(String.format("(备注：%s)", remark));
            }
            // The raw integer status is mapped through CarMdOrderStatus.get, and every
            // DriverOrderUtils call here passes true as its first argument.
            String stateDescText= DriverOrderUtils.getActionDescByOrderStatus(true,CarMdOrderStatus.get(orderInfo.getOrderStatus()));
            stateDescTv.setText(stateDescText);

            // 设置改变状态按钮
            String btnText = DriverOrderUtils.getActionNameByOrderStatus(true, CarMdOrderStatus.get(orderInfo.getOrderStatus()));
            changeStatusBtn.setText(btnText);
            // 设置改变状态按钮是否可以点击
            boolean isEnable = DriverOrderUtils.getActionIsEnable(true, CarMdOrderStatus.get(orderInfo.getOrderStatus()));
            changeStatusBtn.setEnabled(isEnable);

            // 设置改变状态按钮
            CarMdOrderStatus orderStatus = CarMdOrderStatus.get(orderInfo.getOrderStatus());
            changeStatusBtn.setText(DriverOrderUtils.getActionNameByOrderStatus(true, orderStatus));
            // 设置改变状态按钮是否可以点击
            changeStatusBtn.setEnabled(DriverOrderUtils.getActionIsEnable(true, orderStatus));
            // The callback fires on every non-null setOrderInfo, including the re-render after a
            // successful status change, and is skipped if none was set.
            if (onOrderStateChangeCallback != null) {
                onOrderStateChangeCallback.onOrderStateChange(orderStatus);
            }
        }
    }

    private void setCost(OrderInfo orderInfo) {
        // For a fee of 25.5 and a mileage of 8.2 the text is "预估费用 25.5元(8.2km)"; the span starts
        // at index 4, just after the four-character label, so it colours the space, the amount and
        // the distance.
        SpannableString moneySpan = new SpannableString(String.format("预估费用 %s元(%skm)", orderInfo.getOrderFee(), orderInfo.getMileage()));
        moneySpan.setSpan(new ForegroundColorSpan(0xFFFF6160), 4, moneySpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        costTv.setText(moneySpan);
    }

    @Override
    public void onClick(View v) {
        if (v == navigationBtn) {
            // 查询本机已安装APP
            List<MapAppInfo> list = mapManager.getMapAppList(getContext());
            if (list.isEmpty()) {
                T.showShort(getContext(), "本机未安装地图应用");
            } else {
                CarMdOrderStatus status = CarMdOrderStatus.get(orderInfo.getOrderStatus());
                // AtStartPoint and CustomerOn navigate to the end place, BeginService navigates to
                // the start place, and every other status does nothing; the origin is the stored
                // latitude and longitude, which are 0.0 until setCoordinate is called.
                switch (status) {
                    case AtStartPoint:
                    case CustomerOn:
                        mapManager.navigation(getContext(), latitude, longitude, "小猪出行", orderInfo.getEndPlace(), orderInfo.getEndCity());
                        break;
                    case BeginService:
                        mapManager.navigation(getContext(), latitude, longitude, "小猪出行", orderInfo.getStartPlace(), orderInfo.getStartCity());
                        break;
                    default:
                        break;
                }
            }
        } else if (v == changeStatusBtn) {
            // 变更订单状态
            if (orderInfo != null) {
                // Start and failure are ignored, so the screen only changes when the server
                // reports success.
                DriverOrderUtils.driverNextOrderStatus(getActivity(), orderInfo, new ICallback<IOrderUpateResponse>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(Exception e) {

                    }

                    @Override
                    public void onSuccess(IOrderUpateResponse httpResponse) {
                        // Only a state of 1 counts as success; any other state leaves the order
                        // and the screen as they were.
                        if (httpResponse.getState() == 1) {
                            T.showShort(getActivity(), "修改状态成功");
                            // The new status is written into the same OrderInfo and setOrderInfo
                            // runs again, so the label, the button and the callback all reflect
                            // it.
                            orderInfo.setOrderStatus(httpResponse.getOrderNewStatus());
                            setOrderInfo(orderInfo);

                            // 只有当订单状态等于Arrive时，才执行下面功能！
                            if (CarMdOrderStatus.get(orderInfo.getOrderStatus()) == CarMdOrderStatus.Arrive) {
                                T.showShort(getActivity(), "订单已完成");
                                // On reaching Arrive, the updated order is passed under the
                                // "orderInfo" extra and the host activity is finished, so the
                                // driver cannot navigate back to this screen.
                                Intent intent = new Intent(getContext(), DriverConfirmBillActivity.class);
                                intent.putExtra("orderInfo", orderInfo);
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Longitude comes first in the arguments; both values are kept only to serve as the origin for
     * navigation.
     */
    public void setCoordinate(double lng, double lat) {
        longitude = lng;
        latitude = lat;
    }

    /**
     * Implemented by the host so it can react each time setOrderInfo shows a status.
     */
    public interface OnOrderStateChangeCallback {
        void onOrderStateChange(CarMdOrderStatus carMdOrderStatus);
    }
}
