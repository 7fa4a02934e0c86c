/*
 * Carries the result of setOrder: data wraps the order number, the delivery address and four
 * amounts. DataBean and AddressBean are nested plain holders whose setters store values and whose
 * getters return them unchanged. Nothing here parses, checks or converts a value, so any reading
 * of the amounts or the address is left to the code that uses the bean.
 */
package com.valbelor.com.bean;

/**
 * Order made by setOrder from the selected cart rows.
 */
public class SetOrderbean extends Basebean {

    /**
     * Stays null until setData is called, so getData().getOrder_sn() needs data to be set first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One order: its number, the address it ships to, and the amounts that go with it.
     */
    public static class DataBean {

        /**
         * The order number is kept as text, exactly as it was set.
         */
        private String order_sn;
        private AddressBean address;
        /**
         * All four amounts are strings. No method here turns them into numbers or relates one to
         * another, so any sum or formatting is done by whoever reads them.
         */
        private String goods_amount;
        private String discount_amount;
        private String shipping_amount;
        private String order_amount;

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public AddressBean getAddress() {
            return address;
        }

        public void setAddress(AddressBean address) {
            this.address = address;
        }

        public String getGoods_amount() {
            return goods_amount;
        }

        public void setGoods_amount(String goods_amount) {
            this.goods_amount = goods_amount;
        }

        public String getDiscount_amount() {
            return discount_amount;
        }

        public void setDiscount_amount(String discount_amount) {
            this.discount_amount = discount_amount;
        }

        public String getShipping_amount() {
            return shipping_amount;
        }

        public void setShipping_amount(String shipping_amount) {
            this.shipping_amount = shipping_amount;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public void setOrder_amount(String order_amount) {
            this.order_amount = order_amount;
        }

        /**
         * The recipient, with the place split into province, city, district and a detail line.
         * Each value is stored as given.
         */
        public static class AddressBean {

            private String realname;
            private String mobile;
            private String province;
            private String city;
            private String district;
            /**
             * This is the detail line of the place. It differs from DataBean's address field,
             * which holds this whole AddressBean.
             */
            private String address;

            public String getRealname() {
                return realname;
            }

            public void setRealname(String realname) {
                this.realname = realname;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getDistrict() {
                return district;
            }

            public void setDistrict(String district) {
                this.district = district;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }
        }
    }
}
