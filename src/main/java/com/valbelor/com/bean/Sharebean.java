package com.valbelor.com.bean;

import java.util.List;

/**
 * Answer of share: the image URLs to save and share.
 */
public class Sharebean extends Basebean {

    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
