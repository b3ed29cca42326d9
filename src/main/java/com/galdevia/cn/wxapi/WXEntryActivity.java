/*
 * Handles WeChat SDK callbacks in an activity. onCreate passes the launching intent to WebChat.
 * Auth responses go to WebChat's login flow, and any other response type is recorded through
 * YoumenController. The activity then finishes.
 */
package com.galdevia.cn.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.galdevia.cn.login.webchat.WebChat;
import com.galdevia.cn.util.YoumenController;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
    @Override
	public void onReq(BaseReq req) {
	}
	
	@Override
	public void onResp(BaseResp resp) {
		Log.i("appdebug", "WxEntryActivity onResp type = " + resp.getType());
		// The SendAuth.Resp cast below relies on this type check.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			SendAuth.Resp sendResp=(SendAuth.Resp) resp;
			//登录注册流程
			WebChat.getInstance().onResp(this, sendResp);
		} else {
			// Records a non-auth response under the label "type_" plus its numeric type, for
			// example "type_2".
			YoumenController.getInstance().getYoumenObject().addButton("WxAuth")
			.addType("type_"+resp.getType())
			.commit(this, "PageWxEntry");
		}
		// Runs after both branches, so the activity closes after each response.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WebChat.getInstance().setIntent(getIntent(), this);
	}
	

}
