/*
 * Collects a phone number to bind to the account given by the bind_uid extra, reusing the
 * phone-login layout with its own note text. The text watcher keeps the Next button activated only
 * while the field holds an 11-character number that passes isPhoneValid. Tapping an activated Next
 * requests an SMS code through the sendmsg action, and this screen reacts only to the EventBus
 * events that follow. On success it opens PhoneSmsActivity with the number, the bind uid and a
 * bind flag. When the send limit is hit, it shows a toast and closes. The SMS screen's result code
 * then decides whether this screen closes and what result it passes on.
 */
package com.galdevia.cn.login.webchat;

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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.galdevia.cn.R;
import com.galdevia.cn.login.phone.CallbackSendSms;
import com.galdevia.cn.login.phone.MessageEventSendSms;
import com.galdevia.cn.login.phone.PhoneSmsActivity;
import com.galdevia.cn.network.NetController;
import com.galdevia.cn.util.Utils;
import com.galdevia.cn.util.YoumenController;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebChatPhoneBindActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText mLoginPhoneEdit;
    private TextView mLoginPhoneNext;
    private ImageView mLoginPhoneBack;
    private TextView mLoginPhoneNote;
    private TextView mLoginPhoneExtraNote;


    /**
     * Last non-empty text typed. It is passed to the SMS screen instead of being read again from
     * the field.
     */
    private String mPhone="";
    /**
     * Uid to bind, taken from the bind_uid extra; it is 0 when the extra is absent and is
     * forwarded unchanged.
     */
    private long mLoginBindUid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_login);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.hide();
        }

        Intent intent = getIntent();
        mLoginBindUid = intent.getLongExtra("bind_uid",0);

        mLoginPhoneBack = (ImageView)findViewById(R.id.mLoginPhoneBack);
        mLoginPhoneEdit = (EditText)findViewById(R.id.mLoginPhoneEdit);
        mLoginPhoneNext = (TextView)findViewById(R.id.mLoginPhoneNext);
        mLoginPhoneNote = (TextView)findViewById(R.id.mLoginPhoneNote);
        mLoginPhoneExtraNote = (TextView)findViewById(R.id.mLoginPhoneExtraNote);

        mLoginPhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        mLoginPhoneEdit.addTextChangedListener(new PhoneWatcher());
        mLoginPhoneBack.setOnClickListener(this);
        mLoginPhoneNext.setOnClickListener(this);

        // Starts off, so Next does nothing until the watcher sees a valid number.
        mLoginPhoneNext.setActivated(false);

        mLoginPhoneNote.setText(getString(R.string.login_wx_bind_phone));
        // INVISIBLE rather than GONE, so the hidden note still takes up its space in the layout.
        mLoginPhoneExtraNote.setVisibility(View.INVISIBLE);
        // Reports a page view for this screen with source default.
        YoumenController.getInstance().getYoumenObject().add("source","default").commit(this,"PageLoginWebchat");
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.mLoginPhoneNext) {
            // A Next that is not activated is ignored, so no request goes out for an incomplete or
            // invalid number.
            if(view.isActivated()) {
                //进入下一步 获取验证码
                String urlCom = Utils.getInstance().getApiCommonPart() + "mine"
                        + Utils.getInstance().getApiCommonParams(WebChatPhoneBindActivity.this);
                Map<String,Object> params = new HashMap<String,Object>();
                params.put("phone",mLoginPhoneEdit.getText().toString());
                params.put("action","sendmsg");
                String queryStr = Utils.getInstance().getQueryStr(params);
                // No result is read here; this screen reacts only to MessageEventSendSms events in
                // onMessageEvent.
                NetController.getInstance().AsynGet(urlCom+queryStr,new CallbackSendSms(this));
            }
        } else if(view.getId() == R.id.mLoginPhoneBack) {
            finish();
        }
    }

    // 获取结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result 10 closes this screen with no result set, and 8 closes it with result 11 so the
        // screen that opened it can react. Any other code, such as RESULT_CANCELED, keeps this
        // screen open so the number can be changed.
        if (resultCode == 10) {
            finish();
        } else if(resultCode == 8) {
            setResult(11);
            finish();
        }
    }

    /**
     * Runs on the main thread, so it can start activities and show toasts even when the event was
     * posted from a network thread. Event types other than the two below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventSendSms event){
        switch (event.mType) {
            case "event_login_sendsms_succ":{
                Intent intent = new Intent();
                intent.setClass(WebChatPhoneBindActivity.this, PhoneSmsActivity.class);
                intent.putExtra("phone",mPhone);
                intent.putExtra("bind_uid",mLoginBindUid);
                intent.putExtra("bind_phone",1);
                // Uses request code 7, but onActivityResult goes only by the result code and
                // ignores the request code.
                startActivityForResult(intent,7);
                break;
            }
            case "event_login_sendsms_exceed":{
                Toast.makeText(this,getString(R.string.login_phone_sms_exceed_num),Toast.LENGTH_SHORT).show();
                finish();
                break;
            }
            default:{
                break;
            }
        }
    }

    private void noticePhoneInvalid() {
        Toast.makeText(this,getString(R.string.login_phone_invalid),Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while this screen is
        // stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public class PhoneWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Every change turns Next off; only a valid 11-digit number turns it on again.
            mLoginPhoneNext.setActivated(false);
            if(charSequence != "" && charSequence.length() > 0) {
                // Stored on every non-empty change, even before the length check, so mPhone can
                // hold a partial number while Next is off.
                mPhone = charSequence.toString();
                // Checks run only at exactly 11 characters. Any other length leaves Next off, and an
                // invalid 11-digit number shows the toast on every change made at that length.
                if(mPhone.length() == 11) {
                    // For example, 11 characters rejected by isPhoneValid show the invalid-number
                    // toast and leave Next off.
                    boolean isValidPhone = Utils.getInstance().isPhoneValid(mPhone);
                    if(!isValidPhone) {
                        //提示手机号非法
                        noticePhoneInvalid();
                    } else {
                        //下一步按钮设置为激活状态 变亮
                        mLoginPhoneNext.setActivated(true);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

}
