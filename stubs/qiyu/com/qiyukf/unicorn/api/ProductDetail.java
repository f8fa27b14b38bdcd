// Stand-in for Qiyu customer service: the goods/order card sent into a chat.
package com.qiyukf.unicorn.api;

/**
 * create() returns the builder's single instance, so setters called afterwards still change it.
 */
public class ProductDetail {
    public String title;
    public String desc;
    public String note;
    public String picture;
    public String url;
    public boolean alwaysSend;
    public int show;

    public static class Builder {
        private final ProductDetail detail = new ProductDetail();

        public Builder setTitle(String title) {
            detail.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            detail.desc = desc;
            return this;
        }

        public Builder setNote(String note) {
            detail.note = note;
            return this;
        }

        public Builder setPicture(String picture) {
            detail.picture = picture;
            return this;
        }

        public Builder setUrl(String url) {
            detail.url = url;
            return this;
        }

        public Builder setAlwaysSend(boolean alwaysSend) {
            detail.alwaysSend = alwaysSend;
            return this;
        }

        public Builder setShow(int show) {
            detail.show = show;
            return this;
        }

        public ProductDetail create() {
            return detail;
        }
    }
}
