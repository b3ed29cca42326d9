/*
 * Drives the order page end to end through the helpers inherited from OrderAreaTest: a seeded user
 * is logged in and home is loaded, the course's sign-up button opens OrderActivity, and taps on
 * its buttons create orders on the test server, whose store the tests then read back. The first
 * test follows payment: a group buy creates an order, WeChat's answer is played through
 * WXPayEntryActivity, and the success layout appears only after the store's order is marked paid;
 * leaving then hands result 68 to home, which reloads the user's rooms. The other tests cover the
 * price with and without the book, the address rule, and how server error codes hide the group or
 * alone buttons or only toast.
 */
package com.galdevia.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevia.cn.home.course.CourseData;
import com.galdevia.cn.pay.OrderActivity;
import com.galdevia.standin.AppHost;
import com.galdevia.standin.Seed;
import com.galdevia.standin.Store;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** J21: the order page opened from the home page's sign-up button, WeChat pay and the success page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderPayTest extends OrderAreaTest {

    /** The extras of the order_pay_ret statistics the order page sent. */
    private String payResults() {
        // Joins the extra text of every order_pay_ret record in store order, so a test can search
        // for a fragment such as "code":-1 without parsing; an empty result means none has been
        // sent yet.
        StringBuilder sb = new StringBuilder();
        for (Seed.Record r : server.store().records()) if (r.type.equals("order_pay_ret")) sb.append(r.extra);
        return sb.toString();
    }

    @Test
    public void buyFromHomePaysThroughWeChatAndOnlyAPaidOrderShowsTheSuccessPage() throws Exception {
        home(10001);
        RecyclerView myRooms = main.get().findViewById(R.id.mHomeMineListView);
        // Counted before buying so the last wait can check that exactly the rooms of the bought
        // course are added.
        int roomsBefore = myRooms.getAdapter().getItemCount();
        OrderActivity order = signUp(1006);
        waitForAddress(order);
        assertEquals("中国北京海淀区中关村大街1号1单元101", text(order, R.id.mPayAddressText)); // the default address
        assertEquals("唐诗精读", text(order, R.id.mPayCourseTitle));
        assertEquals("169.0", text(order, R.id.mPayCoursePrice));
        AppHost.screenshot(order, "order");

        order.findViewById(R.id.mPayGroupLayout).performClick();
        // The group tap creates one order on the server; with the size at one, index 0 is that
        // order.
        waitUntil(() -> server.store().orders().size() == 1);
        Store.Order o = server.store().orders().get(0);
        // Address 1 is the default address shown above, and the tap with the book checked sends
        // both the discount and the book flag.
        assertEquals(1, o.addressId);
        assertTrue(o.isDiscount && o.bringBook);
        waitUntil(() -> payResults().contains("\"code\":-1")); // no WeChat app here: sendReq fails, a failed payment

        View orderPage = order.findViewById(R.id.mPayOrderLayout);
        View succ = order.findViewById(R.id.mPaySuccLayout);
        // A success answer while the order is still unpaid: the page reports code 0, then the
        // server's query says not traded, so the order layout stays up and the success layout
        // stays gone.
        weChatAnswers(0);
        waitUntil(() -> payResults().contains("\"code\":0"));
        AppHost.pass(1000); // the query answers "not traded"
        assertEquals(View.VISIBLE, orderPage.getVisibility());
        assertEquals(View.GONE, succ.getVisibility());

        o.paid = true; // test code alone marks the order paid (D4)
        // The same answer now meets a paid order, so the page swaps the order layout for the
        // success layout.
        weChatAnswers(0);
        waitUntil(() -> succ.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, orderPage.getVisibility());
        assertEquals(text(order, R.id.mPayCourseDate), text(order, R.id.mOrderPayCourseDate));
        // The invite price on the success page is the group price, shown with a yen sign.
        assertEquals("¥99.0", text(order, R.id.mOrderPayInvitePrice));
        ImageView qr = order.findViewById(R.id.mPaySuccCodeImg);
        waitUntil(() -> qr.getDrawable() != null);
        AppHost.screenshot(order, "order-paid");
        // The share buttons are tapped with no check after them, so the test only requires that
        // each tap returns.
        succ.findViewById(R.id.mOrderPayCourseFriendsLayout).performClick();
        succ.findViewById(R.id.mOrderPayCourseMomentsLayout).performClick();

        succ.findViewById(R.id.mHeaderLeft).performClick();
        assertTrue(order.isFinishing());
        assertEquals(68, shadowOf(order).getResultCode());
        // Home gets the result by hand, through the intent it started with request 65, and on
        // result 68 reloads its room list.
        shadowOf(main.get()).receiveResult(shadowOf(main.get()).getNextStartedActivityForResult().intent, 68, null);
        waitUntil(() -> myRooms.getAdapter().getItemCount() == roomsBefore + 2); // course 1006's two rooms
    }

    @Test
    public void priceFollowsTheBookAndAGroupBuyWithTheBookNeedsAnAddress() {
        // User 10004 has no address, which matters once the book must be posted.
        home(10004); // no addresses
        OrderActivity order = signUp(1006);
        AppHost.pass(500);
        assertEquals("169.0", text(order, R.id.mPayCoursePrice)); // 129 + book 30 + postage 10
        assertEquals("169.0", text(order, R.id.mPayTagPrice));
        assertEquals("99.0", text(order, R.id.mPayGroupPriceNote));

        // With the book checked and no address the group tap only toasts; no order is created, as
        // the single order awaited below shows.
        order.findViewById(R.id.mPayGroupLayout).performClick();
        assertEquals(order.getString(R.string.order_address_need), ShadowToast.getTextOfLatestToast());

        // Unchecking the book takes the book and postage off: 169 - 30 - 10 = 129, in both price
        // fields.
        order.findViewById(R.id.mPayBringBook).performClick();
        assertEquals("129.0", text(order, R.id.mPayCoursePrice));
        assertEquals("129.0", text(order, R.id.mPayTagPrice));
        // Without the book no address is needed, so the same tap now creates the order.
        order.findViewById(R.id.mPayGroupLayout).performClick();
        waitUntil(() -> server.store().orders().size() == 1);
        Store.Order o = server.store().orders().get(0);
        assertFalse(o.bringBook);
        // The amount is in hundredths: the 99.0 group price times 100 gives 9900.
        assertEquals(9900, o.amount);

        order.findViewById(R.id.mHeaderLeft).performClick(); // the header back leaves without a result
        assertTrue(order.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(order).getResultCode());
    }

    @Test
    public void serverCodesHideGroupBuyingOrBothOrToast() {
        home(10001);
        for (long course : new long[] {1003, 1005}) { // no group price (40401), group class full (40400)
            OrderActivity order = signUp(course);
            waitForAddress(order);
            View group = order.findViewById(R.id.mPayGroupLayout);
            group.performClick();
            // Both codes get the same handling: the group layout is hidden, buying alone stays
            // offered, and a toast says so.
            waitUntil(() -> group.getVisibility() != View.VISIBLE);
            assertEquals(View.VISIBLE, order.findViewById(R.id.mPayAlone).getVisibility());
            assertEquals(order.getString(R.string.order_pay_order_create_buy_alone), ShadowToast.getTextOfLatestToast());
        }

        OrderActivity order = signUp(1001); // already bought (40403): a toast only
        waitForAddress(order);
        order.findViewById(R.id.mPayAlone).performClick();
        String fail = order.getString(R.string.order_pay_order_create_fail);
        waitUntil(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        // Unlike the two codes above, this one hides neither button.
        assertEquals(View.VISIBLE, order.findViewById(R.id.mPayAlone).getVisibility());
        assertEquals(View.VISIBLE, order.findViewById(R.id.mPayGroupLayout).getVisibility());

        // Course 1004 is full, so home hides its sign-up; its land page opens the order page with the card's data.
        CourseData full = (CourseData) card(1004, R.id.mHomeItemCourseLayout).getTag(R.string.home_item_tag_course_detail);
        // Home keeps the full CourseData on the card under the detail tag; it is passed to the
        // page as the "coursedetail" extra.
        assertNotNull(full);
        // The previous order page is destroyed before this one is opened, as signUp does.
        closeOrder();
        order = open(OrderActivity.class, new Intent(main.get(), OrderActivity.class).putExtra("coursedetail", full)).get();
        waitForAddress(order);
        View alone = order.findViewById(R.id.mPayAlone);
        alone.performClick();
        // The course-full reply hides the alone button and the group layout together.
        waitUntil(() -> alone.getVisibility() != View.VISIBLE);
        assertTrue(order.findViewById(R.id.mPayGroupLayout).getVisibility() != View.VISIBLE);
        assertEquals(order.getString(R.string.order_pay_order_create_course_full), ShadowToast.getTextOfLatestToast());
    }
}
