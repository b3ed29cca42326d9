package com.galdevia.cn.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.galdevia.cn.pay.WxPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat delivers its pay answers to this activity; the answer goes on to WxPay.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("appdebug", "WXPayEntryActivity onResp type = " + resp.getType() + " errCode = " + resp.errCode);
		// Only the pay answer is a PayResp.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			WxPay.getInstance(this).onPayResp((PayResp) resp);
		}
		// Closes after every answer, so this screen never stays open.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WxPay.getInstance(this).handleIntent(getIntent(), this);
	}
}
