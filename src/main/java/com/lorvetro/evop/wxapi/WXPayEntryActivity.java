/*
 * Receives WeChat's callback intent and passes it to the SDK's handleIntent, which calls back
 * onResp here, where a payment response becomes a local broadcast. The api is created once in
 * onCreate and reused for later intents.
 */
package com.lorvetro.evop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvetro.evop.bis.pay.wxpay.WXConstants;
import com.lorvetro.evop.framework.pay.IPayManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页: WeChat opens it with the result of a payment started by PayManager.sendWXPay.
 * It tells the waiting screens through the local broadcasts IPayManager names (success for
 * errCode 0, fail for any other code, cancel included) and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXConstants.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent when the existing activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String action = resp.errCode == BaseResp.ErrCode.ERR_OK
                    ? IPayManager.ACTION_WX_PAY_RESULT_SUCCESS : IPayManager.ACTION_WX_PAY_RESULT_FAIL;
            // Local broadcasts reach only receivers registered with LocalBroadcastManager in this
            // process, and carry no error code.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
        }
        // finish runs for every response, not only payment ones, so this screen never stays open.
        finish();
    }
}
