/*
 * Holds a shop-details response as plain mutable objects: data wraps the shop's profile (ShopBean)
 * and a page of its goods (GoodsListBeanX). That page carries its counters (TotalBean) and the
 * goods themselves (GoodsListBean), and each good has its images (GalleryBean). Every class only
 * stores and returns what it is given, with no validation, defaulting or copying, so absent values
 * stay null for objects and 0 for ints. Field names use underscores, and a reflective JSON mapper
 * such as Gson matches keys by field name, so renaming a field changes which key fills it. Comment
 * and video entries reuse nested types of SellWellbean.
 */
package com.valbelor.com.bean;

import java.util.List;

/**
 * Adds only the data payload to whatever Basebean declares; shop and goods are reached through
 * getData().
 */
public class ShopDetailsbean extends Basebean {

    /**
     * Root of the payload and null until set, so callers must null-check it before walking to shop
     * or goods_list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the whole payload; passing null clears it.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an outer ShopDetailsbean instance, which
     * reflective mappers need.
     */
    public static class DataBean {

        /**
         * Profile of the shop; it is independent of goods_list, so either can be null without the
         * other.
         */
        private ShopBean shop;

        /**
         * The name goods_list appears at two levels: here it is the paging wrapper, and inside
         * that wrapper the same name holds the actual list, so the goods are at
         * getData().getGoods_list().getGoods_list().
         */
        private GoodsListBeanX goods_list;

        public ShopBean getShop() {
            return shop;
        }

        public void setShop(ShopBean shop) {
            this.shop = shop;
        }

        public GoodsListBeanX getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(GoodsListBeanX goods_list) {
            this.goods_list = goods_list;
        }

        /**
         * Counts such as sales_volumes and release_quantity are strings, so callers must parse
         * them, and a null or non-numeric value fails at that parse, not here.
         */
        public static class ShopBean {
            private String shop_logo;
            private String user_type;
            /**
             * Declared as Object so any JSON shape is accepted; under Gson a number arrives as a
             * Double, a string as a String and an object as a map, so readers need an instanceof
             * check before casting.
             */
            private Object ispremium;
            private String no_reason;
            /**
             * Stored as text, not boolean, so callers compare the string value themselves.
             */
            private String isreal;
            private String sales_volumes;
            private String brand_name;
            private String release_quantity;
            /**
             * Each GoodsListBean has its own store_url as well; the copies are separate fields and
             * nothing here keeps them in step.
             */
            private String store_url;

            /**
             * Returns the stored reference as is, which is null when the response omitted the key.
             */
            public String getBrand_name() {
                return brand_name;
            }

            public void setBrand_name(String brand_name) {
                this.brand_name = brand_name;
            }

            public String getShop_logo() {
                return shop_logo;
            }

            public void setShop_logo(String shop_logo) {
                this.shop_logo = shop_logo;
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

            public Object getIspremium() {
                return ispremium;
            }

            /**
             * Any value is accepted, including null; nothing checks its type.
             */
            public void setIspremium(Object ispremium) {
                this.ispremium = ispremium;
            }

            public String getNo_reason() { return no_reason; }

            public void setNo_reason(String no_reason) {
                this.no_reason = no_reason;
            }

            public String getSales_volumes() {
                return sales_volumes;
            }

            public void setSales_volumes(String sales_volumes) {
                this.sales_volumes = sales_volumes;
            }

            public String getRelease_quantity() {
                return release_quantity;
            }

            public void setRelease_quantity(String release_quantity) {
                this.release_quantity = release_quantity;
            }

            public String getStore_url() {
                return store_url;
            }

            public void setStore_url(String store_url) {
                this.store_url = store_url;
            }
        }

        public static class GoodsListBeanX {

            /**
             * Paging counters; null if the response has no total object, so check before reading
             * page or pages.
             */
            private TotalBean total;

            /**
             * The goods for this page; may be null or empty, and its order is whatever the
             * response supplied.
             */
            private List<GoodsListBean> goods_list;

            public TotalBean getTotal() {
                return total;
            }

            public void setTotal(TotalBean total) {
                this.total = total;
            }

            /**
             * Returns the stored list itself, not a copy, so a caller removing an item changes
             * what every later reader of this bean sees.
             */
            public List<GoodsListBean> getGoods_list() {
                return goods_list;
            }

            /**
             * Stores the caller's list reference, so later changes to that list show through this
             * bean.
             */
            public void setGoods_list(List<GoodsListBean> goods_list) {
                this.goods_list = goods_list;
            }

            /**
             * Both counters are ints, so a missing key reads as 0; for example, a caller that
             * stops loading when page >= pages gets 0 >= 0, which is true, when both are absent.
             */
            public static class TotalBean {
                private int page;
                private int pages;

                public int getPage() {
                    return page;
                }

                public void setPage(int page) {
                    this.page = page;
                }

                public int getPages() {
                    return pages;
                }

                public void setPages(int pages) {
                    this.pages = pages;
                }
            }

