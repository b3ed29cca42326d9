/*
 * Drives the learn-room text chat panel. The constructor finds the views, attaches an adapter that
 * shares mMessageList, and wires the click, focus and soft-keyboard listeners. Room events such as
 * a user joining, a user leaving or an incoming message look up the sender in
 * TextAllUserController and append a line through addUserMsg. An unknown sender makes that store
 * call back into requestUpdateUserInfo. Fetched profiles come in through updateUserInfos, which
 * patches avatars on lines already shown and forwards each profile to VisitController. Sending
 * echoes the text locally first, then passes it to the live-room controller.
 */
package com.galdevia.cn.learnroom.talk;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdevia.cn.R;
import com.galdevia.cn.learnroom.LearnRoomActivity;
import com.galdevia.cn.learnroom.discuss.DiscussController;
import com.galdevia.cn.learnroom.visit.VisitController;
import com.galdevia.cn.login.Userinfo;
import com.galdevia.cn.util.GlobalStatus;

import java.util.ArrayList;

public class TextMsgController implements View.OnClickListener, SoftKeyboardHelper.SoftKeyboardStateListener {
    private Context mContext;
    private DiscussController discussController;
    private VisitController visitController;
    private View learnRoomRootView;
    private ArrayList<TextMessage> mMessageList;
    private RecyclerView learnRoomTextMsgListView;
    private TextMessageAdapter mMessageAdapter;
    private View learnRoomSendMsgLayout;
    private TextView learnRoomSendMsg;
    private EditText learnRoomMsgInput;
    private ImageView learnRoomSay;
    private TextAllUserController textAllUserController;

    private TextMessageSendCallBack sendCallBack;
    private SoftKeyboardHelper keyHelper;
    private InputMethodManager mInputManager;

