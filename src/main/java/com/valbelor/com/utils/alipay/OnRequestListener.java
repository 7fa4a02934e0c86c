package com.valbelor.com.utils.alipay;

/**
 * Result of a request: onSuccess with its value, or onError with a message.
 */
public interface OnRequestListener<T> {
    void onSuccess(T result);

    void onError(String msg);
}
