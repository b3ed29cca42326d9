/*
 * Login screen offering phone or WeChat sign-in. An entry of exactly 11 characters activates the
 * next button, whose click sends the SMS request; its answer comes back over EventBus and either
 * opens PhoneSmsActivity (request 7) or shows a toast and closes when too many codes were sent. A
 * WeChat login result also arrives as an event: a user with a bound phone is stored in
 * GlobalStatus and persisted, and any other user is sent to the phone-binding screen (request 6).
 * Each successful path ends with result 12 for the caller. The activity registers with WebChat and
 * EventBus in onCreate and unregisters from both in onDestroy.
 */
package com.galdevia.cn.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.galdevia.cn.R;
import com.galdevia.cn.login.phone.PhoneSmsActivity;
import com.galdevia.cn.login.webchat.MessageEventWebchat;
import com.galdevia.cn.login.webchat.WebChat;
import com.galdevia.cn.login.webchat.WebChatPhoneBindActivity;
import com.galdevia.cn.network.NetController;
import com.galdevia.cn.setting.RuleActivity;
import com.galdevia.cn.util.BaseActivity;
import com.galdevia.cn.util.GlobalStatus;
import com.galdevia.cn.util.Utils;
import com.galdevia.cn.util.YoumenController;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The last non-empty text from the phone box, set by PagePhoneWatcher and handed to
     * PhoneSmsActivity. The SMS request itself reads the box directly.
     */
    private String mPhone = "";
    private ImageView mLoginBack;
    private TextView mLoginUserAgreement;
    private EditText mLoginPagePhoneEdit;
    private TextView mLoginPagePhoneNext;
    private TextView mLoginPrivate;

    private TextView mLoginWeixin;
    private ImageView mLoginWeixinIcon;

    private WebChat mWebChat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ActionBar actionbar = getSupportActionBar();
        if(actionbar != null) {
            actionbar.hide();
        }

        mLoginBack = (ImageView)findViewById(R.id.mLoginBack);
        mLoginUserAgreement = (TextView)findViewById(R.id.mLoginUserAgreement);
        mLoginPagePhoneEdit = (EditText)findViewById(R.id.mLoginPagePhoneEdit);
        mLoginPagePhoneNext = (TextView)findViewById(R.id.mLoginPagePhoneNext);
        mLoginPrivate = (TextView)findViewById(R.id.mLoginPrivate);
        mLoginWeixin =(TextView)findViewById(R.id.mLoginWeixin);
        mLoginWeixinIcon = (ImageView)findViewById(R.id.mLoginWeixinIcon);

        mLoginBack.setOnClickListener(this);
        mLoginWeixin.setOnClickListener(this);
        mLoginWeixinIcon.setOnClickListener(this);
        mLoginPagePhoneNext.setOnClickListener(this);
        // The button starts inactive. Only the watcher turns it on, and onClick ignores taps while
        // it is inactive.
        mLoginPagePhoneNext.setActivated(false);
        mLoginPagePhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        mLoginPagePhoneEdit.addTextChangedListener(new PagePhoneWatcher());
        mLoginUserAgreement.setOnClickListener(this);
        mLoginPrivate.setOnClickListener(this);

        mWebChat = WebChat.getInstance();
        // Paired with unRegistWx in onDestroy.
        mWebChat.registWx(this);
        //注册EventBus
        EventBus.getDefault().register(this);

        // Reports a PageLogin event with source "default" each time the page is created.
        YoumenController.getInstance().getYoumenObject()
                .add("source", "default")//登录页面
                .commit(this, "PageLogin");
    }


    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.mLoginBack) {
            finish();
        }else if(view.getId() == R.id.mLoginWeixin || view.getId() == R.id.mLoginWeixinIcon) {
            WebChat.getInstance().startAuth();
        }else if(view.getId() == R.id.mLoginPagePhoneNext) {
            // Activated means the box held exactly 11 characters at its last change. Any other
            // entry makes the tap do nothing.
            if(view.isActivated() == false) {
                return;
            }
            // The URL is the common API part plus "mine", the common parameters, and a query with
            // the phone and action=sendmsg. The reply goes to CallbackLoginPageSendSms, which
            // posts its events back to onMessageEvent.
            String path = Utils.getInstance().getApiCommonPart() + "mine";
            path += Utils.getInstance().getApiCommonParams(this);
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("phone", mLoginPagePhoneEdit.getText().toString());
            paramMap.put("action", "sendmsg");
            path += Utils.getInstance().getQueryStr(paramMap);
            Log.i("learnapp", "path = " + path);
            NetController.getInstance().AsynGet(path, new CallbackLoginPageSendSms(this));
        }else if(view.getId() == R.id.mLoginPrivate) {
            Intent intent = new Intent();
            intent.setClass(this, RuleActivity.class);
            // pagetype 1 opens RuleActivity for the private link, and pagetype 0 below opens it
            // for the user agreement.
            intent.putExtra("pagetype",1);
            startActivity(intent);
        }else if(view.getId() == R.id.mLoginUserAgreement) {
            Intent intent = new Intent();
            intent.setClass(this, RuleActivity.class);
            intent.putExtra("pagetype",0);
            startActivity(intent);
        }
    }

    /**
     * Delivered from onCreate to onDestroy, so WeChat's answer also arrives while the activity is
     * stopped behind the WeChat app.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventWebchat webchat) {
        switch(webchat.mType) {
            case "event_webchat_login_succ":
                // The cast relies on this event type always carrying a Userinfo in mObject.
                Userinfo userInfo = (Userinfo)(webchat.mObject);
                // Bound means the phone string has exactly 11 characters; see
                // Userinfo.isPhoneBind.
                if(userInfo.isPhoneBind()) {
                    //直接存store，登录成功

                    GlobalStatus.mUserinfo = userInfo;
                    GlobalStatus.mLoginStatus = true;
                    GlobalStatus.mUserinfo.store();

                    // Result 12 marks a finished login for the caller, the same code as the SMS
                    // and binding paths in onActivityResult.
                    this.setResult(12);
                    finish();
                }else {
                    //转绑手机号的页面
                    Intent intent = new Intent();
                    intent.setClass(this, WebChatPhoneBindActivity.class);
                    intent.putExtra("bind_phone", 1);
                    intent.putExtra("bind_uid", userInfo.getUid());
                    // The binding screen's answer comes back in onActivityResult under request 6.
                    startActivityForResult(intent, 6);
                }
                break;
            case "event_login_sendsms_succ":
               //验证码发送成功
                Intent intent = new Intent();
                intent.setClass(this, PhoneSmsActivity.class);
                // Passes the watcher's copy of the number, which matches the box as long as the
                // box was not emptied.
                intent.putExtra("phone", mPhone);
                startActivityForResult(intent, 7);
            break;
            case "event_login_sendsms_exceed":
                // Too many codes: the page shows the toast and closes without opening the SMS
                // screen.
                Toast.makeText(this, this.getString(R.string.login_phone_sms_exceed_num), Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    private  void noticePhoneInvalid(){
        Toast.makeText(this, this.getString(R.string.login_phone_invalid), Toast.LENGTH_SHORT).show();
    }

    public class PagePhoneWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty input turns the button off and returns early, leaving mPhone as it was.
            if(s.toString() == "" || s.length() <= 0) {
                mLoginPagePhoneNext.setActivated(false);
                return;
            }
            mPhone = s.toString();
            // Only the length is checked. For example, 11 characters activate the button, while 10
            // or 12 deactivate it, and mPhone keeps the text either way.
            mLoginPagePhoneNext.setActivated(mPhone.length() == 11);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 7 is the SMS screen and 6 the binding screen. Result codes not handled here
        // leave this page open.
        switch(requestCode) {
            case 7:
                // 8 means the code was verified, and it becomes result 12. 10 means too many
                // verify attempts: the page reports PhoneValExceed with the device cuid, then
                // closes.
                if(resultCode == 8) {
                    this.setResult(12);
                    finish();
                }else if(resultCode == 10) {
                    //手机号验证次数超限
                    YoumenController.getInstance().getYoumenMapErr()
                            .add("cuid", Utils.getInstance().getCuid())
                            .reportMapErr(this, "PhoneValExceed");
                    finish();
                }
                break;
            case 6:
                //绑定手机号页面返回的
                if(resultCode == 11) {
                    this.setResult(12);
                    finish();
                }
                break;

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations from onCreate. If EventBus stayed registered, it would keep
        // delivering events to the destroyed activity.
        mWebChat.unRegistWx(this);
        //取消注册EventBus
        EventBus.getDefault().unregister(this);
    }

}
