/*
 * Models a page of orders: DataBean wraps order_list, and each OrderListBean carries ids, four
 * amounts, the delivery contact and address, its goods, a status block listing allowed actions,
 * and the store name. Data is reached top-down from MyOrderbean to DataBean to each order and then
 * into three nested holders, each only through the getter above it, so a null at any level stops
 * the chain. Every holder is a static nested class, so each can be created on its own without an
 * enclosing instance.
 */
package com.valbelor.com.bean;

import java.util.List;

/**
 * Order list page. OrderListBean also travels to the pay screen as JSON.
 */
public class MyOrderbean extends Basebean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * order_list may be null or empty; only the empty list can be iterated without a null check.
     */
    public static class DataBean {

        private List<OrderListBean> order_list;

        public List<OrderListBean> getOrder_list() {
            return order_list;
        }

        public void setOrder_list(List<OrderListBean> order_list) {
            this.order_list = order_list;
        }

        /**
         * Amounts stay as the server's text.
         */
        public static class OrderListBean {

            /**
             * order_id and order_no are separate strings; nothing in this holder ties one to the
             * other.
             */
            private String order_id;
            private String order_no;
            /**
             * The four amounts are stored as given and none is computed from the others.
             * Arithmetic needs parsing first, and text comparison misorders them:
             * "9.00".compareTo("10.00") is positive, so 9.00 would sort after 10.00.
             */
            private String goods_amount;
            private String discount_amount;
            private String shipping_amount;
            private String order_amount;
            /**
             * The contact and address fields have the same shape as MyAddressListbean.DataBean but
             * are plain strings on the order, not a reference to an address entry.
             */
            private String realname;
            private String mobile;
            private String province;
            private String city;
            private String district;
            private String address;
            /**
             * goods_list, order_cs and store_info start null; reaching order_cs.getMenu() needs a
             * check at each step.
             */
            private List<GoodsListBean> goods_list;
            private OrderCsBean order_cs;
            private StoreInfoBean store_info;

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public String getOrder_no() {
                return order_no;
            }

            public void setOrder_no(String order_no) {
                this.order_no = order_no;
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

            public List<GoodsListBean> getGoods_list() {
                return goods_list;
            }

            public void setGoods_list(List<GoodsListBean> goods_list) {
                this.goods_list = goods_list;
            }

            public OrderCsBean getOrder_cs() {
                return order_cs;
            }

            public void setOrder_cs(OrderCsBean order_cs) {
                this.order_cs = order_cs;
            }

            public StoreInfoBean getStore_info() {
                return store_info;
            }

            public void setStore_info(StoreInfoBean store_info) {
                this.store_info = store_info;
            }

            /**
             * goods_number is an int here, unlike the cart's text.
             */
            public static class GoodsListBean {

                private String goods_name;
                private String goods_img;
                private String goods_price;
                /**
                 * This GoodsListBean shares its simple name with
                 * SellWellbean.DataBean.GoodsListBean but is a different type, so code using both
                 * has to qualify one; as an int, an unset count reads 0.
                 */
                private int goods_number;

                public String getGoods_name() {
                    return goods_name;
                }

                public void setGoods_name(String goods_name) {
                    this.goods_name = goods_name;
                }

                public String getGoods_img() {
                    return goods_img;
                }

                public void setGoods_img(String goods_img) {
                    this.goods_img = goods_img;
                }

                public String getGoods_price() {
                    return goods_price;
                }

                public void setGoods_price(String goods_price) {
                    this.goods_price = goods_price;
                }

                public int getGoods_number() {
                    return goods_number;
                }

                public void setGoods_number(int goods_number) {
                    this.goods_number = goods_number;
                }
            }

            /**
             * menu lists the buttons: "view", "pay", "drop", "return", "confirm", "cancel".
             */
            public static class OrderCsBean {

                /**
                 * status_str is display text held apart from menu; the fields give no mapping
                 * between the two.
                 */
                private String status_str;
                /**
                 * Plain strings, so an action name absent from the list is simply not offered and
                 * an unexpected name is kept as is; a null menu means no list at all, not an empty
                 * one.
                 */
                private List<String> menu;

                public String getStatus_str() {
                    return status_str;
                }

                public void setStatus_str(String status_str) {
                    this.status_str = status_str;
                }

                public List<String> getMenu() {
                    return menu;
                }

                public void setMenu(List<String> menu) {
                    this.menu = menu;
                }
            }

            /**
             * Only the store name is kept; no id or other store detail travels with the order.
             */
            public static class StoreInfoBean {

                private String store_name;

                public String getStore_name() {
                    return store_name;
                }

                public void setStore_name(String store_name) {
                    this.store_name = store_name;
                }
            }
        }
    }
}
