/*
 * Holds the state of one course order: fixed request codes, the user's choices (group discount,
 * bring book, address), the server's create and query replies, and a status number. toParams
 * serializes the choices into a fresh all-string parameter map for the "pay" request, and prices
 * are delegated to CourseData. The status advances to OrderStatusAboutPay in setOrderRespInfo;
 * callers set the later states through updateOrderStatus.
 */
package com.galdevia.cn.pay;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.R;
import com.galdevia.cn.home.course.CourseData;

import java.util.HashMap;
import java.util.Map;

public class OrderItem {
    /**
     * String codes sent unchanged by toParams.
     */
    private final String IsCreateRoom = "1";
    private final String IsCreateRoomNot = "0";
    private final String OrderTypeCourse = "1";
    private final String TradeTypeApp = "3";
    private final String PayMethodWeChat = "1";

    /**
     * Int flags that toParams converts with Integer.toString, e.g. bring_book "1".
     */
    private int BringBookYes = 1;
    private int BringBookNo = 0;

    private int IsDiscountNo = 0;
    private int IsDiscountYes = 1;

    /**
     * Of these four, only createRoomFlag changes, through setIsDiscount.
     */
    private String orderType = OrderTypeCourse;
    private String createRoomFlag = IsCreateRoom;
    private String tradeType = TradeTypeApp;
    private String payMethod = PayMethodWeChat;

    /**
     * Defaults are bring the book plus discount with create-class "1", so an untouched item
     * requests a group order that includes the book.
     */
    private int bringBookFlag = BringBookYes;
    /**
     * Address id 0 and an empty address until updateAddress runs; setBringBookFlag(false) resets
     * both to these values.
     */
    private int addressId;
    private String address = "";

    public static final String DiscountTypeDefault = "1";
    private String discountType = DiscountTypeDefault;
    private int isDiscount = IsDiscountYes;

    private CourseData courseData;

    public static final int OrderStatusAboutPlacing = 0;
    public static final int OrderStatusPlacingOrder = 1;
    public static final int OrderStatusAboutPay = 2;
    public static final int OrderStatusAboutValidate = 3;
    public static final int OrderStatusPaySuccess = 4;

    private OrderRespInfo orderRespInfo;
    private OrderQueryRespInfo orderQueryRespInfo;

    /**
     * Starts at 0, which equals OrderStatusAboutPlacing.
     */
    private int orderStatus;

    public OrderItem(CourseData data) {
        courseData = data;
        Log.i("xiangshuyan", "OrderItem courseData= " + courseData);
    }

    /**
     * Builds a new map on each call, so the caller can add "action" without touching later calls.
     * For a buy-alone order with the book and address 12 it holds address_id "12", bring_book "1",
     * is_discount "0" and is_create_class "0".
     */
    public Map<String, Object> toParams() {
        Log.i("xiangshuyan", "courseData = " + courseData);
        Map params = new HashMap<String, Object>();
        params.put("address_id", Integer.toString(addressId));
        params.put("address", address);
        // courseData must not be null, or this line throws.
        params.put("course_id", Long.toString(courseData.getCourseid()));
        params.put("is_create_class", createRoomFlag);
        params.put("bring_book", Integer.toString(bringBookFlag));
        params.put("order_type", orderType);
        params.put("trade_type", tradeType);
        params.put("pay_method", payMethod);
        params.put("order_description", courseData.getTitle());
        params.put("is_discount", Integer.toString(isDiscount));
        return params;
    }

    /**
     * The original amount, plus book and mail when the book is included; e.g. 100 + 20 + 10 = 130,
     * or just 100 without the book.
     */
    private float getPayAmount() {
        float orderAmount = courseData.getAmountOriginal();
        if (bringBookFlag == BringBookYes) {
            orderAmount += courseData.getAmountBook() + courseData.getAmountMail();
        }
        return orderAmount;
    }

    public CourseData getCourseData() {
        return courseData;
    }

    /**
     * The two fields always change together: discount pairs with create-class "1", and buying
     * alone with "0".
     */
    public void setIsDiscount(boolean isDis) {
        if (isDis) {
            createRoomFlag = IsCreateRoom;
            isDiscount = IsDiscountYes;
        } else {
            isDiscount = IsDiscountNo;
            createRoomFlag = IsCreateRoomNot;
        }
    }

    public boolean isDiscount() {
        if (isDiscount == IsDiscountYes) {
            return true;
        }
        return  false;
    }

    /**
     * Turning the book off clears the address, so the next request sends address_id "0" and an
     * empty address. Turning it back on doesn't restore the old address.
     */
    public void setBringBookFlag(boolean flag) {
        Log.i("xiangshuyan", "OrderItem setBringBookFlag flag = " + flag);
        if (flag) {
            bringBookFlag = BringBookYes;
        } else {
            bringBookFlag = BringBookNo;
            updateAddress(0, "");
        }
    }

    public void updateAddress(int id, String address) {
        addressId = id;
        this.address = address;
    }

    public float getOrderPrice() {
        return courseData.getCoursePrice(bringBookFlag == BringBookYes);
    }

    public float getDiscountPrice() {
        float disPrice = courseData.getCourseDiscountPrice();
        Log.i("xiangshuyan", "discountPrice = " + disPrice);
        return disPrice;
    }

    /**
     * The currency string followed by the float text, e.g. the prefix then "49.5".
     */
    public String getDiscountPriceWithTag(Context context) {
        String price = context.getString(R.string.order_pay_currency) + Float.toString(courseData.getCourseDiscountPrice());
        return price;
    }

    /**
     * Storing the create reply also advances the status to OrderStatusAboutPay.
     */
    public void setOrderRespInfo(OrderRespInfo info) {
        orderRespInfo = info;
        updateOrderStatus(OrderItem.OrderStatusAboutPay);
    }

    public void setOrderQueryRespInfo(OrderQueryRespInfo info) {
        orderQueryRespInfo = info;
    }

    public OrderQueryRespInfo getOrderQueryRespInfo() {
        return orderQueryRespInfo;
    }

    public void updateOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public OrderRespInfo getOrderRespInfo() {
        return orderRespInfo;
    }

    /**
     * True only after a caller has set OrderStatusPaySuccess.
     */
    public boolean isOrderPayed() {
        if (orderStatus == OrderItem.OrderStatusPaySuccess) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "OrderItem{" +
                "IsCreateRoom='" + IsCreateRoom + '\'' +
                ", IsCreateRoomNot='" + IsCreateRoomNot + '\'' +
                ", OrderTypeCourse='" + OrderTypeCourse + '\'' +
                ", TradeTypeApp='" + TradeTypeApp + '\'' +
                ", PayMethodWeChat='" + PayMethodWeChat + '\'' +
                ", BringBookYes=" + BringBookYes +
                ", BringBookNo=" + BringBookNo +
                ", IsDiscountNo=" + IsDiscountNo +
                ", IsDiscountYes=" + IsDiscountYes +
                ", orderType='" + orderType + '\'' +
                ", createRoomFlag='" + createRoomFlag + '\'' +
                ", tradeType='" + tradeType + '\'' +
                ", payMethod='" + payMethod + '\'' +
                ", bringBookFlag=" + bringBookFlag +
                ", addressId=" + addressId +
                ", address='" + address + '\'' +
                ", discountType='" + discountType + '\'' +
                ", isDiscount=" + isDiscount +
                ", courseData=" + courseData +
                ", orderStatus=" + orderStatus +
                ", orderRespInfo=" + orderRespInfo +
                ", orderQueryRespInfo=" + orderQueryRespInfo +
                '}';
    }
}
