package com.galdevia.cn.pay;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galdevia.cn.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands a prepay id to WeChat pay and passes WeChat's answer, which arrives in
 * wxapi.WXPayEntryActivity, to the listener of the last pay call. The answer only says what the
 * WeChat app did; the order itself is confirmed by the server's query.
 */
public class WxPay {
    private static WxPay mWxPay;

    private final String APP_ID = "YOUR_WX_APP_ID";
    private final String PACKAGE_VALUE = "Sign=WXPay";

    private Context mContext;
    private IWXAPI mWxApi;
    private OnPayListener mListener;

    private WxPay(Context context) {
        // The application context, because this object outlives the screen that created it.
        mContext = context.getApplicationContext();
        mWxApi = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
        mWxApi.registerApp(APP_ID);
    }

    public static WxPay getInstance(Context context) {
        if (mWxPay == null) {
            mWxPay = new WxPay(context);
        }
        return mWxPay;
    }

    /**
     * Sends the pay request to the WeChat app. The listener is kept for WeChat's answer; when the
     * request cannot be sent (no WeChat app) it gets onPayFail(-1, ...) at once.
     */
    public void pay(String prepayId, OnPayListener listener) {
        mListener = listener;
        listener.onStartPay();

        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.prepayId = prepayId;
        req.packageValue = PACKAGE_VALUE;
        boolean sent = mWxApi.sendReq(req);
        Log.i("devlog", "WxPay sendReq prepayId = " + prepayId + " sent = " + sent);
        if (!sent) {
            listener.onPayFail(-1, mContext.getString(R.string.pay_fail));
        }
    }

    /**
     * Lets WXPayEntryActivity hand WeChat's intent to the SDK, which then calls the handler.
     */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return mWxApi.handleIntent(intent, handler);
    }

    /**
     * WeChat's pay answer: errCode 0 is success, anything else a failure or a cancel.
     */
    public void onPayResp(PayResp resp) {
        Log.i("devlog", "WxPay onPayResp errCode = " + resp.errCode + " errStr = " + resp.errStr);
        if (mListener == null) {
            return;
        }
        if (resp.errCode == 0) {
            mListener.onPaySuccess();
        } else {
            mListener.onPayFail(resp.errCode, resp.errStr);
        }
    }
}
