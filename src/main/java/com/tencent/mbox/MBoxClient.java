/*
 * Client for the remote service. Each public request builds a query on the base URL, starts a
 * fresh HttpCommunicator for that single request and gives it a Reply. The Reply decodes the bytes
 * and, by its notification type, either fills the canvas opened by startMBox (type 0) or passes
 * the text to the game's InfoListener with code 0 for a reply or -1 for an error. It then stops
 * its communicator. The client also supplies the device details that NetworkInfo asks for.
 */
package com.tencent.mbox;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.ResponseInfo;

/**
 * MBox 客户端: 通过 HttpCommunicator 访问 MBox 服务 (地址取自 JAD 属性 MBox-Url)
 */
public final class MBoxClient implements NetworkInfo {

    /** 排行榜数据的通知类型 */
    private static final int NOTIFY_RANK = 12;
    /** 上传积分的通知类型 */
    private static final int NOTIFY_UPLOAD = 3;

    private Display display;
    private Displayable gameScreen;
    private InfoListener listener;
    private int screenWidth;
    private int screenHeight;
    private int backKey;
    private String serviceUrl;
    private MBoxCanvas canvas;

    public MBoxClient(MIDlet midlet, Display display, Displayable gameScreen, InfoListener listener,
            int screenWidth, int screenHeight, int leftKey, int rightKey, int appId, int channelId, String extra) {
        this.display = display;
        this.gameScreen = gameScreen;
        this.listener = listener;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // The right key becomes the back key of the community canvas.
        this.backKey = rightKey;
        // With appId 5 and channelId 7, the base is the MBox-Url value followed by
        // ?appid=5&channel=7; every query below is appended after it.
        this.serviceUrl = midlet.getAppProperty("MBox-Url") + "?appid=" + appId + "&channel=" + channelId;
        // The proxy is a static field, so the most recently built client sets it for all
        // communicators.
        HttpCommunicator.proxyUrl = midlet.getAppProperty("MBox-Proxy");
    }

    /**
     * 请求排行榜数据, 结果以类型 12 通知
     */
    public final void requestData(int dataId) {
        // For dataId 2002 the URL ends in &cmd=rank&id=2002, sent as a GET because there is no
        // body.
        send(NOTIFY_RANK, "&cmd=rank&id=" + dataId, null);
    }

    /**
     * 上传积分, 服务器的回复以类型 3 通知
     */
    public final void uploadUserData(int score, String name, int param1, int param2, String data1, String data2,
            String data3) {
        // Sends a POST whose body is score= followed by the score, encoded in the platform's
        // default charset.
        send(NOTIFY_UPLOAD, "&cmd=upload", ("score=" + score).getBytes());
    }

    /**
     * 打开 QQ社区 界面, 显示第 page 页, 每页 size 名
     */
    public final void startMBox(int page, int size) {
        // A new canvas replaces any earlier one. The type-0 reply is shown on whichever canvas
        // this field holds when it arrives, so it must be set before sending.
        canvas = new MBoxCanvas(display, gameScreen, backKey);
        display.setCurrent(canvas);
        send(0, "&cmd=community&page=" + page + "&size=" + size, null);
    }

    private void send(int type, String query, byte[] body) {
        String requestUrl = serviceUrl + query;
        // One communicator per request; its Reply stops it once the answer or the error comes in.
        HttpCommunicator communicator = new HttpCommunicator(this, 0);
        communicator.start();
        communicator.enqueue(new HttpRequest(requestUrl, body, new Reply(type, requestUrl, communicator)));
    }

    /**
     * 一个请求的回调: 记住它的通知类型和它自己的发送器, 类型 0 (社区页) 显示在 QQ社区 界面
     */
    private final class Reply implements ResponseListener {
        private int notifyType;
        private String requestUrl;
        private HttpCommunicator communicator;

        Reply(int notifyType, String requestUrl, HttpCommunicator communicator) {
            this.notifyType = notifyType;
            this.requestUrl = requestUrl;
            this.communicator = communicator;
        }

        public final void onResponse(HttpRequest response) {
            // This communicator was given only this one request, so it is stopped as soon as the
            // result is in.
            communicator.stop();
            String text;
            // UTF-8 is tried first; if that decoding throws, the platform's default charset is
            // used instead.
            try {
                text = new String(response.getData(), "UTF-8");
            } catch (Exception e) {
                text = new String(response.getData());
            }
            if (notifyType == 0) {
                canvas.show(text);
            } else {
                // Code 0 tells the game's listener the request got a reply; onError reports -1
                // instead.
                listener.notify(notifyType, new ResponseInfo(0, text));
            }
        }

        public final void onError(HttpRequest response) {
            communicator.stop();
            System.out.println("MBox 请求失败: " + requestUrl + " (代理 " + HttpCommunicator.proxyUrl + "): "
                    + response.getErrorMessage());
            if (notifyType == 0) {
                canvas.show(response.getErrorMessage());
            } else {
                listener.notify(notifyType, new ResponseInfo(-1, response.getErrorMessage()));
            }
        }
    }

    public final String getUserAgent() {
        String platform = System.getProperty("microedition.platform");
        return platform == null ? "MIDP-2.0" : platform;
    }

    public final String getScreen() {
        // A 240 by 320 screen gives the string 240*320.
        return screenWidth + "*" + screenHeight;
    }

    /**
     * This and the next two methods return the pixel heights of the large, medium and small system
     * fonts as decimal strings.
     */
    public final String getBigChar() {
        return String.valueOf(Font.getFont(0, 0, Font.SIZE_LARGE).getHeight());
    }

    public final String getMidChar() {
        return String.valueOf(Font.getFont(0, 0, Font.SIZE_MEDIUM).getHeight());
    }

    public final String getSmallChar() {
        return String.valueOf(Font.getFont(0, 0, Font.SIZE_SMALL).getHeight());
    }
}
