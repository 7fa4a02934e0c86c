package com.valbelor.com.bean;

/**
 * Answer of the multipart uploads; here status is an int, 1 meaning accepted.
 */
public class Webbean {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
