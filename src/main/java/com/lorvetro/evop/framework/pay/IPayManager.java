package com.lorvetro.evop.framework.pay;

import android.content.Context;

import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.IManager;

/**
 * Both broadcast action values must be matched exactly by senders and receivers. Note the success
 * action has no "wx" prefix while the fail action does. chooseWXPay takes the prepay id first and
 * the partner id second. sendWXPay reports its outcome as a boolean.
 */
public interface IPayManager extends IManager {
    /**
     * 支付成功刷新页面
     */
    String ACTION_WX_PAY_RESULT_SUCCESS = "PayResultSuccessAction";
    /**
     * 支付失败，关闭页面
     */
    String ACTION_WX_PAY_RESULT_FAIL = "wxPayResultFailAction";
    /**
     * 微信支付
     * @param prePayId 预支付ID
     * @param partnerId 商家ID
     * @param iCallback response callback
     * @return ICancelable
     */
    ICancelable chooseWXPay(String prePayId, String partnerId, ICallback<IChooseWXPayResponse> iCallback);

    /**
     * @param context app context
     * @param requestPayParams params of the order
     */
    boolean sendWXPay(Context context, String requestPayParams);
}
