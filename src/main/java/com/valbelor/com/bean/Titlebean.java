/*
 * Groups two lists under data, hot and history, and each entry in them is a name paired with a
 * URL. HotBean and HistoryBean have the same two fields but are separate types, so an entry can't
 * move from one list to the other without being copied. The getters hand back the stored lists
 * themselves.
 */
package com.valbelor.com.bean;

import java.util.List;

/**
 * Hot authors and the user's author search history.
 */
public class Titlebean extends Basebean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The two lists are independent, and either one is null until its setter runs.
         */
        private List<HotBean> hot;
        private List<HistoryBean> history;

        public List<HotBean> getHot() {
            return hot;
        }

        public void setHot(List<HotBean> hot) {
            this.hot = hot;
        }

        public List<HistoryBean> getHistory() {
            return history;
        }

        public void setHistory(List<HistoryBean> history) {
            this.history = history;
        }

        /**
         * One hot entry: a display name and the URL it points to.
         */
        public static class HotBean {

            private String name;
            private String url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * One history entry, with the same shape as HotBean but a separate type.
         */
        public static class HistoryBean {

            private String name;
            private String url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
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
