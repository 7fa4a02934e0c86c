/*
 * Models one page of after-sale entries: data holds a list of goods rows and a total with the page
 * count, on top of Basebean's status and msg. Each row pairs its own status text with an order
 * that gives the order number, picture, name and price as strings. Gson maps the fields by name,
 * and the setters keep the given list and objects as they are, without copying them.
 */
package com.valbelor.com.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * After-sale list page.
 */
public class AfterSalebean extends Basebean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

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
             * A primitive int, so a missing key leaves it at 0, never null.
             */
            private int pages;

            public int getPages() {
                return pages;
            }

            public void setPages(int pages) {
                this.pages = pages;
            }
        }

        public static class GoodsListBean {

            /**
             * Gson reads and writes the JSON key status into statusX, so the Java field can be
             * renamed freely, but dropping the annotation would make Gson look for a key named
             * statusX and leave this null.
             */
            @SerializedName("status")
            private String statusX;
            private OrderBean order;

            public String getStatusX() {
                return statusX;
            }

            public void setStatusX(String statusX) {
                this.statusX = statusX;
            }

            public OrderBean getOrder() {
                return order;
            }

            public void setOrder(OrderBean order) {
                this.order = order;
            }

            public static class OrderBean {

                private String order_sn;
                private String goods_img;
                private String goods_name;
                /**
                 * The price stays as the server's text, so any sum or comparison needs a parse
                 * first; as a String it keeps the digits exactly as they arrived.
                 */
                private String goods_price;

                public String getOrder_sn() {
                    return order_sn;
                }

                public void setOrder_sn(String order_sn) {
                    this.order_sn = order_sn;
                }

                public String getGoods_img() {
                    return goods_img;
                }

                public void setGoods_img(String goods_img) {
                    this.goods_img = goods_img;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public void setGoods_name(String goods_name) {
                    this.goods_name = goods_name;
                }

                public String getGoods_price() {
                    return goods_price;
                }

                public void setGoods_price(String goods_price) {
                    this.goods_price = goods_price;
                }
            }
        }
    }
}
