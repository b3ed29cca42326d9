/*
 * Drives the login flows through Robolectric: phone login by SMS code, the limits on code requests
 * and on wrong codes, WeChat login with and without a bound phone, and WeChat login against a
 * failing server. Each test opens LoginActivity either from the main screen's gate or through
 * openLogin. The helpers chain the screens together. sendCode and next wait for a screen started
 * for result, check its request code and class, and open it. handBack passes a child's result code
 * to its parent and returns the code the parent then sets. answerFromWeChat plays WeChat's auth
 * answer through WXEntryActivity and waits on the EventBus for the server's reply before the login
 * page comes back.
 */
package com.galdevia.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galdevia.cn.login.LoginActivity;
import com.galdevia.cn.login.phone.PhoneSmsActivity;
import com.galdevia.cn.login.webchat.MessageEventWebchat;
import com.galdevia.cn.login.webchat.WebChatPhoneBindActivity;
import com.galdevia.cn.util.GlobalStatus;
import com.galdevia.cn.util.SharedController;
import com.galdevia.cn.util.Utils;
import com.galdevia.cn.wxapi.WXEntryActivity;
import com.galdevia.standin.AppHost;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** J13 phone login, J14 WeChat login, and the login gate's result 12 on the main screen. */
public class LoginTest extends AppTest {

