/*
 * Carries a membership response that extends Basebean with one data object, whose five String
 * fields hold member text, a fee and VIP details. There is no logic beyond getters and setters,
 * and every field never set reads null.
 */
package com.valbelor.com.bean;

public class Openmenberbean extends Basebean {

    /**
     * Null until setData is called, so callers check it before reading the fee or VIP fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String member_info;
        private String member_other;
        /**
         * The fee is text, so a value such as "99.00" must be parsed before any sum or comparison.
         */
        private String membership_fee;
        private String vip;
        private String vip_info;

        public String getVip() {
            return vip;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }

        public String getVip_info() {
            return vip_info;
        }

        public void setVip_info(String vip_info) {
            this.vip_info = vip_info;
        }

        public String getMembership_fee() {
            return membership_fee;
        }

        public void setMembership_fee(String membership_fee) {
            this.membership_fee = membership_fee;
        }

        public String getMember_info() {
            return member_info;
        }

        public void setMember_info(String member_info) {
            this.member_info = member_info;
        }

        public String getMember_other() {
            return member_other;
        }

        public void setMember_other(String member_other) {
            this.member_other = member_other;
        }
    }
}
