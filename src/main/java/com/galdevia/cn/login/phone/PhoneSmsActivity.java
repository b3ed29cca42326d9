/*
 * Sends the SMS code request and the verify request, then reacts to the replies that the two
 * network callbacks post as MessageEventSendSms. Both requests build the same "mine" API url from
 * the common part and common params, plus an action query. The screen is registered with EventBus
 * only from onStart to onStop, so a reply that arrives while the screen is stopped is not
 * delivered here. The verify button's activated state is the gate between typing the code and
 * sending it.
 */
package com.galdevia.cn.login.phone;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdevia.cn.R;
import com.galdevia.cn.login.Userinfo;
import com.galdevia.cn.network.NetController;
import com.galdevia.cn.util.BaseActivity;
import com.galdevia.cn.util.GlobalStatus;
import com.galdevia.cn.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * SMS code screen of the phone login and of the WeChat phone binding. Extras: "phone", and for
 * binding "bind_phone"=1 with the WeChat user's "bind_uid". A checked code stores the user and
 * returns result 8; too many wrong tries return result 10; a wrong code toasts and stays.
 */
public class PhoneSmsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mPhoneSmsBack;
    private TextView mPhoneSmsPhone;
    private TextView mPhoneSmsResend;
    private TextView mPhoneSmsNext;
    private EditText mPhoneSmsCode;

    /**
     * The server sends 6-digit codes; the verify button is active from this length on.
     */
    private final int CodeLength = 6;

    private String mPhone = "";
    /**
     * Both stay 0 when the extra is absent. Only bind_phone 1 switches the verify request to
     * binding.
     */
    private long mBindUid = 0;
    private int mBindPhone = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_sms);

        Intent intent = getIntent();
        mPhone = intent.getStringExtra("phone");
        // A missing extra becomes "" so the label text and the request's phone param never get
        // null.
        if(mPhone == null) {
            mPhone = "";
        }
        mBindUid = intent.getLongExtra("bind_uid", 0);
        mBindPhone = intent.getIntExtra("bind_phone", 0);

        mPhoneSmsBack = (ImageView) findViewById(R.id.mPhoneSmsBack);
        mPhoneSmsPhone = (TextView) findViewById(R.id.mPhoneSmsPhone);
        mPhoneSmsResend = (TextView) findViewById(R.id.mPhoneSmsResend);
        mPhoneSmsNext = (TextView) findViewById(R.id.mPhoneSmsNext);
        mPhoneSmsCode = (EditText) findViewById(R.id.mPhoneSmsCode);

        mPhoneSmsPhone.setText(mPhone);
        // Numeric input, so the keyboard offers digits for the code.
        mPhoneSmsCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        mPhoneSmsCode.addTextChangedListener(new CodeWatcher());
        // Inactive until the code field holds a whole code; onClick ignores taps meanwhile.
        mPhoneSmsNext.setActivated(false);

        mPhoneSmsBack.setOnClickListener(this);
        mPhoneSmsResend.setOnClickListener(this);
        mPhoneSmsNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.mPhoneSmsBack) {
            finish();
        } else if(view.getId() == R.id.mPhoneSmsResend) {
            // Each tap sends a new request. The reply toasts "sent", or the exceed message for
            // server code 21.
            requestSendSms();
        } else if(view.getId() == R.id.mPhoneSmsNext) {
            if(!view.isActivated()) {
                return;
            }
            // Trimmed as in CodeWatcher's length check, so surrounding spaces are neither counted
            // nor sent.
            requestVerify(mPhoneSmsCode.getText().toString().trim());
        }
    }

    private void requestSendSms() {
        String url = Utils.getInstance().getApiCommonPart() + "mine"
                + Utils.getInstance().getApiCommonParams(this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", mPhone);
        params.put("action", "sendmsg");
        url += Utils.getInstance().getQueryStr(params);
        NetController.getInstance().AsynGet(url, new CallbackSendSms(this));
    }

    /**
     * Logs in with the phone, or with bind_phone=1 binds the phone to the WeChat user bind_uid.
     * The "uid" given here comes after the common uid and is the one the server keeps.
     */
    private void requestVerify(String code) {
        String url = Utils.getInstance().getApiCommonPart() + "mine"
                + Utils.getInstance().getApiCommonParams(this);
        Map<String, Object> params = new HashMap<String, Object>();
        if(mBindPhone == 1) {
            params.put("action", "bindphone");
            // The bind uid is sent as a decimal string, for example 1024L becomes "1024".
            params.put("uid", Long.toString(mBindUid));
        } else {
            params.put("action", "login");
        }
        params.put("phone", mPhone);
        params.put("code", code);
        url += Utils.getInstance().getQueryStr(params);
        // Each request gets a new callback that uses this activity as its context.
        NetController.getInstance().AsynGet(url, new CallbackPhoneVerify(this));
    }

    /**
     * Delivered on the main thread, only between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventSendSms event) {
        switch (event.mType) {
            case "event_login_verify_succ": {
                Userinfo userinfo = (Userinfo) event.mObject;
                // GlobalStatus fields are set directly, so other screens read the logged-in user
                // as soon as this screen finishes.
                GlobalStatus.mUserinfo = userinfo;
                GlobalStatus.mLoginStatus = true;
                userinfo.store();
                // The caller tells the outcomes apart by result code: 8 for success, 10 for too
                // many tries.
                setResult(8);
                finish();
                break;
            }
            case "event_login_verify_exceed": {
                setResult(10);
                finish();
                break;
            }
            case "event_login_verify_wrong": {
                // No result is set and the screen stays open, so the user can correct the code and
                // tap verify again.
                Toast.makeText(this, getString(R.string.phone_sms_wrong), Toast.LENGTH_SHORT).show();
                break;
            }
            case "event_login_verify_fail": {
                Toast.makeText(this, getString(R.string.net_err_retry), Toast.LENGTH_SHORT).show();
                break;
            }
            case "event_login_sendsms_succ": {
                Toast.makeText(this, getString(R.string.phone_sms_sent), Toast.LENGTH_SHORT).show();
                break;
            }
            case "event_login_sendsms_exceed": {
                Toast.makeText(this, getString(R.string.login_phone_sms_exceed_num), Toast.LENGTH_SHORT).show();
                break;
            }
            // Other MessageEventSendSms types are ignored here.
            default: {
                break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the register call in onStart. EventBus throws if the same subscriber is
        // registered twice, so the two calls must stay balanced.
        EventBus.getDefault().unregister(this);
    }

    public class CodeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: "12345" keeps the button inactive, a sixth digit activates it, and deleting
            // a digit deactivates it again. Longer input stays active.
            mPhoneSmsNext.setActivated(s.toString().trim().length() >= CodeLength);
        }
    }
}
