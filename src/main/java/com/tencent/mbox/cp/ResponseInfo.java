/*
 * Immutable pair of a result code and a message; MBoxClient passes 0 for a reply and -1 for an
 * error.
 */
package com.tencent.mbox.cp;

/**
 * MBox 业务结果: 返回码 (0 为成功) 与消息
 */
public final class ResponseInfo {

    private int code;
    private String message;

    public ResponseInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }
}