    public TextMsgController(final LearnRoomActivity context, DiscussController discussController, VisitController visitController) {
        mContext = context;
        this.discussController = discussController;
        this.visitController = visitController;
        mMessageList = new ArrayList<TextMessage>();
        // Passing this lets the user store call requestUpdateUserInfo whenever it creates a
        // placeholder entry.
        textAllUserController = new TextAllUserController(this);
        learnRoomRootView = context.findViewById(R.id.mLearnRoomRootView);
        learnRoomTextMsgListView = context.findViewById(R.id.learnRoomTextMsgListView);
        // The adapter holds this same list object, so additions made in addUserMsg appear once
        // notifyAndScroll runs.
        mMessageAdapter = new TextMessageAdapter(context, mMessageList);
        learnRoomTextMsgListView.setAdapter(mMessageAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        learnRoomTextMsgListView.setLayoutManager(layoutManager);

        learnRoomSendMsgLayout = context.findViewById(R.id.learnRoomSendMsgLayout);
        learnRoomSendMsg = context.findViewById(R.id.learnRoomSendMsg);
        learnRoomMsgInput = context.findViewById(R.id.learnRoomMsgInput);
        learnRoomSay = context.findViewById(R.id.learnRoomSay);
        learnRoomSay.setOnClickListener(this);
        learnRoomSendMsg.setOnClickListener(this);
        sendCallBack = new TextMessageSendCallBack();
        // Losing focus hides the send bar. Both handleSendClick and onSoftKeyboardClosed clear
        // focus, so sending or closing the keyboard also hides the bar.
        learnRoomMsgInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.i("roomdev", "onFocusChange hasFocus = " + hasFocus);
                if (!hasFocus) {
                    learnRoomSendMsgLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        keyHelper = new SoftKeyboardHelper(learnRoomRootView);
        keyHelper.addSoftKeyboardStateListener(this);
        mInputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The send bar starts hidden and is shown only by the learnRoomSay toggle.
        learnRoomSendMsgLayout.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.learnRoomSay) {
            handleRoomSayClick();
        } else if (view.getId() == R.id.learnRoomSendMsg) {
            handleSendClick();
        }
    }

    /**
     * Clears focus first, which hides the bar, then reads the text before it is reset to an empty
     * string. Empty input is not checked, so it is added and sent as an empty line.
     */
    private void handleSendClick() {
        learnRoomMsgInput.clearFocus();
        String msg = learnRoomMsgInput.getText().toString();
        Userinfo info = GlobalStatus.mUserinfo;
        // The local uid equals GlobalStatus's uid, so this line becomes TypeMine and is shown
        // without a name prefix.
        addUserMsg(info.getUid(), info.getName(), info.getHeadimgurl(), msg);
        sendTextMsg(msg);
        mInputManager.hideSoftInputFromWindow(learnRoomRootView.getWindowToken(), 0);
        learnRoomMsgInput.setText("");
    }

    public void onUserAdd(long id, String name, int role) {
        Log.i("roomdev", "onUserAdd uid = " + id + " name = " + name);
        if (textAllUserController.hasShowInMsg(id, name)) {
            return;
        }
        // hasShowInMsg has reset the user to a placeholder with the default icon and requested
        // fresh info. The avatar changes later through updateUserInfos.
        Userinfo userinfo = textAllUserController.getUserInfo(id, name);
        addUserMsg(id, name, userinfo.getHeadimgurl(), mContext.getString(R.string.learnroom_user_in));
        // Only users with role 3 are passed on to the visit controller.
        if (role == 3) {
            visitController.onUserAdd(userinfo);
        }
    }

    /**
     * Unlike onUserAdd, every leaving user is passed to the visit controller, whatever their role.
     */
    public void onUserDelete(long id, String name) {
        if (textAllUserController.hasShowOutMsg(id, name)) {
            return;
        }
        // For a uid that is not yet stored, this inserts a placeholder and requests its info, even
        // though the user is leaving.
        Userinfo userinfo = textAllUserController.getUserInfo(id, name);
        addUserMsg(id, name, userinfo.getHeadimgurl(), mContext.getString(R.string.learnroom_user_out));
        visitController.onUserDel(id);
    }

    /**
     * Incoming lines use the stored avatar; a user not yet known starts with the placeholder icon
     * and gets the real one via updateUserInfos.
     */
    public void onReceiveTextMsg(long id, String name, String msg) {
        Userinfo userinfo = textAllUserController.getUserInfo(id, name);
        addUserMsg(id, name, userinfo.getHeadimgurl(), msg);
    }

    /**
     * Storing a full profile here means later getUserInfo calls for this uid return it without a
     * fetch.
     */
    public void addUser(Userinfo userinfo) {
        textAllUserController.addUserInfo(userinfo);
    }

    public void sendTextMsg(String msg) {
        discussController.getLiveRoomController().sendTextMessage(msg, sendCallBack);
    }

    /**
     * For each profile, every existing message is scanned and matching lines get the new avatar
     * URL. For example, 2 profiles and 50 messages take 100 uid comparisons. An empty list patches
     * nothing but still refreshes the visit view and the chat list once.
     */
    public void updateUserInfos(ArrayList<Userinfo> userinfos) {
        for (Userinfo info : userinfos) {
            for (TextMessage textMessage : mMessageList) {
                if (textMessage.getUid() == info.getUid()) {
                    textMessage.setHeadImgUrl(info.getHeadimgurl());
                }
            }
            // Replacing the stored entry means later lines from this uid use the real avatar
            // instead of the placeholder.
            textAllUserController.updateUserInfo(info);
            visitController.onUserUpdate(info);
        }
        visitController.updateView();
        notifyAndScroll();
    }

    /**
     * Each call triggers a full adapter refresh and a scroll toward the end, so many lines in a
     * row cause many refreshes.
     */
    public void addUserMsg(long uid, String name, String headerUrl, String msg) {
        TextMessage message = new TextMessage(uid, msg, name, headerUrl);
        mMessageList.add(message);
        notifyAndScroll();
    }

    /**
     * Entry point for TextAllUserController when it meets an unknown uid. The fetched data is
     * applied through updateUserInfos.
     */
    public void requestUpdateUserInfo(long uid) {
        discussController.requestUpdateUserInfo(uid);
    }

    public void handleRoomSayClick() {
        Log.i("roomdev", "handleClickOnOutSize");
        if (learnRoomSendMsgLayout.getVisibility() == View.VISIBLE) {
            learnRoomSendMsgLayout.setVisibility(View.INVISIBLE);
        } else {
            learnRoomSendMsgLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, which also shows avatar URLs patched in place by
     * updateUserInfos.
     */
    private void notifyAndScroll() {
        mMessageAdapter.notifyDataSetChanged();
        learnRoomTextMsgListView.smoothScrollToPosition(mMessageList.size());
    }

    /**
     * Showing the learnRoomSay button is the only way to open the send bar, so chat input is
     * available only while logged in.
     */
    public void onUserLogin() {
        learnRoomSay.setVisibility(View.VISIBLE);
    }

    public void onUserLogout() {
        learnRoomSay.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightPx) {
        Log.i("roomdev", "TextMsgControllerOnSoftKeyboardOpened");
    }

    /**
     * Clearing focus here fires the focus listener, which hides the send bar when the keyboard
     * closes.
     */
    @Override
    public void onSoftKeyboardClosed() {
        Log.i("roomdev", "TextMsgControllerOnSoftKeyboardClosed");
        learnRoomMsgInput.clearFocus();

    }
}
