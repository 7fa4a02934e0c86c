/*
 * Holds the user's address list directly in data as a List of DataBean entries, with no wrapper
 * object, unlike the responses that hold a single DataBean. Each entry keeps the contact name,
 * mobile, the province, city and district triple and a street line as strings, plus the default
 * flag as an int.
 */
package com.valbelor.com.bean;

import java.util.List;

/**
 * The user's addresses. DataBean also travels between screens as JSON.
 */
public class MyAddressListbean extends Basebean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * is_first is 1 for the default address.
     */
    public static class DataBean {

        /**
         * address_id is text, so matching an entry against a chosen id uses equals.
         */
        private String address_id;
        private String realname;
        private String mobile;
        private String province;
        private String city;
        private String district;
        private String address;
        /**
         * As an int it defaults to 0, so an entry whose flag was never set reads as not default
         * rather than null; any value other than 1, such as 2, also reads as not default under a
         * test for 1.
         */
        private int is_first;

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

        public int getIs_first() {
            return is_first;
        }

        public void setIs_first(int is_first) {
            this.is_first = is_first;
        }
    }
}
