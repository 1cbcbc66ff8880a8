/*
 * Receives a notification type together with the result for it.
 */
package com.tencent.mbox.cp;

/**
 * MBox 业务结果的通知
 */
public interface InfoListener {

    public void notify(int notifyType, ResponseInfo response);
}
