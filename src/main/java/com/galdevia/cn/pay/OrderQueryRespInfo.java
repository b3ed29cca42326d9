package com.galdevia.cn.pay;

/**
 * The order state, parsed by Gson from the data of the query reply. invite_url is the link shared
 * to invite others, qr_url the picture shown on the success page.
 */
public class OrderQueryRespInfo {
    private boolean tradeSuccess;
    private String invite_url = "";
    private String qr_url = "";

    public boolean isTradeSuccess() {
        return tradeSuccess;
    }

    public String getInvite_url() {
        return invite_url;
    }

    public String getQr_url() {
        return qr_url;
    }

    @Override
    public String toString() {
        return "OrderQueryRespInfo{" +
                "tradeSuccess=" + tradeSuccess +
                ", invite_url='" + invite_url + '\'' +
                ", qr_url='" + qr_url + '\'' +
                '}';
    }
}