            /**
             * One item of the page. Prices, stock and postage are strings, so arithmetic needs
             * parsing by the caller, while the three is_ fields are ints.
             */
            public static class GoodsListBean {
                private String goods_id;
                private String goods_sn;
                private String goods_name;
                private String goods_img;
                private String content;
                /**
                 * Kept as a string, so the exact text, such as "12.50", is preserved;
                 * Double.parseDouble on it throws for null or empty text.
                 */
                private String goods_price;
                private String market_price;
                private String store_id;
                private String brand_name;
                private String brand_logo;
                private String isreal;
                private String user_type;
                /**
                 * Same untyped shape as ShopBean.ispremium, so check its runtime type before use.
                 */
                private Object ispremium;
                private String author;
                private String store_url;
                private String inquire_flag;
                private String inquire_info;
                private String stock;
                private String postage;
                private String in_storage;
                private String download_video_flag;
                private String sales_images;
                private String download_image_flag;
                private String promote_begin_str;
                private String promote_end_str;
                /**
                 * An omitted key leaves 0 here, which cannot be told apart from an explicit 0.
                 */
                private int is_forward;
                private int is_collect;
                private int is_comment;
                private List<GalleryBean> gallery;
                /**
                 * Element types come from SellWellbean's nested classes, so changing those classes
                 * also changes how comments here are read.
                 */
                private List<SellWellbean.DataBean.GoodsListBean.CommentBean> comment;
                private List<SellWellbean.DataBean.GoodsListBean.VideoBean> video;
                /**
                 * Wildcard list with no declared element type; under Gson each element arrives as
                 * whatever the JSON holds (map, string or number) and must be cast by the reader.
                 */
                private List<?> attr;

                public String getGoods_id() {
                    return goods_id;
                }

                public void setGoods_id(String goods_id) {
                    this.goods_id = goods_id;
                }

                public String getGoods_sn() {
                    return goods_sn;
                }

                public void setGoods_sn(String goods_sn) {
                    this.goods_sn = goods_sn;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public void setGoods_name(String goods_name) {
                    this.goods_name = goods_name;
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

                public String getStore_id() {
                    return store_id;
                }

                public void setStore_id(String store_id) {
                    this.store_id = store_id;
                }

                public String getBrand_name() {
                    return brand_name;
                }

                public void setBrand_name(String brand_name) {
                    this.brand_name = brand_name;
                }

                public String getBrand_logo() {
                    return brand_logo;
                }

                public void setBrand_logo(String brand_logo) {
                    this.brand_logo = brand_logo;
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

                public Object getIspremium() {
                    return ispremium;
                }

                public void setIspremium(Object ispremium) {
                    this.ispremium = ispremium;
                }

                public String getStore_url() {
                    return store_url;
                }

                public void setStore_url(String store_url) {
                    this.store_url = store_url;
                }

                public String getAuthor() {
                    return author;
                }

                public void setAuthor(String author) {
                    this.author = author;
                }

                public int getIs_collect() {
                    return is_collect;
                }

                /**
                 * Changes only this in-memory object; any other copy of the value must be updated
                 * separately.
                 */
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

                public String getInquire_flag() {
                    return inquire_flag;
                }

                public void setInquire_flag(String inquire_flag) {
                    this.inquire_flag = inquire_flag;
                }

                public String getInquire_info() {
                    return inquire_info;
                }

                public void setInquire_info(String inquire_info) {
                    this.inquire_info = inquire_info;
                }

                public String getStock() {
                    return stock;
                }

                public void setStock(String stock) {
                    this.stock = stock;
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

                public String getDownload_video_flag() {
                    return download_video_flag;
                }

                public void setDownload_video_flag(String download_video_flag) {
                    this.download_video_flag = download_video_flag;
                }

                public String getDownload_image_flag() {
                    return download_image_flag;
                }

                public void setDownload_image_flag(String download_image_flag) {
                    this.download_image_flag = download_image_flag;
                }

                public String getSales_images() {
                    return sales_images;
                }

                public void setSales_images(String sales_images) {
                    this.sales_images = sales_images;
                }

                /**
                 * Kept as raw text; any date parsing, and the format it assumes, are left to the
                 * caller.
                 */
                public String getPromote_begin_str() {
                    return promote_begin_str;
                }

                public void setPromote_begin_str(String promote_begin_str) {
                    this.promote_begin_str = promote_begin_str;
                }

                public String getPromote_end_str() {
                    return promote_end_str;
                }

                public void setPromote_end_str(String promote_end_str) {
                    this.promote_end_str = promote_end_str;
                }

                /**
                 * Returns List<?>, so callers can read elements only as Object and cannot add to
                 * it without an unchecked cast.
                 */
                public List<?> getAttr() {
                    return attr;
                }

                public void setAttr(List<?> attr) {
                    this.attr = attr;
                }

                /**
                 * Returns the live list; it is null when the key is absent, while an empty JSON
                 * array gives an empty list under Gson.
                 */
                public List<GalleryBean> getGallery() {
                    return gallery;
                }

                public void setGallery(List<GalleryBean> gallery) {
                    this.gallery = gallery;
                }

                public List<SellWellbean.DataBean.GoodsListBean.CommentBean> getComment() {
                    return comment;
                }

                public void setComment(List<SellWellbean.DataBean.GoodsListBean.CommentBean> comment) {
                    this.comment = comment;
                }

                public List<SellWellbean.DataBean.GoodsListBean.VideoBean> getVideo() {
                    return video;
                }

                public void setVideo(List<SellWellbean.DataBean.GoodsListBean.VideoBean> video) {
                    this.video = video;
                }

                /**
                 * One image entry with its full-size and thumbnail addresses as strings; nothing
                 * checks that either is well formed or that both are present.
                 */
                public static class GalleryBean {

                    private String img_id;
                    private String idvalue;
                    private String img_url;
                    private String thumb_url;

                    public String getImg_id() {
                        return img_id;
                    }

                    public void setImg_id(String img_id) {
                        this.img_id = img_id;
                    }

                    public String getIdvalue() {
                        return idvalue;
                    }

                    public void setIdvalue(String idvalue) {
                        this.idvalue = idvalue;
                    }

                    public String getImg_url() {
                        return img_url;
                    }

                    public void setImg_url(String img_url) {
                        this.img_url = img_url;
                    }

                    public String getThumb_url() {
                        return thumb_url;
                    }

                    public void setThumb_url(String thumb_url) {
                        this.thumb_url = thumb_url;
                    }
                }
            }
        }
    }
}
