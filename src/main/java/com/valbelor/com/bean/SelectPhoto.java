/*
 * Models the material for one goods item: DataBean wraps MaterialBean, which holds the goods name,
 * a list of PictureBean and a list of VideoBean. PictureBean records its kind in status, so one
 * list of it can mix pictures and videos, while VideoBean keeps a video URL and a cover image as
 * its own type. Each level is reached through the getter above it and may be null.
 */
package com.valbelor.com.bean;

import java.util.List;

/**
 * Shared material: pictures and videos of one goods.
 */
public class SelectPhoto extends Basebean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private MaterialBean material;

        public MaterialBean getMaterial() {
            return material;
        }

        public void setMaterial(MaterialBean material) {
            this.material = material;
        }

        public static class MaterialBean {

            private String goods_name;
            /**
             * picture and video are separate lists and either may be null independently of the
             * other.
             */
            private List<PictureBean> picture;
            private List<VideoBean> video;

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public List<PictureBean> getPicture() {
                return picture;
            }

            public void setPicture(List<PictureBean> picture) {
                this.picture = picture;
            }

            public List<VideoBean> getVideo() {
                return video;
            }

            public void setVideo(List<VideoBean> video) {
                this.video = video;
            }

            /**
             * Also the saved-item type of the material picker: address is the picture or
             * video URL, thumb_url its thumbnail, status 1 for a picture and 2 for a video.
             */
            public static class PictureBean {

                private String address;
                private String thumb_url;
                /**
                 * An int, so an item built with only setAddress reads status 0, which is neither
                 * of the two kinds; code branching on status has to treat 0 as its own case.
                 */
                private int status;

                public String getAddress() {
                    return address;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public String getThumb_url() {
                    return thumb_url;
                }

                public void setThumb_url(String thumb_url) {
                    this.thumb_url = thumb_url;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }
            }

            /**
             * A different type from SellWellbean's VideoBean despite the same two fields; values
             * move between them only by copying each field.
             */
            public static class VideoBean {

                private String video_url;
                private String cover_img_url;

                public String getVideo_url() {
                    return video_url;
                }

                public void setVideo_url(String video_url) {
                    this.video_url = video_url;
                }

                public String getCover_img_url() {
                    return cover_img_url;
                }

                public void setCover_img_url(String cover_img_url) {
                    this.cover_img_url = cover_img_url;
                }
            }
        }
    }
}
