/*
 * Callbacks for a payment's stages: start, success, and failure with code and message.
 */
package com.galdevia.cn.pay;

public interface OnPayListener {
    void onStartPay();
    void onPaySuccess();
    void onPayFail(int code, String msg);
}
