package com.valbelor.com.utils.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Alipay payment: runs the SDK's PayTask off the main thread and reports on the main thread.
 */
public final class AliPayTools {

    /** resultStatus of a completed payment. */
    private static final String STATUS_SUCCESS = "9000";

    private AliPayTools() {
    }

    /**
     * Pays the signed order string. resultStatus "9000" calls onSuccess with the SDK's "result";
     * any other status calls onError with the SDK's "memo" (or the status when there is none).
     */
    public static void aliPay(final Activity activity, final String orderInfo,
                              final OnRequestListener<String> listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                final String status = result == null ? null : result.get("resultStatus");
                final String value = result == null ? null : result.get("result");
                final String memo = result == null ? null : result.get("memo");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (STATUS_SUCCESS.equals(status)) {
                            listener.onSuccess(value == null ? "" : value);
                        } else if (memo != null && !memo.isEmpty()) {
                            listener.onError(memo);
                        } else {
                            listener.onError(status == null ? "" : status);
                        }
                    }
                });
            }
        }, "AliPay").start();
    }
}
