package com.valbelor.com.bean;

/**
 * Alipay: data is the signed order-info string handed to the pay SDK.
 */
public class PayZfbbean extends Basebean {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
