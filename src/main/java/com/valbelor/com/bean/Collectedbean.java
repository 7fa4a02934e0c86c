/*
 * Models one page of goods as a list of rows plus a total with the page count, on top of
 * Basebean's status and msg. Each row carries goods and store text fields, three int flags and
 * nested lists of gallery images, short comments and videos. All nested classes are plain holders:
 * setters store what they are given and getters return it, so nothing is parsed, checked or copied
 * on the way through.
 */
package com.valbelor.com.bean;

import java.util.List;

/**
 * Goods list page of getCollectList, getForwarded and getGoodsClassify.
 */
public class Collectedbean extends Basebean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null when unset, which is not the same as an empty list, so calling size() on it needs a
         * null check first.
         */
        private List<GoodsListBean> goods_list;
        private TotalBean total;

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<GoodsListBean> goods_list) {
            this.goods_list = goods_list;
        }

        public TotalBean getTotal() {
            return total;
        }

        public void setTotal(TotalBean total) {
            this.total = total;
        }

        public static class TotalBean {

            /**
             * A primitive int, so an absent key reads as 0, never null; a test such as 1 < pages
             * is then false, just as it is for a single page.
             */
            private int pages;

            public int getPages() {
                return pages;
            }

            public void setPages(int pages) {
                this.pages = pages;
            }
        }

        /**
         * Prices, stock and flags stay as the server's text; goods_price carries a decimal point.
         * is_collect, is_forward and is_comment are 0/1 ints for the current user.
         */
        public static class GoodsListBean {

            /**
             * Kept as text, so comparing ids from two rows needs equals rather than ==.
             */
            private String goods_id;
            private String goods_name;
            private String postage;
            private String in_storage;
            /**
             * Stock and in_storage arrive as text; Integer.parseInt("0") gives 0, but parseInt on
             * null throws NumberFormatException, so check for null before comparing to a wanted
             * quantity.
             */
            private String stock;
            private String brand_logo;
            /**
             * ispremium, isreal and user_type are flag text, not booleans; test them with
             * String.equals, which gives false for null instead of throwing.
             */
            private String ispremium;
            private String isreal;
            private String user_type;
            private String store_id;
            private String content;
            /**
             * market_price and goods_price share the same decimal text form, so a discount needs
             * both parsed first, e.g. "100.00" and "80.00" give 20.0 off.
             */
            private String market_price;
            /**
             * Because of the decimal point, Integer.parseInt fails on a value like "12.50", while
             * Double.parseDouble or new BigDecimal reads it.
             */
            private String goods_price;
            private String author;
            private String inquire_flag;
            /**
             * Reads 0 when the key is missing, the same as an explicit 0, so absence and 0 can't
             * be told apart here.
             */
            private int is_collect;
            private int is_forward;
            private int is_comment;
            /**
             * GalleryBean, CommentBean and VideoBean here are separate types from the same-named
             * classes in GoodsDetailsbean, so a list of one can't be assigned to a field of the
             * other without copying each entry.
             */
            private List<GalleryBean> gallery;
            private List<CommentBean> comment;
            /**
             * Each list is null when unset, so reading the first video with getVideo().get(0)
             * needs both a null check and a size check.
             */
            private List<VideoBean> video;

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getPostage() {
                return postage;
            }

            public void setPostage(String postage) {
                this.postage = postage;
            }

            public String getIn_storage() {
                return in_storage;
            }

            public void setIn_storage(String in_storage) {
                this.in_storage = in_storage;
            }

            public String getStock() {
                return stock;
            }

            public void setStock(String stock) {
                this.stock = stock;
            }

            public String getBrand_logo() {
                return brand_logo;
            }

            public void setBrand_logo(String brand_logo) {
                this.brand_logo = brand_logo;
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

            public String getStore_id() {
                return store_id;
            }

            public void setStore_id(String store_id) {
                this.store_id = store_id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getMarket_price() {
                return market_price;
            }

            public void setMarket_price(String market_price) {
                this.market_price = market_price;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public void setGoods_price(String goods_price) {
                this.goods_price = goods_price;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getInquire_flag() {
                return inquire_flag;
            }

            public void setInquire_flag(String inquire_flag) {
                this.inquire_flag = inquire_flag;
            }

            public int getIs_collect() {
                return is_collect;
            }

            public void setIs_collect(int is_collect) {
                this.is_collect = is_collect;
            }

            public int getIs_forward() {
                return is_forward;
            }

            public void setIs_forward(int is_forward) {
                this.is_forward = is_forward;
            }

            public int getIs_comment() {
                return is_comment;
            }

            public void setIs_comment(int is_comment) {
                this.is_comment = is_comment;
            }

            public List<GalleryBean> getGallery() {
                return gallery;
            }

            public void setGallery(List<GalleryBean> gallery) {
                this.gallery = gallery;
            }

            public List<CommentBean> getComment() {
                return comment;
            }

            public void setComment(List<CommentBean> comment) {
                this.comment = comment;
            }

            public List<VideoBean> getVideo() {
                return video;
            }

            public void setVideo(List<VideoBean> video) {
                this.video = video;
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

            public static class CommentBean {

                private String user_name;
                /**
                 * Only user_name and content have fields here, so nothing else about a comment can
                 * be kept in this object.
                 */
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

            public static class VideoBean {

                /**
                 * cover_img_url and video_url are set separately, so a row can hold a cover with
                 * no video address or the reverse; check each one for null.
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
        }
    }
}
