/*
 * Holds one response payload that extends Basebean with a single data object, whose nested types
 * group a user's profile, order counts, return counts, a message count and several link strings.
 * Every type is a plain getter and setter holder with no logic, so each value reads back exactly
 * as it was set. Any field never set reads null, except msg_num, which reads 0. Callers reach the
 * nested parts through getData() and then getUserinfo(), getOrderinfo() or getReturninfo(), and
 * each of these steps can return null.
 */
package com.valbelor.com.bean;

public class IsLoiginbean extends Basebean {

    /**
     * The only field this class adds to Basebean; it stays null until setData is called, so
     * callers check it before reading any nested value.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an outer IsLoiginbean; it groups three
     * sub-objects and six scalar values.
     */
    public static class DataBean {
        /**
         * Profile details of the user; null when never set.
         */
        private UserinfoBean userinfo;
        /**
         * Per-status order values, held as strings in OrderinfoBean.
         */
        private OrderinfoBean orderinfo;
        /**
         * Per-status return values, held as strings in ReturninfoBean.
         */
        private ReturninfoBean returninfo;
        /**
         * The only int in these beans, so it defaults to 0 instead of null, and a count of 0
         * cannot be told apart from a value that was never set.
         */
        private int msg_num;
        /**
         * This string and the next three are named as links but are stored as plain text with no
         * format check.
         */
        private String course_url;
        private String help_url;
        private String feedback_url;
        private String invit_code_url;
        /**
         * Kept as a String like the other flags here, so any test of it compares text, not a
         * boolean.
         */
        private String name_auth;

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserinfoBean userinfo) {
            this.userinfo = userinfo;
        }

        public OrderinfoBean getOrderinfo() {
            return orderinfo;
        }

        public void setOrderinfo(OrderinfoBean orderinfo) {
            this.orderinfo = orderinfo;
        }

        public ReturninfoBean getReturninfo() {
            return returninfo;
        }

        public void setReturninfo(ReturninfoBean returninfo) {
            this.returninfo = returninfo;
        }

        public int getMsg_num() {
            return msg_num;
        }

        public void setMsg_num(int msg_num) {
            this.msg_num = msg_num;
        }

        public String getCourse_url() {
            return course_url;
        }

        public void setCourse_url(String course_url) {
            this.course_url = course_url;
        }

        public String getHelp_url() {
            return help_url;
        }

        public void setHelp_url(String help_url) {
            this.help_url = help_url;
        }

        public String getFeedback_url() {
            return feedback_url;
        }

        public void setFeedback_url(String feedback_url) {
            this.feedback_url = feedback_url;
        }

        public String getInvit_code_url() {
            return invit_code_url;
        }

        public void setInvit_code_url(String invit_code_url) {
            this.invit_code_url = invit_code_url;
        }

        public String getName_auth() {
            return name_auth;
        }

        public void setName_auth(String name_auth) {
            this.name_auth = name_auth;
        }

        /**
         * All thirteen fields are Strings, including numeric-looking ones such as consume_money,
         * balance and visit_count, so callers parse them before doing arithmetic, and a null or
         * non-numeric value fails at that parse, not here.
         */
        public static class UserinfoBean {
            private String user_id;
            private String username;
            private String mobile;
            private String avatar;
            /**
             * user_status, member_flag and isreal read like status or yes-no flags but are kept as
             * text, and this class checks none of their values.
             */
            private String user_status;
            private String member_flag;
            /**
             * Money stays a String and keeps whatever text was set, so "12.50" reads back as
             * "12.50" with no rounding or conversion.
             */
            private String consume_money;
            private String balance;
            private String isreal;
            private String visit_count;
            private String level_str;
            private String about;
            private String privacy;
            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getUser_status() {
                return user_status;
            }

            public void setUser_status(String user_status) {
                this.user_status = user_status;
            }

            public String getMember_flag() {
                return member_flag;
            }

            public void setMember_flag(String member_flag) {
                this.member_flag = member_flag;
            }

            public String getConsume_money() {
                return consume_money;
            }

            public void setConsume_money(String consume_money) {
                this.consume_money = consume_money;
            }

            public String getBalance() {
                return balance;
            }

            public void setBalance(String balance) {
                this.balance = balance;
            }

            public String getIsreal() {
                return isreal;
            }

            public void setIsreal(String isreal) {
                this.isreal = isreal;
            }

            public String getVisit_count() {
                return visit_count;
            }

            public void setVisit_count(String visit_count) {
                this.visit_count = visit_count;
            }

            public String getLevel_str() {
                return level_str;
            }

            public void setLevel_str(String level_str) {
                this.level_str = level_str;
            }

            public String getAbout() {
                return about;
            }

            public void setAbout(String about) {
                this.about = about;
            }

            public String getPrivacy() {
                return privacy;
            }

            public void setPrivacy(String privacy) {
                this.privacy = privacy;
            }
        }

        /**
         * Five status values kept as strings; the accessors come in a different order from the
         * fields, but each pairs with the field of the same name.
         */
        public static class OrderinfoBean {

            private String picking;
            private String shipped;
            private String waitship;
            private String unpay;
            private String cancel;

            public String getUnpay() {
                return unpay;
            }

            public void setUnpay(String unpay) {
                this.unpay = unpay;
            }

            public String getWaitship() {
                return waitship;
            }

            public void setWaitship(String waitship) {
                this.waitship = waitship;
            }

            public String getPicking() {
                return picking;
            }

            public void setPicking(String picking) {
                this.picking = picking;
            }

            public String getShipped() {
                return shipped;
            }

            public void setShipped(String shipped) {
                this.shipped = shipped;
            }

            public String getCancel() {
                return cancel;
            }

            public void setCancel(String cancel) {
                this.cancel = cancel;
            }
        }

        /**
         * Five return-status values, which, like OrderinfoBean, are kept as strings with one
         * getter and setter each and no totals computed.
         */
        public static class ReturninfoBean {

            private String process;
            private String returning;
            private String returned;
            private String out;
            private String canceled;

            public String getOut() {
                return out;
            }

            public void setOut(String out) {
                this.out = out;
            }

            public String getCanceled() {
                return canceled;
            }

            public void setCanceled(String canceled) {
                this.canceled = canceled;
            }

            public String getReturning() {
                return returning;
            }

            public void setReturning(String returning) {
                this.returning = returning;
            }

            public String getReturned() {
                return returned;
            }

            public void setReturned(String returned) {
                this.returned = returned;
            }

            public String getProcess() {
                return process;
            }

            public void setProcess(String process) {
                this.process = process;
            }

        }
    }
}
