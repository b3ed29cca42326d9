/*
 * A course-ordering screen built from the CourseData passed in the "coursedetail" extra, which
 * becomes one OrderItem that every later step reads and updates. onCreate wires the order-page and
 * success-page controllers, registers PayMessageDispatcher on EventBus with this activity as its
 * pay interface, and requests the user's addresses. A pay click sends a "pay" request.
 * onOrderCreateSucc hands the returned prepay id to WxPay, onPaySuccess asks the server to confirm
 * through a "query" request, and a query reporting a successful trade switches the screen to the
 * success layout. showOrderLayoutFlag decides which of the two layouts updateView shows.
 */
package com.galdevia.cn.pay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdevia.cn.R;
import com.galdevia.cn.address.AddressItem;
import com.galdevia.cn.address.MailAddressActivity;
import com.galdevia.cn.home.course.CourseData;
import com.galdevia.cn.login.webchat.WebChat;
import com.galdevia.cn.network.NetController;
import com.galdevia.cn.pay.success.PaySuccessController;
import com.galdevia.cn.statics.StaticsController;
import com.galdevia.cn.util.BaseActivity;
import com.galdevia.cn.util.OwnImageContainer;
import com.galdevia.cn.util.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OrderActivity extends BaseActivity implements OnPayListener, View.OnClickListener, OrderParentInterface, PayNetworkInterface {
    /**
     * Compared with the page passed to onBackClick; only PageOrderSucc sets the pay result before
     * finishing.
     */
    public static final int PageOrder = 0;
    public static final int PageOrderSucc = 1;

    /**
     * Starts true and becomes false only in onOrderQuerySucc after a successful trade, after which
     * updateView shows the success page instead of the order page.
     */
    private boolean showOrderLayoutFlag = true;

    private WxPay wxPay;
    private TextView mPayCourseTitle;
    private TextView mPayCourseBookName;
    private TextView mPayCourseDate;
    private TextView mPayCourseTime;
    private TextView mPayCoursePrice;
    private TextView mOrderCourseSignDisacount;
    private TextView mPayTagPrice;
    private TextView mPayGroupPriceNote;
    private ImageView mPayCourseBookPic;
    private View mPayGroupLayout;

    private View mPayAddressAddLayout;
    private View mHeaderLeft;
    private View mPayAlone;

    private View mPayOrderLayout;
    private OrderPageController mOrderPageController;

    private PaySuccessController mPaySuccessController;

    private Utils utils;
    private OrderItem orderItem;

    /**
     * Server result codes that onOrderCreateFailCode turns into specific UI reactions; any other
     * code gets the generic failure toast.
     */
    private final int ErrCodeClassFull = 40400;
    private final int ErrCodeOnlyBuy = 40401;
    private final int ErrCodeCourseFull = 40402;
    private final int ErrCodeHaveBuyCourse = 40403;
    private final int ErrCodeNotSelectAddress = 60401;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        utils = Utils.getInstance();
        Intent intent = getIntent();
        CourseData courseData = intent.getParcelableExtra("coursedetail");
        // The extra must be present, because updateView dereferences the course data
        // unconditionally.
        orderItem = new OrderItem(courseData);

        mPayAddressAddLayout = findViewById(R.id.mPayAddressAddLayout);
        mPayGroupPriceNote = (TextView) findViewById(R.id.mPayGroupPriceNote);
        mPayTagPrice = (TextView) findViewById(R.id.mPayTagPrice);
        mPayCourseTitle = (TextView) findViewById(R.id.mPayCourseTitle);
        mPayCourseBookName = (TextView) findViewById(R.id.mPayCourseBookName);
        mPayCourseDate = (TextView) findViewById(R.id.mPayCourseDate);
        mPayCourseTime = (TextView) findViewById(R.id.mPayCourseTime);
        mPayCoursePrice = (TextView) findViewById(R.id.mPayCoursePrice);
        mOrderCourseSignDisacount = (TextView) findViewById(R.id.mOrderCourseSignDisacount);
        mPayGroupLayout = findViewById(R.id.mPayGroupLayout);
        mPayAlone = findViewById(R.id.mPayAlone);
        mPayAlone.setOnClickListener(this);
        mPayGroupLayout.setOnClickListener(this);

        mPayOrderLayout = findViewById(R.id.mPayOrderLayout);
        mOrderPageController = new OrderPageController(this, mPayOrderLayout, this);

        View paySuccLayout = findViewById(R.id.mPaySuccLayout);
        // The success controller gets the same OrderItem instance, so status and query info set on
        // it later are visible there.
        mPaySuccessController = new PaySuccessController(this, paySuccLayout, this, orderItem);

        mPayCourseBookPic = (ImageView) findViewById(R.id.mPayCourseBookPic);

        wxPay = WxPay.getInstance(this);
        // Registering before requestMineAddress gives events posted while that request is pending
        // a subscriber; onDestroy unregisters the same singleton.
        EventBus.getDefault().register(PayMessageDispatcher.getInstance());
        PayMessageDispatcher.getInstance().setPayInterface(this);
        mOrderPageController.requestMineAddress();
        // First render with the flag still true, so the order layout is filled from the course
        // data.
        updateView();
    }

    private void updateView() {
        if (showOrderLayoutFlag) {
            mPaySuccessController.hide();
            mPayOrderLayout.setVisibility(View.VISIBLE);
            Log.i("xiangshuyan", "orderItem = " + orderItem);
            CourseData courseData = orderItem.getCourseData();
            Glide.with(this).load(courseData.getBookImgUrl()).apply(OwnImageContainer.getInstance().getRoundedCornerOptions(5)).into(mPayCourseBookPic);
            mPayCourseTitle.setText(courseData.getTitle());
            mPayCourseBookName.setText(courseData.getBookName());
            String date = Utils.getInstance().getCourseStartDateStr(this, courseData.getStartDate());
            mPayCourseDate.setText(date);
            String time = Utils.getInstance().getStartEndByMillSecondDuration(courseData.getStartDate(), courseData.getDuration());
            mPayCourseTime.setText(time);
            // The order price depends on the bring-book flag, which is why onBringBookStateChange
            // calls updateView. Float.toString renders 99f as "99.0".
            mPayCoursePrice.setText(Float.toString(orderItem.getOrderPrice()));
            mOrderCourseSignDisacount.setText(Float.toString(orderItem.getDiscountPrice()));
            mPayTagPrice.setText(Float.toString(orderItem.getOrderPrice()));
            mPayGroupPriceNote.setText(Float.toString(orderItem.getDiscountPrice()));
        } else {
            mPayOrderLayout.setVisibility(View.GONE);
            mPaySuccessController.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebChat.getInstance().unRegistWx(this);
        EventBus.getDefault().unregister(PayMessageDispatcher.getInstance());
    }

    @Override
    public void onStartPay() {
        Log.i("xiangshuyan", "onStartPay");
    }

    @Override
    public void onPaySuccess() {
        Log.i("xiangshuyan", "onPaySuccess");
        StaticsController.getInstance().orderPayResult(this, 0, "succ", orderItem.getOrderRespInfo().getOrderId());
        // The order id used by validateOrder comes from the OrderRespInfo stored in
        // onOrderCreateSucc, so this path relies on an order having been created first.
        orderItem.updateOrderStatus(OrderItem.OrderStatusAboutValidate);
        validateOrder();
    }

    @Override
    public void onPayFail(int code, String msg) {
        Log.i("xiangshuyan", "onPay fail code = " + code + " msg = " + msg);
        // Failure is only reported; the order page stays up and the user can press pay again.
        StaticsController.getInstance().orderPayResult(this, code, msg, orderItem.getOrderRespInfo().getOrderId());
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.mPayAlone) {
            // Buying alone also clears the create-class flag inside OrderItem, and it skips the
            // page check that the group path needs.
            orderItem.setIsDiscount(false);
            requestOrder();
        } else if (id == R.id.mPayGroupLayout) {
            // Discount mode is set before the check, so it stays on even when checkPage fails and
            // no request is sent.
            orderItem.setIsDiscount(true);
            boolean checkFlag = mOrderPageController.checkPage();
            if (!checkFlag) {
                return;
            }
            requestOrder();
        }
    }

    @Override
    public void requestAddressPage(boolean exist, ArrayList<AddressItem> addressItems, int addressId) {
        Intent intent = new Intent();
        intent.setClass(this, MailAddressActivity.class);
        intent.putExtra("address_exist_flag", exist);
        // The address list and current id are sent only when the user already has addresses.
        if (exist) {
            intent.putParcelableArrayListExtra("address_items", addressItems);
            intent.putExtra("address_current_id", addressId);
        }
        // 0x42 is matched in onActivityResult together with result code 0x43.
        startActivityForResult(intent, 0x42);
    }

    @Override
    public void onBringBookStateChange(boolean flag) {
        orderItem.setBringBookFlag(flag);
        updateView();
    }

    @Override
    public void onBringBookAddressChange(int id, String address) {
        Log.i("xiangshuyan", "onBringBookAddress addressId = " + id + " address = " + address);
        // Only stored for the next toParams call; the prices don't depend on the address, so no
        // redraw is needed.
        orderItem.updateAddress(id, address);
    }

    @Override
    public void onBackClick(int currentPage) {
        // Backing out of the order page finishes without setting a result, while the system back
        // button always sets 0x44.
        if (currentPage == PageOrderSucc) {
            setPayResult();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x42 && resultCode == 0x43) {
            // A 0x43 result is expected to carry an "address" extra; the controller adds it and
            // redraws.
            AddressItem item = data.getParcelableExtra("address");
            mOrderPageController.addAddressItem(item);
            mOrderPageController.updateView();
        }
    }

    public void requestOrder() {
        // The URL is the common API part, then "pay", then the common parameters, then the query
        // string built from the order parameters plus action=pay.
        String url = utils.getApiCommonPart() + "pay" + utils.getApiCommonParams(this);
        Map<String, Object> params = orderItem.toParams();
        params.put("action", "pay");
        String query = utils.getQueryStr(params);
        url = url + query;
        NetController.getInstance().AsynGet(url, new RequestOrderCallback(this));
    }

    public void validateOrder() {
        String url = utils.getApiCommonPart() + "pay" + utils.getApiCommonParams(this);
        Map<String, Object> params = new HashMap();
        params.put("action", "query");
        // Sent as a decimal string, matching the all-string values produced by OrderItem.toParams.
        params.put("order_id", Long.toString(orderItem.getOrderRespInfo().getOrderId()));
        String query = utils.getQueryStr(params);
        url = url + query;
        NetController.getInstance().AsynGet(url, new OrderQueryCallback(this));
    }

    @Override
    public void onAddressesReceived(ArrayList<AddressItem> addressItems) {
        Log.i("xiangshuyan","OrderActivityOnAddressesReceived = " + addressItems);
        // The controller gets the list first, and then this activity redraws the prices and course
        // fields.
        mOrderPageController.onAddressesReceived(addressItems);
        updateView();
    }

    @Override
    public void onOrderCreateSucc(OrderRespInfo respInfo) {
        Log.i("xiangshuyan", "OrderActivity respInfo = " + respInfo);
        orderItem.setOrderRespInfo(respInfo);
        // setOrderRespInfo has just advanced the status to OrderStatusAboutPay; this activity goes
        // to WxPay along with the prepay id.
        wxPay.pay(respInfo.getPrepayId(), this);
    }

    @Override
    public void onOrderCreateFail(int code) {
        // The code is ignored here; every failure shows the same toast.
        Toast.makeText(OrderActivity.this, R.string.order_pay_order_create_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOrderCreateFailCode(int code) {
        switch (code) {
            case ErrCodeClassFull:
            case ErrCodeOnlyBuy:
                // INVISIBLE hides the group option but keeps its space, leaving only buy-alone
                // usable.
                mPayGroupLayout.setVisibility(View.INVISIBLE);
                Toast.makeText(OrderActivity.this, R.string.order_pay_order_create_buy_alone, Toast.LENGTH_SHORT).show();
                break;
            case ErrCodeCourseFull:
                // Course full: both pay options are hidden, so no further order can be started
                // from this screen.
                mPayGroupLayout.setVisibility(View.INVISIBLE);
                mPayAlone.setVisibility(View.INVISIBLE);
                Toast.makeText(OrderActivity.this, R.string.order_pay_order_create_course_full, Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(OrderActivity.this, R.string.order_pay_order_create_fail, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onOrderQuerySucc(OrderQueryRespInfo respInfo) {
        // The query reply is stored even when the trade hasn't succeeded; in that case the status
        // and layout stay as they are.
        orderItem.setOrderQueryRespInfo(respInfo);
        Log.i("xiangshuyan", "succ = " + respInfo.isTradeSuccess() + " respInfo = " + respInfo);
        if (respInfo.isTradeSuccess()) {
            orderItem.updateOrderStatus(OrderItem.OrderStatusPaySuccess);
            showOrderLayoutFlag = false;
            updateView();
        }
    }

    @Override
    public void onOrderQueryFail(int code) {
    }

    @Override
    public void onBackPressed() {
        setPayResult();
        finish();
    }

    private void setPayResult() {
        Log.i("xiangshuyan", "OrderActivity setPayResult");
        // 0x44 is the result code the launching screen receives on back from the success page or
        // on system back.
        setResult(0x44);
    }
}
