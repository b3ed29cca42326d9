package com.galdevia.cn.pay;

/**
 * The created order, parsed by Gson from the data of the pay reply.
 */
public class OrderRespInfo {
    private long orderId;
    private String prepayId = "";

    public long getOrderId() {
        return orderId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    @Override
    public String toString() {
        return "OrderRespInfo{" +
                "orderId=" + orderId +
                ", prepayId='" + prepayId + '\'' +
                '}';
    }
}
