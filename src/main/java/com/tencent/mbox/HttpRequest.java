/*
 * Holds one HTTP exchange: the URL, method and body going out, the listener to call back, and the
 * response bytes or error text filled in once it completes.
 */
package com.tencent.mbox;

/**
 * HTTP 请求消息: body 为 null 时发 GET, 否则发 POST
 */
public final class HttpRequest {

    private String url;
    private String method;
    private byte[] body;
    private ResponseListener listener;
    private byte[] data;
    private String errorMessage;

    /** 已接收的响应字节数 */
    public int receivedBytes = 0;

    public HttpRequest(String url, byte[] body, ResponseListener listener) {
        this.url = url;
        this.body = body;
        this.listener = listener;
        // A null body gives GET and any body, even an empty one, gives POST. setMethod can still
        // change this later.
        this.method = (body == null) ? "GET" : "POST";
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getMethod() {
        return method;
    }

    public final void setMethod(String method) {
        this.method = method;
    }

    public final byte[] getBody() {
        return body;
    }

    public final ResponseListener getListener() {
        return listener;
    }

    /**
     * 响应大小不受 400K 上限约束
     */
    public final boolean isSizeUnlimited() {
        return false;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
