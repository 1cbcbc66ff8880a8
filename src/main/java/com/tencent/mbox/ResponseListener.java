/*
 * Callback pair for one request: onResponse on success and onError on failure.
 */
package com.tencent.mbox;

/**
 * HTTP 请求结果的回调
 */
public interface ResponseListener {

    public void onResponse(HttpRequest response);

    public void onError(HttpRequest response);
}
