package com.n1693.sdk.bean;

/**
 * The reply of every server call. err_code 0 is success; data is the JSON text of the result.
 */
public class SimpleResponse {

    private int err_code;
    private String err_msg;
    private String data;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SimpleResponse{err_code=" + err_code + ", err_msg='" + err_msg + "'}";
    }
}
