/*
 * Moves a driver's order through its status sequence and supplies the labels, hints and button
 * state shown for each status. driverNextOrderStatus picks the next status and a confirmation
 * text. changeOrderStatusByAlert shows a confirm dialog only when that text is non-empty, and
 * orderUpdate sends the request behind a loading dialog whose dismissal cancels it. The pending
 * update's cancel handle is kept in a static map shared by all callers. driverStatus is static
 * state, set by updateDriverStatus after a successful server reply and sent with each location
 * upload, so it persists across screens for the life of the process.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.specialcar.IDriverStatusResponse;
import com.lorvetro.evop.framework.specialcar.IOrderUpateResponse;
import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.framework.user.ILocationUploadResponse;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.T;

import java.util.HashMap;
import java.util.Map;

/**
 * 司机端订单工具类
 */
public class DriverOrderUtils {

    /**
     * Value sent with each location upload. It starts at 3 and is replaced only when
     * updateDriverStatus gets a reply with state 1, so a failed or rejected update keeps the old
     * value.
     */
    public static int driverStatus = 3; // 司机当前状态
    /**
     * Holds the cancel handle of the pending order update under the single key "orderUpate". An
     * update started before the previous one finishes overwrites the entry, so only the latest one
     * can be cancelled through its loading dialog.
     */
    private static Map<String, ICancelable> cancelableMap = new HashMap<>();

    /**
     * 司机确认，修改司机订单状态
     * @param context 上下文
     * @param orderInfo 订单
     * @param callback 回调
     * @return 订单状态
     */
    public static CarMdOrderStatus driverNextOrderStatus(final Context context, final OrderInfo orderInfo, final ICallback<IOrderUpateResponse> callback) {
        // These defaults apply when the current status matches no case below: the request still
        // goes out, targeting BeginService behind a generic confirmation.
        CarMdOrderStatus nextStatus = CarMdOrderStatus.BeginService;
        String alert = "您确定要修改状态吗?";
        // Each case maps the current status to the next one, and an empty alert means the step
        // needs no confirmation. For example, an order at AtStartPoint moves to CustomerOn only
        // after the driver confirms the passenger is aboard, while Audited moves straight to Raped
        // with no dialog.
        switch (CarMdOrderStatus.get(orderInfo.getOrderStatus())) {
            case Audited:
                nextStatus = CarMdOrderStatus.Raped;
                alert = "";
                break;
            case Raped:
                nextStatus = CarMdOrderStatus.BeginService;
                alert = "确定开始前往乘客出发地点？";
                break;
            case Dispatch:
                nextStatus = CarMdOrderStatus.DriverConfirm;
                alert = "";
                break;
            case DriverConfirm:
                nextStatus = CarMdOrderStatus.BeginService;
                alert = "确定开始前往乘客出发地点？";
                break;
            case BeginService:
                nextStatus = CarMdOrderStatus.AtStartPoint;
                alert = "确定已到达乘客出发地点？";
                break;
            case AtStartPoint:
                nextStatus = CarMdOrderStatus.CustomerOn;
                alert = "确定乘客已上车？";
                break;
            case CustomerOn:
                nextStatus = CarMdOrderStatus.Arrive;
                alert = "确定乘客已安全送达目的地？";
                break;
            case Arrive:
                nextStatus = CarMdOrderStatus.Appraise;
                alert = "";
                break;
            default:
                break;
        }
        changeOrderStatusByAlert(context, orderInfo, nextStatus, alert, callback);
        // The returned status is only the target. When a confirmation is shown, the request has
        // not been sent yet, and the server may still reject it, so callers must rely on the
        // callback for the outcome.
        return nextStatus;
    }

