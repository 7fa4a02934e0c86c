/*
 * Holds one parsed answer: status and msg come from Basebean, and data carries a name, a mobile
 * number and an address split into province, city, district and street text. Every field is plain
 * text with a getter and setter pair and no checks, so an absent value stays null.
 */
package com.valbelor.com.bean;

/**
 * Name, phone and address parts recognised from free text.
 */
public class AddressGecognitionbean extends Basebean {

    /**
     * Null until setData runs, so getData() can return null and a chained getData().getCity()
     * would then throw NullPointerException.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String name;
        private String mobile;
        private String province;
        private String city;
        private String district;
        private String address;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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
