/*
 * Holds the values returned for starting a WeChat payment in one DataBean: prepayid, noncestr,
 * timestamp and sign, all strings. The class only stores them; nothing here builds or checks the
 * signature.
 */
package com.valbelor.com.bean;

/**
 * WeChat pay request data for an order.
 */
public class Paybean extends Basebean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String prepayid;
        private String noncestr;
        /**
         * timestamp is a String, so its digits pass on exactly as received, with no int range
         * limit and no loss of leading characters.
         */
        private String timestamp;
        private String sign;

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
