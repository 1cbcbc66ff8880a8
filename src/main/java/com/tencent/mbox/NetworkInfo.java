/*
 * Device details sent with requests: user agent, screen size and the heights of three font sizes,
 * all as strings.
 */
package com.tencent.mbox;

/**
 * 每个 HTTP 请求都带上的终端信息
 */
public interface NetworkInfo {

    public String getUserAgent();

    public String getScreen();

    public String getBigChar();

    public String getMidChar();

    public String getSmallChar();
}
