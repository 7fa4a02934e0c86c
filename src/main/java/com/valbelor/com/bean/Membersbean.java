/*
 * Wraps the customer-service card in one DataBean of three strings, an image reference, an info
 * text and a telephone number, each null until set.
 */
package com.valbelor.com.bean;

/**
 * Customer service card: QR image, text and phone number.
 */
public class Membersbean extends Basebean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String kefu_img;
        private String info;
        /**
         * tel is text, not a number, so leading zeros and a plus sign are kept exactly as given.
         */
        private String tel;

        public String getKefu_img() {
            return kefu_img;
        }

        public void setKefu_img(String kefu_img) {
            this.kefu_img = kefu_img;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }
}
