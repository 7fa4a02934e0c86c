package com.valbelor.com.wxapi;

/**
 * Entry point for payments: sends a WeChat Pay request. The outcome does not come back here;
 * the screens wait for the pay result on the RxBus.
 */
public class PayAPI {

    private static PayAPI instance;

    private PayAPI() {
    }

    public static synchronized PayAPI getInstance() {
        if (instance == null) {
            instance = new PayAPI();
        }
        return instance;
    }

    /** Returns whether WeChat took the request; false means no payment was started. */
    public boolean sendPayRequest(WechatPayReq req) {
        return req.send();
    }
}
