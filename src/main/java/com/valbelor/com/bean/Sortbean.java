/*
 * Holds a two-level tree: data lists categories, and each category has a name, an image URL and
 * its classify list of sub-categories. The beans only store and return references, so editing a
 * list returned by a getter edits the bean's own list.
 */
package com.valbelor.com.bean;

import java.util.List;

/**
 * Categories, each with its sub-categories.
 */
public class Sortbean extends Basebean {

    /**
     * Null until set; an empty list stands for no categories at all.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String name;
        private String img_url;
        /**
         * Null when a category is set without sub-categories, so loops over getClassify() need a
         * null check.
         */
        private List<ClassifyBean> classify;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public List<ClassifyBean> getClassify() {
            return classify;
        }

        public void setClassify(List<ClassifyBean> classify) {
            this.classify = classify;
        }

        /**
         * gc_id is sent back as "classifyid" of getGoodsClassify.
         */
        public static class ClassifyBean {

            /**
             * Kept as text so it can be sent back unchanged.
             */
            private String gc_id;
            private String name;
            private String img_url;

            public String getGc_id() {
                return gc_id;
            }

            public void setGc_id(String gc_id) {
                this.gc_id = gc_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }
        }
    }
}
