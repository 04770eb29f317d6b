/*
 * Has no setters or constructor arguments, so the fields are filled only by reflection, as Gson
 * does when a response is parsed into ResultBean<X>.
 */
package com.torrevan.baselib.https.bean;

/**
 * 服务端统一返回格式 {code, msg, data}
 */
public class ResultBean<T> {
    private int code;
    private String msg;
    /**
     * Stays null when the response has no data field.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
