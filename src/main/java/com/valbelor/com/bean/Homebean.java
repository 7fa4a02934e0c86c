/*
 * Holds the home screen's response as one DataBean with tab titles, a notice string and a list of
 * banners, each banner pairing an image URL, a target web URL and a title. Every type is a plain
 * holder whose getters return the stored reference unchanged, so a list passed to a setter stays
 * shared with the caller, and every field is null until its setter runs.
 */
package com.valbelor.com.bean;

import java.util.List;

/**
 * Home screen: tab titles, notice line and banner.
 */
public class Homebean extends Basebean {

    /**
     * Null until setData runs, so reading getData().getTabs() needs a null check at both levels.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<TabsBean> tabs;
        private String notice;
        private List<BannerBean> banner;

        public List<TabsBean> getTabs() {
            return tabs;
        }

        public void setTabs(List<TabsBean> tabs) {
            this.tabs = tabs;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public List<BannerBean> getBanner() {
            return banner;
        }

        public void setBanner(List<BannerBean> banner) {
            this.banner = banner;
        }

        /**
         * TabsBean carries only a name; tab order is the list's order.
         */
        public static class TabsBean {

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Field names keep their underscores; a mapper that binds by field name reads and writes
         * these exact spellings, so renaming one changes the key it uses.
         */
        public static class BannerBean {

            private String images_url;
            private String web_url;
            private String title;

            public String getImages_url() {
                return images_url;
            }

            public void setImages_url(String images_url) {
                this.images_url = images_url;
            }

            public String getWeb_url() {
                return web_url;
            }

            public void setWeb_url(String web_url) {
                this.web_url = web_url;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
