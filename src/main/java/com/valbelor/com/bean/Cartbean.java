/*
 * Models the shopping cart answer: data joins a total of price and item count, the delivery
 * address, and a brand_list of cart rows, each naming store, goods, price, quantity and selection
 * flag. All values are strings, so totals and quantities arrive as text and any arithmetic on them
 * needs a parse first. Basebean adds status and msg, and the three parts of data are separate
 * objects, each of which can be null on its own.
 */
package com.valbelor.com.bean;

import java.util.List;

/**
 * Cart rows with totals and the delivery address.
 * address is null when the user has none (ShopCartInterceptor turns the server's [] into null).
 */
public class Cartbean extends Basebean {

    /**
     * Null until set, so reading getData().getTotal() without a check throws NullPointerException
     * when data is absent.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Text, not numbers: a price such as "25.80" must go through Double or BigDecimal parsing,
         * and number through Integer.parseInt, before any comparison.
         */
        private TotalBean total;
        private AddressBean address;
        /**
         * The setter keeps the passed list itself, so later changes to that list show through
         * getBrand_list().
         */
        private List<BrandListBean> brand_list;

        public TotalBean getTotal() {
            return total;
        }

        public void setTotal(TotalBean total) {
            this.total = total;
        }

        public AddressBean getAddress() {
            return address;
        }

        public void setAddress(AddressBean address) {
            this.address = address;
        }

        public List<BrandListBean> getBrand_list() {
            return brand_list;
        }

        public void setBrand_list(List<BrandListBean> brand_list) {
            this.brand_list = brand_list;
        }

        public static class TotalBean {

            private String price;
            private String number;

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }
        }

        public static class AddressBean {

            /**
             * Carried as a string id, so comparing two addresses needs String.equals, not ==.
             */
            private String address_id;
            /**
             * AddressGecognitionbean.DataBean holds the same province, city, district, address and
             * mobile fields but calls the person name rather than realname, and it shares no
             * supertype with this class, so data moves between the two only by copying each field.
             */
            private String realname;
            private String mobile;
            private String province;
            private String city;
            private String district;
            private String address;

            public String getAddress_id() {
                return address_id;
            }

            public void setAddress_id(String address_id) {
                this.address_id = address_id;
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
        }

        /**
         * goods_number is text holding an integer; can_handsel "1" marks a row selected.
         */
        public static class BrandListBean {

            private String rec_id;
            private String store_logo;
            private String store_name;
            private String goods_img;
            private String goods_name;
            /**
             * Multiplying this by goods_number needs both parsed first, e.g. "2.50" and "4" give
             * 10.0.
             */
            private String goods_price;
            /**
             * Holds digits as text: Integer.parseInt("3") gives 3, while a null value makes
             * parseInt throw NumberFormatException, so check for null before parsing.
             */
            private String goods_number;
            /**
             * Compared as text: "1".equals(can_handsel) is the selected test, and it returns false
             * rather than throwing when the field is null.
             */
            private String can_handsel;

            public String getRec_id() {
                return rec_id;
            }

            public void setRec_id(String rec_id) {
                this.rec_id = rec_id;
            }

            public String getStore_logo() {
                return store_logo;
            }

            public void setStore_logo(String store_logo) {
                this.store_logo = store_logo;
            }

            public String getStore_name() {
                return store_name;
            }

            public void setStore_name(String store_name) {
                this.store_name = store_name;
            }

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

            public String getGoods_number() {
                return goods_number;
            }

            public void setGoods_number(String goods_number) {
                this.goods_number = goods_number;
            }

            public String getCan_handsel() {
                return can_handsel;
            }

            public void setCan_handsel(String can_handsel) {
                this.can_handsel = can_handsel;
            }
        }
    }
}
