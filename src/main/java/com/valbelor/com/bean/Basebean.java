package com.valbelor.com.bean;

/**
 * Common head of every answer: "status" tells success, "msg" is the text shown on failure.
 */
public class Basebean {

    private boolean status;
    private String msg;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