    /**
     * 弹框的方式改变订单状态
     */
    public static void changeOrderStatusByAlert(Context context, OrderInfo orderInfo, CarMdOrderStatus newOrderStatus, String alertString, ICallback<IOrderUpateResponse> callback) {
        // Null or empty text skips the dialog and sends the update at once. Otherwise the update
        // is sent only from the dialog's confirm listener.
        if (TextUtils.isEmpty(alertString)) {
            orderUpdate(context, orderInfo, newOrderStatus, callback);
        } else {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.showDialog("确认", alertString, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderUpdate(context, orderInfo, newOrderStatus, callback);
                }
            });
        }
    }

    /**
     * 调用接口改变订单状态
     * @param orderInfo 订单信息
     * @param newOrderStatus 新的订单状态
     */
    public static void orderUpdate(Context context, OrderInfo orderInfo, CarMdOrderStatus newOrderStatus, final ICallback<IOrderUpateResponse> callback) {
        // Dismissing the loading dialog cancels whatever request is still registered under
        // "orderUpate".
        final LoadingDialog loadingDialog = new LoadingDialog(context, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ICancelable cancelable = cancelableMap.get("orderUpate");
                if (cancelable != null) {
                    cancelable.cancel();
                    cancelableMap.remove("orderUpate");
                }
            }
        });
        // The server receives the order id, the numeric value of the new status and the order's
        // current fee.
        ICancelable cancelable = BisManagerHandle.getInstance().getSpecialCarManager()
                .orderUpate(orderInfo == null ? 0 : orderInfo.getId(), newOrderStatus.getValue(), orderInfo.getOrderFee(), new ICallback<IOrderUpateResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // The map entry is removed before the dialog is dismissed, so the dismiss
                        // listener finds nothing to cancel for a request that has already
                        // finished.
                        cancelableMap.remove("orderUpate");
                        loadingDialog.dismiss();
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                        // The caller's onFailure runs first, then a generic network-error toast is
                        // shown.
                        T.showShort(context, R.string.net_error);
                    }

                    @Override
                    public void onSuccess(IOrderUpateResponse iOrderUpateResponse) {
                        cancelableMap.remove("orderUpate");
                        loadingDialog.dismiss();
                        if (callback != null) {
                            // The caller receives the response even when the server refused the
                            // change. A state other than 1 also shows the server's message as a
                            // toast.
                            callback.onSuccess(iOrderUpateResponse);
                        }
                        if (iOrderUpateResponse.getState() != 1) {
                            T.showShort(context, iOrderUpateResponse.getMsg());
                        }
                    }
                });
        // The handle is registered only after orderUpate returns, so the dismiss listener can
        // cancel the request only once this line has run.
        cancelableMap.put("orderUpate", cancelable);
    }

    /**
     * 根据订单状态获取动作名称
     */
    public static String getActionNameByOrderStatus(boolean isDriverMode, CarMdOrderStatus orderStatus) {
        // A null status, or one with no case below, yields an empty label.
        if (orderStatus == null) {
            return "";
        }

        String actionName = "";
        // Driver mode gets the label of the button that advances the order, while passenger mode
        // gets a progress text. Auditing, Canceled, Refused and Appraise show the same text in
        // both modes.
        switch (orderStatus) {
            case Audited:
                actionName = isDriverMode ? "接单" : "派单中";
                break;
            case Raped:
                actionName = isDriverMode ? "开始服务" : "已接单";
                break;
            case Dispatch:
                actionName = isDriverMode ? "确认" : "派单中";
                break;
            case DriverConfirm:
                actionName = isDriverMode ? "开始服务" : "已接单";
                break;
            case BeginService:
                actionName = isDriverMode ? "已到起点" : "司机接车中";
                break;
            case AtStartPoint:
                actionName = isDriverMode ? "乘客上车" : "司机已到达";
                break;
            case CustomerOn:
                actionName = isDriverMode ? "到达目的地" : "已出发";
                break;
            case Arrive:
                actionName = isDriverMode ? "待客户评分" : "已到达目的地";
                break;
            case Auditing:
                actionName = isDriverMode ? "待审批" : "待审批";
                break;
            case RapedOther:
                actionName = isDriverMode ? "已被抢" : "派单中";
                break;
            case Canceled:
                actionName = isDriverMode ? "已取消" : "已取消";
                break;
            case Refused:
                actionName = isDriverMode ? "审批不通过" : "审批不通过";
                break;
            case Appraise:
                actionName = isDriverMode ? "已评分" : "已评分";
                break;
            default:
                break;
        }

        return actionName;
    }

    /**
     * 根据订单状态获取费用项
     */
    public static String getChargeByOrderStatus(int orderStatus) {
        // Works on the raw status number rather than CarMdOrderStatus. Values 1, 2, 4, 11 and 12
        // label the amount as an estimate, and 3 and 5 through 10 as a plain fee. Any other value,
        // including 0 or a negative number, yields an empty string.
        String charge = "";
        switch (orderStatus) {
            case 1:
            case 2:
            case 4:
            case 11:
            case 12:
                charge = "预计费用";
                break;
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                charge = "费用";
                break;
            default:
                break;
        }

        return charge;
    }

    /**
     * 根据订单状态 判断动作是否可用
     */
    public static boolean getActionIsEnable(boolean isDriverMode, CarMdOrderStatus orderStatus) {
        boolean isEnable = false;
        // The action is never enabled outside driver mode or for a null status.
        if (!isDriverMode || orderStatus == null) {
            return isEnable;
        }

        switch (orderStatus) {
            case Arrive:
                // Non-driver mode has already returned above, so this always evaluates to false.
                isEnable = !isDriverMode;
                break;
            case Auditing:
            case RapedOther:
            case Canceled:
            case Refused:
            case Appraise:
                isEnable = false;
                break;
            default:
                // Every status not listed above enables the action.
                isEnable = true;
                break;
        }
        return isEnable;
    }

    /**
     * 根据订单状态获取动作的描述
     */
    public static String getActionDescByOrderStatus(boolean isDriverMode, CarMdOrderStatus orderStatus) {
        String desc = "";
        if (orderStatus == null) {
            return desc;
        }

        // Each case gives a one-line hint for the current status. In driver mode the hint names
        // the button to press next, matching the labels from getActionNameByOrderStatus. Auditing
        // and Refused give the same text in both modes, and unlisted statuses give an empty
        // string.
        switch (orderStatus) {
            case Audited:
                if (isDriverMode) {
                    desc = "订单已审批通过，请点击【接单】";
                } else {
                    desc = "系统正在派单中，请耐心等待司机接单";
                }
                break;
            case Raped:
                if (isDriverMode) {
                    desc = "确认后，请点击【开始服务】";
                } else {
                    desc = "请等待司机为您服务";
                }
                break;
            case Dispatch:
                if (isDriverMode) {
                    desc = "订单由系统指派，请点击【确认】";
                } else {
                    desc = "系统正在派单中，请耐心等待司机确认";
                }
                break;
            case DriverConfirm:
                if (isDriverMode) {
                    desc = "确认后，请点击【开始服务】";
                } else {
                    desc = "请等待司机为您服务";
                }
                break;
            case BeginService:
                if (isDriverMode) {
                    desc = "请在到达乘客起点后，点击【已到起点】";
                } else {
                    desc = "司机正在前往您的出发地点，请耐心等待";
                }
                break;
            case AtStartPoint:
                if (isDriverMode) {
                    desc = "请在乘客上车后，点击【乘客上车】";
                } else {
                    desc = "司机已到达您的出发地点";
                }
                break;
            case CustomerOn:
                if (isDriverMode) {
                    desc = "请在到达乘客目的地后，点击【到达目的地】";
                } else {
                    desc = "司机已接到乘客，正在前往目的地";
                }
                break;
            case Arrive:
                if (isDriverMode) {
                    desc = "订单服务已完成，等待客户评分";
                } else {
                    desc = "服务已完成，请评分";
                }
                break;
            case Auditing:
                desc = "请联系管理员对订单进行审批";
                break;
            case RapedOther:
                if (isDriverMode) {
                    desc = "订单已被抢";
                } else {
                    desc = "司机已接单";
                }
                break;
            case Canceled:
                if (isDriverMode) {
                    desc = "订单已被客户取消";
                } else {
                    desc = "订单已取消";
                }
                break;
            case Refused:
                if (isDriverMode) {
                    desc = "订单未通过审批";
                } else {
                    desc = "订单未通过审批";
                }
                break;
            case Appraise:
                if (isDriverMode) {
                    desc = "客户已评分，订单完成";
                } else {
                    desc = "已评分";
                }
                break;
            default:
                break;
        }
        return desc;
    }

    /**
     * 更新司机当前状态
     */
    public static void updateDriverStatus(final int orderStatus) {
        // The argument is sent unchanged and copied into driverStatus only when the reply has
        // state 1. Start and failure are ignored, so a failed call changes nothing and the caller
        // gets no result.
        BisManagerHandle.getInstance().getSpecialCarManager().driverStatus(orderStatus, new ICallback<IDriverStatusResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onSuccess(IDriverStatusResponse iDriverStatusResponse) {
                if (1 == iDriverStatusResponse.getState()) {
                    driverStatus = orderStatus;
                }
            }
        });
    }

    /**
     * 上传司机位置
     */
    public static void uploadDriverLocation(double latitude, double longitude, final ICallback<ILocationUploadResponse> callback) {
        // The position is sent as one string with longitude first, then latitude, each formatted
        // as by Double.toString. For example, latitude 30.25 and longitude 120.5 give
        // "120.5,30.25". The current driverStatus is sent with it, and each callback is forwarded
        // to the caller if one was given.
        BisManagerHandle.getInstance().getUserManager().locationUpload(String.format("%s,%s", longitude, latitude), driverStatus, new ICallback<ILocationUploadResponse>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onSuccess(ILocationUploadResponse iLocationUploadResponse) {
                if (callback != null) {
                    callback.onSuccess(iLocationUploadResponse);
                }
            }
        });
    }
}
