/*
 * Holds hot search words as a bare list in data, each DataBean carrying one keywords string; the
 * list and each word stay null until set.
 */
package com.valbelor.com.bean;

import java.util.List;

/**
 * Hot search words.
 */
public class SearchHotbean extends Basebean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String keywords;

        public String getKeywords() {
            return keywords;
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }
    }
}
