/*
 * Immutable description of one HTTP call, put together through the nested Builder. Each Builder
 * setter stores one value and returns the builder so calls can be chained; builder() copies the
 * values into a new Request. Nothing checks that url or requestType were set. The stored headers
 * map is the caller's own reference, not a copy, so later changes to that map show through.
 */
package com.torrevan.baselib.https.core;

import android.content.Context;

import com.torrevan.baselib.https.callback.GsonCallback;

import java.util.Map;

/**
 * 一次HTTP请求的参数，由Builder构建
 */
public class Request {

    /**
     * GET：明文GET；POST：加密报文POST；UPOST：明文POST
     */
    public enum RequestType {
        /**
         * HttpManager sends GET and UPOST in plain form; POST and an unset type both take the
         * encrypted path.
         */
        GET, POST, UPOST
    }

    private final String url;
    private final Context context;
    private final String params;
    private final Map<String, String> headers;
    /**
     * Null unless setRequestType is called, and HttpManager treats null the same as POST.
     */
    private final RequestType requestType;
    private final GsonCallback callback;
    /**
     * Defaults to false, so HttpManager shows a loading dialog whenever it is given an Activity as
     * context.
     */
    private final boolean notShowLoading;

    private Request(Builder builder) {
        url = builder.url;
        context = builder.context;
        params = builder.params;
        headers = builder.headers;
        requestType = builder.requestType;
        callback = builder.callback;
        notShowLoading = builder.notShowLoading;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 发起请求的上下文
     */
    public Context getTag() {
        // The getter name differs from the field; it returns whatever setContext stored, possibly
        // null.
        return context;
    }

    public String getBody() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * 请求方式，sendEncryptedPost以其名称作为HTTP方法
     */
    public RequestType getMethod() {
        return requestType;
    }

    public GsonCallback getCallback() {
        return callback;
    }

    public boolean isNotShowLoading() {
        return notShowLoading;
    }

    /**
     * 请求报文写出后的回调，子类按需覆写
     */
    public void onBodyWritten() {
    }

    public static class Builder {
        private String url;
        private Context context;
        private String params;
        private Map<String, String> headers;
        private RequestType requestType;
        private GsonCallback callback;
        private boolean notShowLoading;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setRequestType(RequestType requestType) {
            this.requestType = requestType;
            return this;
        }

        public Builder setCallback(GsonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setNotShowLoading(boolean notShowLoading) {
            this.notShowLoading = notShowLoading;
            return this;
        }

        /**
         * Each call returns a new Request with the builder's current values, so one builder can
         * produce several requests.
         */
        public Request builder() {
            return new Request(this);
        }
    }
}