    @Test
    public void phoneLoginFromTheMinePageShowsTheUserOnEveryPage() {
        // The home header only gets a name once the launch has loaded its data, so the test waits
        // for it before switching to the mine tab.
        MainActivity main = launchMain().get();
        waitUntil(() -> text(main, R.id.mHomeUserName).length() > 0);
        main.findViewById(R.id.mHmMineLayout).performClick();
        main.findViewById(R.id.mMineLogin).performClick();
        // The mine page's login button starts the gate for result with request 5; the same intent
        // is used below to hand the result back.
        ShadowActivity.IntentForResult gate = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(5, gate.requestCode);
        // Not tracked: under Robolectric one unregisterReceiver drops WebChat's shared receiver for every
        // context, so MainActivity's onDestroy would throw after this page's. Stopped below, as after finish.
        ActivityController<LoginActivity> page = Robolectric.buildActivity(LoginActivity.class, gate.intent).setup();
        LoginActivity login = page.get();

        // The login page starts the SMS page with request 7, and that page shows the number it was
        // given.
        PhoneSmsActivity sms = sendCode(login, R.id.mLoginPagePhoneEdit, R.id.mLoginPagePhoneNext, "13900000001");
        assertEquals("13900000001", text(sms, R.id.mPhoneSmsPhone));
        enterCode(sms, server.store().currentSmsCode("13900000001"));
        waitUntil(sms::isFinishing);
        // The SMS page closes with 8, and the login page answers it by setting 12, the code the
        // main screen treats as logged in.
        assertEquals(12, handBack(login, sms, 8));
        page.pause().stop();
        // Hands 12 back to the main screen as the system would; after this the mine page must show
        // the user and hide its login button.
        shadowOf(main).receiveResult(gate.intent, 12, null);

        assertEquals("小明", text(main, R.id.mMineUserName));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.mMineLogin).getVisibility());
        main.findViewById(R.id.mHmHomeLayout).performClick();
        waitUntil(() -> text(main, R.id.mHomeUserName).equals("小明"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mHomeMineLayout).getVisibility());
        // User 10001 is the seeded owner of 13900000001, and the login stores that uid under
        // wx_uid.
        assertEquals(10001, SharedController.getInstance().getLong("wx_uid"));
        assertTrue(SharedController.getInstance().getBoolean("login_flag"));
    }

    /**
     * Ten digits leave next off and eleven turn it on. Five requests each open an SMS page; the
     * sixth closes the login page with the limit toast.
     */
    @Test
    public void nextNeedsElevenCharactersAndTooManyCodeRequestsClose() {
        LoginActivity login = openLogin().get();
        TextView phone = login.findViewById(R.id.mLoginPagePhoneEdit);
        View next = login.findViewById(R.id.mLoginPagePhoneNext);
        phone.setText("1390000000");
        assertFalse(next.isActivated());
        phone.setText("13900000002");
        assertTrue(next.isActivated());
        for (int i = 0; i < 5; i++) { // each code opens the SMS page; the user comes back and asks again
            next.performClick();
            // getNextStartedActivityForResult removes the intent it returns, so each pass through
            // the loop waits for a new start.
            waitUntil(() -> shadowOf(login).getNextStartedActivityForResult() != null);
        }
        next.performClick();
        waitUntil(login::isFinishing);
        assertEquals(login.getString(R.string.login_phone_sms_exceed_num), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongCodeStaysAndTheFifthWrongTryReturnsTen() {
        LoginActivity login = openLogin().get();
        PhoneSmsActivity sms = sendCode(login, R.id.mLoginPagePhoneEdit, R.id.mLoginPagePhoneNext, "13900000003");
        // Picks a code that can't match the issued one: 111111 if the issued code is 000000,
        // otherwise 000000.
        String wrong = "000000".equals(server.store().currentSmsCode("13900000003")) ? "111111" : "000000";
        for (int i = 0; i < 4; i++) {
            ShadowToast.reset();
            enterCode(sms, wrong);
            waitUntil(() -> ShadowToast.shownToastCount() > 0);
            assertEquals(sms.getString(R.string.phone_sms_wrong), ShadowToast.getTextOfLatestToast());
            assertFalse(sms.isFinishing());
        }
        // The fifth wrong code closes the SMS page with 10, and the login page then finishes
        // without logging in.
        enterCode(sms, wrong);
        waitUntil(sms::isFinishing);
        handBack(login, sms, 10);
        assertTrue(login.isFinishing());
        assertFalse(GlobalStatus.mLoginStatus);
    }

    @Test
    public void weChatUserWithoutPhoneBindsOneAndLogsIn() {
        ActivityController<LoginActivity> page = openLogin();
        LoginActivity login = page.get();
        login.findViewById(R.id.mLoginWeixin).performClick(); // the SDK's auth request; no WeChat app answers here
        answerFromWeChat(page, "wxcode-nophone");
        WebChatPhoneBindActivity bind = next(login, 6, WebChatPhoneBindActivity.class);

        PhoneSmsActivity sms = sendCode(bind, R.id.mLoginPhoneEdit, R.id.mLoginPhoneNext, "13600000009");
        enterCode(sms, server.store().currentSmsCode("13600000009"));
        waitUntil(sms::isFinishing);
        // The bind page turns the SMS result 8 into its own 11, and the login page turns 11 into
        // 12.
        assertEquals(11, handBack(bind, sms, 8));
        assertEquals(12, handBack(login, bind, 11));
        // The bound phone is stored on the server for user 20002.
        assertEquals("13600000009", server.store().user(20002).phone);
        assertEquals(20002, GlobalStatus.mUserinfo.getUid());
        assertEquals(20002, SharedController.getInstance().getLong("wx_uid"));
    }

    /**
     * Binding 13900000001, which already belongs to user 10001, must toast, keep the SMS page open
     * and leave user 20002 without a phone. A second login with an already-bound WeChat user then
     * finishes at once.
     */
    @Test
    public void aBoundWeChatUserLogsInAndAPhoneOfAnotherUserIsNotBound() {
        ActivityController<LoginActivity> first = openLogin();
        answerFromWeChat(first, "wxcode-nophone");
        WebChatPhoneBindActivity bind = next(first.get(), 6, WebChatPhoneBindActivity.class);
        PhoneSmsActivity sms = sendCode(bind, R.id.mLoginPhoneEdit, R.id.mLoginPhoneNext, "13900000001");
        ShadowToast.reset();
        enterCode(sms, server.store().currentSmsCode("13900000001"));
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertFalse(sms.isFinishing());
        assertEquals("", server.store().user(20002).phone);
        assertFalse(GlobalStatus.mLoginStatus);
        // Destroyed by hand so that a second login page can be opened; closeAll skips controllers
        // that are already destroyed.
        first.pause().stop().destroy();

        ActivityController<LoginActivity> page = openLogin();
        LoginActivity login = page.get();
        // This user already has a phone, so no bind page opens and the login page finishes
        // straight away with 12.
        answerFromWeChat(page, "wxcode-bound");
        waitUntil(login::isFinishing);
        assertEquals(12, shadowOf(login).getResultCode());
        assertEquals(20001, GlobalStatus.mUserinfo.getUid());
        assertTrue(SharedController.getInstance().getBoolean("login_flag"));
    }

    @Test
    public void bindNextTurnsOffWhenTheNumberStopsBeingValid() {
        openLogin();
        // The bind page is opened on its own with bind_uid 20002; openLogin runs first only to set
        // up the shared singletons.
        WebChatPhoneBindActivity bind = open(WebChatPhoneBindActivity.class, new Intent().putExtra("bind_uid", 20002L)).get();
        TextView phone = bind.findViewById(R.id.mLoginPhoneEdit);
        View next = bind.findViewById(R.id.mLoginPhoneNext);
        // Each of the three changes has to turn next off after a valid number had turned it on.
        for (String changed : new String[]{"1360000000", "23600000009", ""}) { // a digit deleted, an invalid number, all cleared
            phone.setText("13600000009");
            assertTrue(next.isActivated());
            phone.setText(changed);
            assertFalse(changed, next.isActivated());
        }
        // A tap while next is off must start nothing, even after 500 ms.
        next.performClick();
        AppHost.pass(500);
        assertNull(shadowOf(bind).getNextStartedActivityForResult());
    }

    @Test
    public void weChatLoginAnsweredWithAnErrorPageOrAnEmptyBodyStaysWithoutACrash() throws IOException {
        ActivityController<LoginActivity> page = openLogin();
        // Counts the requests the replacement handler has answered, so each round can wait for its
        // own request.
        AtomicInteger served = new AtomicInteger();
        serveInstead(ex -> { // an error page, or 200 with no body for the code "wxcode-empty"
            // The handler tells the two cases apart by whether the query string contains the code.
            boolean empty = ex.getRequestURI().getQuery().contains("wxcode-empty");
            byte[] page502 = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            // In HttpServer a length of -1 means no body is sent, which gives a 200 with an empty
            // body.
            ex.sendResponseHeaders(empty ? 200 : 502, empty ? -1 : page502.length);
            if (!empty) ex.getResponseBody().write(page502);
            ex.close();
            served.incrementAndGet();
        });
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects uncaught exceptions from every thread, so a crash on a background thread fails
        // the assertion below; the previous handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            for (String code : new String[]{"wxcode-error", "wxcode-empty"}) {
                int asked = served.get();
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.code = code;
                resp.errCode = 0;
                // Each answer goes to a new WXEntryActivity, just as WeChat would start one for
                // every answer.
                open(WXEntryActivity.class, new Intent()).get().onResp(resp);
                waitUntil(() -> served.get() > asked);
                // Gives the app 500 ms to handle the reply after the server has answered.
                AppHost.pass(500);
            }
            assertEquals("[]", crashes.toString());
            assertFalse(page.get().isFinishing());
            assertFalse(GlobalStatus.mLoginStatus);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** The login page as the gate opens it, with what MainActivity prepares at its start. */
    private ActivityController<LoginActivity> openLogin() {
        SharedController.getInstance().init(RuntimeEnvironment.getApplication());
        Utils.getInstance().init(RuntimeEnvironment.getApplication());
        GlobalStatus.getInstance().init();
        return open(LoginActivity.class, new Intent());
    }

    /** Types the phone, taps next and opens the SMS page the reply starts. */
    private PhoneSmsActivity sendCode(Activity page, int edit, int next, String phone) {
        ((TextView) page.findViewById(edit)).setText(phone);
        page.findViewById(next).performClick();
        return next(page, 7, PhoneSmsActivity.class);
    }

    /** Waits until the page starts a screen for the given request and opens it as the system would. */
    private <T extends Activity> T next(Activity page, int request, Class<T> type) {
        // A one-element array lets the lambda keep the intent it found. A second call would not
        // return it, because each call removes the intent it returns.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (started[0] = shadowOf(page).getNextStartedActivityForResult()) != null);
        assertEquals(request, started[0].requestCode);
        assertEquals(type.getName(), started[0].intent.getComponent().getClassName());
        return open(type, started[0].intent).get();
    }

    private void enterCode(PhoneSmsActivity sms, String code) {
        ((TextView) sms.findViewById(R.id.mPhoneSmsCode)).setText(code);
        sms.findViewById(R.id.mPhoneSmsNext).performClick();
    }

    /**
     * The WeChat app's answer to the auth request as the host plays it: the login page stops behind
     * WeChat, WXEntryActivity gets the answer and closes, and the login page comes back only after
     * the server has answered.
     */
    private void answerFromWeChat(ActivityController<LoginActivity> login, String code) {
        // WeChat's own screen would be in front, so the login page is paused and stopped first.
        login.pause().stop();
        ServerAnswer answer = new ServerAnswer();
        // Registered before onResp so that the post for the server's answer can't be missed.
        // AppTest replaces the default bus for every test, so the subscriber does not outlive it.
        EventBus.getDefault().register(answer);
        ActivityController<WXEntryActivity> entry = open(WXEntryActivity.class, new Intent());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = 0;
        entry.get().onResp(resp);
        // WXEntryActivity finishes in onResp; the test pauses it but leaves it tracked, so
        // closeAll destroys it.
        assertTrue(entry.get().isFinishing());
        entry.pause();
        waitUntil(() -> answer.posted);
        // The login page is restarted only after the answer has been posted, matching the order in
        // which a device would bring it back.
        login.restart().resume();
    }

    public static class ServerAnswer {
        volatile boolean posted;

        @Subscribe
        public void onMessageEvent(MessageEventWebchat event) {
            posted = true;
        }
    }

    /** Checks the child's result, hands it to the parent as the system would and returns the parent's result. */
    private int handBack(Activity parent, Activity child, int result) {
        assertEquals(result, shadowOf(child).getResultCode());
        // The child's own intent is used as the request intent the parent receives, along with the
        // result code checked above.
        shadowOf(parent).receiveResult(child.getIntent(), result, null);
        return shadowOf(parent).getResultCode();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
