/*
 * Collects RxJava subscriptions so that they can all be cancelled in one call, and turns request
 * errors into a numeric code and a message. Callers register each Disposable and call unSubscribe
 * when done. ConsumerError subclasses receive failures through onError instead of handling raw
 * Throwables.
 */
package com.valbelor.com;

import android.util.Log;

import com.google.gson.JsonSyntaxException;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.adapter.rxjava2.HttpException;

public class RxManager {
    private CompositeDisposable mCompositeDisposable;

    public RxManager() {
        mCompositeDisposable = new CompositeDisposable();
    }

    public void register(Disposable d) {
        mCompositeDisposable.add(d);
    }

    /**
     * After dispose, the CompositeDisposable stays disposed, and any Disposable registered later
     * is disposed immediately.
     */
    public void unSubscribe() {
        mCompositeDisposable.dispose();
    }

    /**
     * Codes are 0 by default, 1 for a non-401 HTTP error other than 200, 2 for malformed JSON and
     * 3 for HTTP 401. For example, an HTTP 404 gives code 1 with the default network message.
     */
    public abstract static class ConsumerError<T extends Throwable> implements Consumer<T> {
        public abstract void onError(int code, String msg);

        @Override
        public void accept(T t) throws Exception {
            String errorMessage = "网络异常，请检查网络重试";
            int code = 0;
            if (t instanceof SocketException) {
                errorMessage = "网络异常，请检查网络重试";
            } else if (t instanceof UnknownHostException) {
                errorMessage = "请求失败，请稍后重试...";
            } else if (t instanceof SocketTimeoutException) {
                errorMessage = "请求超时";
            } else if (t instanceof HttpException) {
                final int responseCode = ((HttpException) t).code();
                if (responseCode != 200) {
                    if (responseCode == 401) {
                        code = 3;
                        errorMessage = "登录或者身份验证失败";
                    } else {
                        code = 1;
                    }
                } else {
                    // An HttpException carrying status 200 keeps code 0 but switches to the busy
                    // message.
                    errorMessage = "网络繁忙，请稍后再试！";
                }
            } else if (t instanceof JsonSyntaxException) {
                errorMessage = "请求出错，请稍后重试...";
                code = 2;
            } else if (t instanceof ConnectException) {
                errorMessage = t.getMessage();
            } else {
                errorMessage = "网络繁忙，请稍后再试！";
            }

            Log.d("TAG", "errorMessage:" + errorMessage);
            onError(code, errorMessage);
        }
    }
}
