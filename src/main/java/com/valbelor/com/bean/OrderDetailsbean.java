/*
 * Describes one order in full: DataBean holds orderinfo, a header with number, time, contact,
 * address, four amounts, a remark and shipping details, and ordergoods, the list of items. Header
 * and items are siblings, so the item list is read from DataBean, not from orderinfo. Every value
 * is a string or a nested holder, so dates and amounts reach callers as text and need parsing
 * before arithmetic or ordering.
 */
package com.valbelor.com.bean;

import java.util.List;

/**
 * One order with its goods and shipping info.
 */
public class OrderDetailsbean extends Basebean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Either part can be null independently; if only orderinfo was set, ordergoods stays null
         * rather than empty.
         */
        private OrderinfoBean orderinfo;
        private List<OrdergoodsBean> ordergoods;

        public OrderinfoBean getOrderinfo() {
            return orderinfo;
        }

        public void setOrderinfo(OrderinfoBean orderinfo) {
            this.orderinfo = orderinfo;
        }

        public List<OrdergoodsBean> getOrdergoods() {
            return ordergoods;
        }

        public void setOrdergoods(List<OrdergoodsBean> ordergoods) {
            this.ordergoods = ordergoods;
        }

        public static class OrderinfoBean {

            private String order_no;
            /**
             * add_time is text with no format enforced here; text order matches time order only
             * when every value has the same fixed-width layout, so parsing comes before sorting.
             */
            private String add_time;
            private String realname;
            private String mobile;
            private String province;
            private String city;
            private String district;
            private String address;
            /**
             * The amounts are stored as given and none is derived from another; "12.50" and "3.00"
             * have to become numbers before they can be added or compared.
             */
            private String goods_amount;
            private String discount_amount;
            private String shipping_amount;
            private String order_amount;
            /**
             * remark is free text, and null and an empty string are distinct values here.
             */
            private String remark;
            /**
             * shipping_name and shipping_sn are reachable only through logis_info, so a null
             * logis_info hides both.
             */
            private LogisInfoBean logis_info;

            public String getOrder_no() {
                return order_no;
            }

            public void setOrder_no(String order_no) {
                this.order_no = order_no;
            }

            public String getAdd_time() {
                return add_time;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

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

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public LogisInfoBean getLogis_info() {
                return logis_info;
            }

            public void setLogis_info(LogisInfoBean logis_info) {
                this.logis_info = logis_info;
            }

            /**
             * shipping_sn is empty until the order ships.
             */
            public static class LogisInfoBean {

                private String shipping_name;
                /**
                 * A null field and an empty string are both possible, so a test for the unshipped
                 * state checks null before isEmpty().
                 */
                private String shipping_sn;

                public String getShipping_name() {
                    return shipping_name;
                }

                public void setShipping_name(String shipping_name) {
                    this.shipping_name = shipping_name;
                }

                public String getShipping_sn() {
                    return shipping_sn;
                }

                public void setShipping_sn(String shipping_sn) {
                    this.shipping_sn = shipping_sn;
                }
            }
        }

        /**
         * Unlike MyOrderbean's GoodsListBean with its goods_number, this item has no quantity
         * field; each entry carries only image, name and price.
         */
        public static class OrdergoodsBean {

            private String goods_img;
            private String goods_name;
            /**
             * goods_price is text, so a total over the list means parsing each entry, for example
             * "9.90" and "5.10" giving 15.00.
             */
            private String goods_price;

            public String getGoods_img() {
                return goods_img;
            }

            public void setGoods_img(String goods_img) {
                this.goods_img = goods_img;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public void setGoods_price(String goods_price) {
                this.goods_price = goods_price;
            }
        }
    }
}
