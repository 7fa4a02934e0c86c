package com.valbelor.com.wxapi;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * One WeChat Pay request: the order values the server signed (prepay id, nonce, timestamp,
 * sign) with the app and partner ids. Built with {@link Builder}; sent by {@link PayAPI}.
 */
public class WechatPayReq {

    private static final String TAG = "WechatPayReq";

    private Activity activity;
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String sign;

    private WechatPayReq() {
    }

    /**
     * Hands the request to the WeChat app through the WeChat SDK. Returns false when the SDK
     * could not pass it on (e.g. no WeChat app on the device): nothing is paid then.
     */
    boolean send() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(appId);

        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = "Sign=WXPay";
        req.sign = sign;

        boolean sent = api.sendReq(req);
        if (!sent) {
            Log.w(TAG, "WeChat did not take the pay request (prepayId=" + prepayId + ")");
        }
        return sent;
    }

    public static class Builder {
        private final WechatPayReq req = new WechatPayReq();

        public Builder with(Activity activity) {
            req.activity = activity;
            return this;
        }

        public Builder setAppId(String appId) {
            req.appId = appId;
            return this;
        }

        public Builder setPartnerId(String partnerId) {
            req.partnerId = partnerId;
            return this;
        }

        public Builder setPrepayId(String prepayId) {
            req.prepayId = prepayId;
            return this;
        }

        public Builder setNonceStr(String nonceStr) {
            req.nonceStr = nonceStr;
            return this;
        }

        public Builder setTimeStamp(String timeStamp) {
            req.timeStamp = timeStamp;
            return this;
        }

        public Builder setSign(String sign) {
            req.sign = sign;
            return this;
        }

        public WechatPayReq create() {
            return req;
        }
    }
}
