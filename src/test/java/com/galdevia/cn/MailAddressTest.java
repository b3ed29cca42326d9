package com.galdevia.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdevia.cn.address.MailAddressActivity;
import com.galdevia.cn.pay.OrderActivity;
import com.galdevia.standin.AppHost;
import com.galdevia.standin.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** J20: mailing addresses listed, chosen, created and edited from the order page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MailAddressTest extends OrderAreaTest {
    /**
     * Holds the address screen opened last; openAddresses replaces it and backTo destroys it.
     */
    private ActivityController<MailAddressActivity> mailScreen;

    /** Taps the order page's address row and opens the address screen it starts (request 0x42). */
    private MailAddressActivity openAddresses(OrderActivity order) {
        order.findViewById(R.id.mPayAddressAddLayout).performClick();
        // Peeking leaves the started intent in place, so openStarted can still read it.
        assertEquals(0x42, shadowOf(order).peekNextStartedActivityForResult().requestCode);
        mailScreen = openStarted(order, MailAddressActivity.class);
        return mailScreen.get();
    }

    /** Hands the address screen's result (0x43 + "address") back to the order page, as the system does. */
    private void backTo(OrderActivity order) {
        waitUntil(() -> mailScreen.get().isFinishing());
        ShadowActivity mail = shadowOf(mailScreen.get());
        assertEquals(0x43, mail.getResultCode());
        // This call removes the intent peeked in openAddresses, so the next openAddresses sees the
        // next start. The result intent carries the chosen or saved address.
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivityForResult().intent, mail.getResultCode(), mail.getResultIntent());
        mailScreen.pause().stop().destroy();
    }

    /** The view of the saved-address row with that address id. */
    private View row(int id, int viewId) {
        ListView list = mailScreen.get().findViewById(R.id.mMainExistAddressList);
        // Runs pending main-thread work so that the list has laid out its rows before they are
        // read.
        AppHost.pass(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            // Each row's layout is tagged under mail_exist_item_id with its address id.
            // Integer.valueOf(id).equals is false for a missing tag or a tag of another type, so
            // such rows are skipped.
            if (Integer.valueOf(id).equals(r.findViewById(R.id.mAddressExistItemLayout).getTag(R.string.mail_exist_item_id))) return r.findViewById(viewId);
        }
        throw new AssertionError("no row " + id);
    }

    /** Opens the area picker popup and taps country, city and area in its list. */
    private void pickArea(MailAddressActivity mail, String... names) {
        mail.findViewById(R.id.mMailAddressSelectLayout).performClick();
        // The popup the select row opened is the application's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView places = popup.getContentView().findViewById(R.id.mMailAddressAreaList);
        for (String name : names) {
            // Each tap refills the list with the next level of places, so pending work runs before
            // searching it.
            AppHost.pass(0);
            View hit = null;
            for (int i = 0; i < places.getChildCount(); i++) {
                View v = places.getChildAt(i);
                if (name.equals(((TextView) v.findViewById(R.id.mAddressName)).getText().toString())) hit = v;
            }
            // If no row carries the name, hit stays null and the click throws, failing the test.
            hit.performClick();
        }
        // The third level's tap closes the picker.
        assertFalse(popup.isShowing());
    }

    private static void type(MailAddressActivity mail, int id, String s) {
        ((TextView) mail.findViewById(id)).setText(s);
    }

    /** Opens the new-address form from the order page and fills it, with the given detail. */
    private MailAddressActivity fillNewAddress(OrderActivity order, String detail) {
        // Lets the order page settle for 500 ms before its address row is tapped.
        AppHost.pass(500);
        MailAddressActivity mail = openAddresses(order);
        type(mail, R.id.mMailReceiver, "丽丽");
        type(mail, R.id.mMailMobile, "13900000044");
        type(mail, R.id.mMainAddressDetail, detail);
        pickArea(mail, "新加坡", "新加坡市", "中区");
        return mail;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> addresses(long uid) {
        // Reads the store's answer to an address-list request for that uid, in the same
        // data/addresses shape the API returns.
        Map<String, Object> data = (Map<String, Object>) server.store().addressList(Map.of("uid", Long.toString(uid))).get("data");
        return (List<Map<String, Object>>) data.get("addresses");
    }

    @Test
    public void addressesAreChosenCreatedAndEditedFromTheOrderPage() throws Exception {
        // User 10001 has two saved addresses, 1 and 2, and address 1 is the current one on the
        // order page.
        home(10001);
        OrderActivity order = signUp(1006);
        waitForAddress(order);

        MailAddressActivity mail = openAddresses(order);
        ListView list = mail.findViewById(R.id.mMainExistAddressList);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals(View.VISIBLE, row(1, R.id.mAddressExistSelect).getVisibility()); // the current one is checked
        assertEquals(View.INVISIBLE, row(2, R.id.mAddressExistSelect).getVisibility());
        AppHost.screenshot(mail, "address-list");
        // Choosing row 2 closes the screen and puts that address on the order page.
        row(2, R.id.mAddressExistItemLayout).performClick();
        backTo(order);
        assertEquals("中国上海浦东新区世纪大道100号", text(order, R.id.mPayAddressText));

        mail = openAddresses(order);
        mail.findViewById(R.id.mMailExistCreateLayout).performClick();
        assertEquals(View.VISIBLE, mail.findViewById(R.id.mMailCreateLayout).getVisibility());
        type(mail, R.id.mMailReceiver, "小明奶奶");
        type(mail, R.id.mMailMobile, "13900000021");
        type(mail, R.id.mMainAddressDetail, "人民路8号");
        pickArea(mail, "美国", "纽约", "布鲁克林");
        assertEquals("美国 纽约 布鲁克林", text(mail, R.id.mMailAddressArea));
        AppHost.screenshot(mail, "address-create");
        mail.findViewById(R.id.mMainAddressCreateSave).performClick();
        backTo(order);
        assertEquals("美国纽约布鲁克林人民路8号", text(order, R.id.mPayAddressText));
        // The new address comes third in the store's list. 30102 is the area code stored for the
        // places picked, and defaultFlag is 1 because the default check was left untouched.
        Map<String, Object> created = addresses(10001).get(2);
        assertEquals("13900000021", created.get("mobile"));
        assertEquals(30102, created.get("area_code"));
        assertEquals(1, created.get("defaultFlag"));

        mail = openAddresses(order);
        // The edit button opens the form filled from address 1, including its area.
        row(1, R.id.mAddressExistEdit).performClick();
        assertEquals("中国 北京 海淀区", text(mail, R.id.mMailAddressArea));
        assertEquals("小明妈妈", text(mail, R.id.mMailReceiver));
        type(mail, R.id.mMainAddressDetail, "中关村大街2号");
        mail.findViewById(R.id.mMainAddressCreateSave).performClick();
        backTo(order);
        assertEquals("中国北京海淀区中关村大街2号", text(order, R.id.mPayAddressText));
        assertEquals("中关村大街2号", addresses(10001).get(0).get("address"));
        // An edit changes address 1 in place, so there are still three addresses.
        assertEquals(3, addresses(10001).size());
    }

    @Test
    public void theFormToastsTheFirstEmptyFieldAndKeepsElevenDigitMobiles() {
        home(10004); // no addresses: the address row opens the form itself
        OrderActivity order = signUp(1006);
        AppHost.pass(500);
        MailAddressActivity mail = openAddresses(order);
        assertEquals(View.VISIBLE, mail.findViewById(R.id.mMailCreateLayout).getVisibility());
        View save = mail.findViewById(R.id.mMainAddressCreateSave);

        save.performClick();
        // With every field empty, the receiver is the first one named.
        assertEquals(mail.getString(R.string.mail_area_receiver_note), ShadowToast.getTextOfLatestToast());
        type(mail, R.id.mMailReceiver, "丽丽");
        type(mail, R.id.mMailMobile, "1390000004"); // 10 digits
        save.performClick();
        assertEquals(mail.getString(R.string.mail_area_mobile_note), ShadowToast.getTextOfLatestToast());
        type(mail, R.id.mMailMobile, "139000000441"); // 12 digits are cut to 11
        assertEquals("13900000044", text(mail, R.id.mMailMobile));
        save.performClick();
        assertEquals(mail.getString(R.string.mail_area_detail_note), ShadowToast.getTextOfLatestToast());
        type(mail, R.id.mMainAddressDetail, "滨江路1号");
        save.performClick();
        assertEquals(mail.getString(R.string.mail_area_area_note), ShadowToast.getTextOfLatestToast());
        // None of the refused saves reached the server.
        assertEquals(0, addresses(10004).size());

        pickArea(mail, "新加坡", "新加坡市", "中区");
        mail.findViewById(R.id.mMailAddressDefaultCheck).performClick(); // not the default
        save.performClick();
        backTo(order);
        assertEquals("新加坡新加坡市中区滨江路1号", text(order, R.id.mPayAddressText));
        assertEquals("13900000044", addresses(10004).get(0).get("mobile"));
        assertEquals(0, addresses(10004).get(0).get("defaultFlag"));

        // The order created must carry the id of the address just saved.
        order.findViewById(R.id.mPayGroupLayout).performClick(); // the book now has an address
        waitUntil(() -> server.store().orders().size() == 1);
        Store.Order o = server.store().orders().get(0);
        assertEquals(((Number) addresses(10004).get(0).get("id")).intValue(), o.addressId);
    }

    @Test
    public void aMobileEditedAfterElevenDigitsIsTheOneCheckedAndSaved() {
        home(10004);
        OrderActivity order = signUp(1006);
        MailAddressActivity mail = fillNewAddress(order, "滨江路1号");
        EditText mobile = mail.findViewById(R.id.mMailMobile);

        // Removes the last digit: 13900000044 becomes 1390000004.
        mobile.getText().delete(10, 11); // 10 digits left
        mail.findViewById(R.id.mMainAddressCreateSave).performClick();
        assertEquals(mail.getString(R.string.mail_area_mobile_note), ShadowToast.getTextOfLatestToast());
        AppHost.pass(500);
        assertEquals(0, addresses(10004).size());

        mobile.getText().append("4");
        // After the 4 is added back, index 5 turns 13900000044 into 13900700044, the value the
        // store must hold.
        mobile.getText().replace(5, 6, "7"); // a middle digit
        mail.findViewById(R.id.mMainAddressCreateSave).performClick();
        backTo(order);
        assertEquals("13900700044", addresses(10004).get(0).get("mobile"));
    }

    @Test
    public void aSaveTheServerRefusesOrThatFailsIsToastedAndTheFormStays() {
        home(10004);
        OrderActivity order = signUp(1006);
        MailAddressActivity mail = fillNewAddress(order, "   "); // spaces only: the server answers code 1
        String retry = mail.getString(R.string.net_err_retry);
        // Each failed save below must add exactly one toast to this count.
        int toasts = ShadowToast.shownToastCount();

        mail.findViewById(R.id.mMainAddressCreateSave).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals(retry, ShadowToast.getTextOfLatestToast());
        assertFalse(mail.isFinishing());

        type(mail, R.id.mMainAddressDetail, "滨江路1号");
        server.stop(); // no network
        mail.findViewById(R.id.mMainAddressCreateSave).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals(retry, ShadowToast.getTextOfLatestToast());
        assertFalse(mail.isFinishing());
    }

    @Test
    public void editingAnAddressShowsTheFormWhenThePlacesDidNotLoad() {
        home(10001);
        OrderActivity order = signUp(1006);
        waitForAddress(order);
        // The order page has already loaded its address; only the address screen's requests fail
        // from here on.
        server.stop(); // the address screen's places request fails
        MailAddressActivity mail = openAddresses(order);
        ListView list = mail.findViewById(R.id.mMainExistAddressList);
        waitUntil(() -> list.getChildCount() == 2);
        // The form still opens and shows the saved receiver and mobile without the places list.
        row(1, R.id.mAddressExistEdit).performClick();
        assertEquals(View.VISIBLE, mail.findViewById(R.id.mMailCreateLayout).getVisibility());
        assertEquals("小明妈妈", text(mail, R.id.mMailReceiver));
        assertEquals("13900000001", text(mail, R.id.mMailMobile));
    }
}
