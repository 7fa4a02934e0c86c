/*
 * Carries an author search answer: data holds a list of author entries, each with name, job title,
 * birthdate, professial, avatar and url, all stored as text. Basebean supplies status and msg;
 * nothing here parses or checks the values, so birthdate is whatever string arrived and a missing
 * key stays null.
 */
package com.valbelor.com.bean;

import java.util.List;

/**
 * Author search result.
 */
public class Authorbean extends Basebean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null when unset, which is not the same as an empty list, so a loop over getAuthor()
         * needs a null check first.
         */
        private List<AuthorBean> author;

        public List<AuthorBean> getAuthor() {
            return author;
        }

        public void setAuthor(List<AuthorBean> author) {
            this.author = author;
        }

        public static class AuthorBean {

            private String name;
            private String job_title;
            /**
             * Kept as raw text, so turning it into a date needs a parse, with a format chosen by
             * the caller.
             */
            private String birthdate;
            private String professial;
            private String avatar;
            private String url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getJob_title() {
                return job_title;
            }

            public void setJob_title(String job_title) {
                this.job_title = job_title;
            }

            public String getBirthdate() {
                return birthdate;
            }

            public void setBirthdate(String birthdate) {
                this.birthdate = birthdate;
            }

            public String getProfessial() {
                return professial;
            }

            public void setProfessial(String professial) {
                this.professial = professial;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
