/*
 * Models the detail answer for a single goods: data wraps one goods object holding its text
 * fields, an int collect flag, lists of gallery images, videos and comments, and one author record
 * and one store record. Basebean adds status and msg. Every level is a separate object that may be
 * null, so reading a deep value such as the store's brand name means walking data, goods and
 * storeinfo and checking each step.
 */
package com.valbelor.com.bean;

import java.util.List;

/**
 * One goods with its gallery, video, comments, author and store.
 */
public class GoodsDetailsbean extends Basebean {

    /**
     * Null until set, so getData().getGoods() throws NullPointerException if data was never
     * filled.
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
         * Unlike the list answers, data here holds one goods object rather than a list, so there
         * are no pages or totals to read.
         */
        private GoodsBean goods;

        public GoodsBean getGoods() {
            return goods;
        }

        public void setGoods(GoodsBean goods) {
            this.goods = goods;
        }

        public static class GoodsBean {

            /**
             * The id is text, so equals, not ==, tells whether two ids match, such as this goods
             * against a row from Collectedbean.
             */
            private String goods_id;
            private String goods_img;
            private String content;
            private String knowledge;
            /**
             * goods_price and market_price stay text; parse both before comparing, e.g. "59.00"
             * against "79.00" gives 20.0 lower.
             */
            private String goods_price;
            private String market_price;
            private String postage;
            /**
             * stock and in_storage are text too; Integer.parseInt on a null value throws
             * NumberFormatException, so check for null before parsing.
             */
            private String stock;
            private String in_storage;
            /**
             * Unlike the other flags, this one is an int, so a missing key reads as 0, the same as
             * an explicit 0.
             */
            private int is_collect;
            /**
             * These nested classes have the same names and fields as those in
             * Collectedbean.GoodsListBean but are distinct types, so values pass between the two
             * only by copying each entry.
             */
            private List<GalleryBean> gallery;
            private List<VideoBean> video;
            /**
             * Each list stays null when unset; check for null and for size before calling get(0).
             */
            private List<CommentBean> comment;
            /**
             * One author object here, while Authorbean holds a list of them, and the fields differ
             * between the two classes.
             */
            private AuthorBean author;
            /**
             * Null if unset, in which case getStoreinfo().getBrand_name() throws
             * NullPointerException, so check it first.
             */
            private StoreinfoBean storeinfo;

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public void setGoods_img(String goods_img) {
                this.goods_img = goods_img;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getKnowledge() {
                return knowledge;
            }

            public void setKnowledge(String knowledge) {
                this.knowledge = knowledge;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public void setGoods_price(String goods_price) {
                this.goods_price = goods_price;
            }

            public String getMarket_price() {
                return market_price;
            }

            public void setMarket_price(String market_price) {
                this.market_price = market_price;
            }

            public String getPostage() {
                return postage;
            }

            public void setPostage(String postage) {
                this.postage = postage;
            }

            public String getStock() {
                return stock;
            }

            public void setStock(String stock) {
                this.stock = stock;
            }

            public String getIn_storage() {
                return in_storage;
            }

            public void setIn_storage(String in_storage) {
                this.in_storage = in_storage;
            }

            public int getIs_collect() {
                return is_collect;
            }

            public void setIs_collect(int is_collect) {
                this.is_collect = is_collect;
            }

            public List<GalleryBean> getGallery() {
                return gallery;
            }

            public void setGallery(List<GalleryBean> gallery) {
                this.gallery = gallery;
            }

            public List<VideoBean> getVideo() {
                return video;
            }

            public void setVideo(List<VideoBean> video) {
                this.video = video;
            }

            public List<CommentBean> getComment() {
                return comment;
            }

            public void setComment(List<CommentBean> comment) {
                this.comment = comment;
            }

            public AuthorBean getAuthor() {
                return author;
            }

            public void setAuthor(AuthorBean author) {
                this.author = author;
            }

            public StoreinfoBean getStoreinfo() {
                return storeinfo;
            }

            public void setStoreinfo(StoreinfoBean storeinfo) {
                this.storeinfo = storeinfo;
            }

            public static class GalleryBean {

                private String img_url;

                public String getImg_url() {
                    return img_url;
                }

                public void setImg_url(String img_url) {
                    this.img_url = img_url;
                }
            }

            public static class VideoBean {

                /**
                 * Cover and video address are set separately, so either may be null while the
                 * other is present.
                 */
                private String cover_img_url;
                private String video_url;

                public String getCover_img_url() {
                    return cover_img_url;
                }

                public void setCover_img_url(String cover_img_url) {
                    this.cover_img_url = cover_img_url;
                }

                public String getVideo_url() {
                    return video_url;
                }

                public void setVideo_url(String video_url) {
                    this.video_url = video_url;
                }
            }

            public static class CommentBean {

                private String user_name;
                private String content;

                public String getUser_name() {
                    return user_name;
                }

                public void setUser_name(String user_name) {
                    this.user_name = user_name;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }

            public static class AuthorBean {

                private String id;
                private String name;
                private String job_title;
                private String avatar;
                /**
                 * Named author_url here but url in Authorbean.AuthorBean, so code that reads both
                 * must call getAuthor_url() and getUrl() respectively.
                 */
                private String author_url;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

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

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public String getAuthor_url() {
                    return author_url;
                }

                public void setAuthor_url(String author_url) {
                    this.author_url = author_url;
                }
            }

            public static class StoreinfoBean {

                /**
                 * The store's name as text; the list rows in Collectedbean carry brand_logo
                 * instead and have no brand_name.
                 */
                private String brand_name;
                /**
                 * ispremium, isreal and user_type share their names with the Collectedbean row
                 * fields; compare them with String.equals, which returns false on null instead of
                 * throwing.
                 */
                private String ispremium;
                private String isreal;
                private String user_type;

                public String getBrand_name() {
                    return brand_name;
                }

                public void setBrand_name(String brand_name) {
                    this.brand_name = brand_name;
                }

                public String getIspremium() {
                    return ispremium;
                }

                public void setIspremium(String ispremium) {
                    this.ispremium = ispremium;
                }

                public String getIsreal() {
                    return isreal;
                }

                public void setIsreal(String isreal) {
                    this.isreal = isreal;
                }

                public String getUser_type() {
                    return user_type;
                }

                public void setUser_type(String user_type) {
                    this.user_type = user_type;
                }
            }
        }
    }
}
